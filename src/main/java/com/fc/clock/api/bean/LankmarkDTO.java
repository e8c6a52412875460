/*
 * Holds facial landmark coordinates that Gson reads from JSON, one Point2 with integer x and y per
 * named key, and turns them into lists and a drawing. getAllPoint returns every landmark in a
 * fixed grouped order. getKeyPoints returns a 31-point subset. getPath joins selected landmarks
 * with straight segments into an Android Path through the inner PathBuilder. The methods only read
 * the fields, so they can be called in any order after deserialization. A landmark missing from
 * the JSON stays null: the lists pass it through as a null entry, while getPath throws
 * NullPointerException if a point it uses is null.
 */
package com.fc.clock.api.bean;

import android.graphics.Path;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public and mutable and are filled by Gson through the SerializedName keys; with no
 * constructor logic, every Point2 field stays null until it is deserialized or assigned.
 */
public class LankmarkDTO implements Serializable {

    /**
     * Contour group of 19 points: the chin plus nine per side, numbered as the JSON keys are. Only
     * getAllPoint reads them; neither getKeyPoints nor getPath uses any contour point.
     */
    @SerializedName("contour_chin")
    public Point2 mContourChin;
    @SerializedName("contour_left1")
    public Point2 mContourLeft1;
    @SerializedName("contour_left2")
    public Point2 mContourLeft2;
    @SerializedName("contour_left3")
    public Point2 mContourLeft3;
    @SerializedName("contour_left4")
    public Point2 mContourLeft4;
    @SerializedName("contour_left5")
    public Point2 mContourLeft5;
    @SerializedName("contour_left6")
    public Point2 mContourLeft6;
    @SerializedName("contour_left7")
    public Point2 mContourLeft7;
    @SerializedName("contour_left8")
    public Point2 mContourLeft8;
    @SerializedName("contour_left9")
    public Point2 mContourLeft9;
    @SerializedName("contour_right1")
    public Point2 mContourRight1;
    @SerializedName("contour_right2")
    public Point2 mContourRight2;
    @SerializedName("contour_right3")
    public Point2 mContourRight3;
    @SerializedName("contour_right4")
    public Point2 mContourRight4;
    @SerializedName("contour_right5")
    public Point2 mContourRight5;
    @SerializedName("contour_right6")
    public Point2 mContourRight6;
    @SerializedName("contour_right7")
    public Point2 mContourRight7;
    @SerializedName("contour_right8")
    public Point2 mContourRight8;
    @SerializedName("contour_right9")
    public Point2 mContourRight9;
    /**
     * Left eye group of 10 points. getKeyPoints uses the bottom, left corner and top, and getPath
     * uses only the left corner and top.
     */
    @SerializedName("left_eye_bottom")
    public Point2 mLeftEyeBottom;
    @SerializedName("left_eye_center")
    public Point2 mLeftEyeCenter;
    @SerializedName("left_eye_left_corner")
    public Point2 mLeftEyeLeftCorner;
    @SerializedName("left_eye_lower_left_quarter")
    public Point2 mLeftEyeLowerLeftQuarter;
    @SerializedName("left_eye_lower_right_quarter")
    public Point2 mLeftEyeLowerRightQuarter;
    @SerializedName("left_eye_pupil")
    public Point2 mLeftEyePupil;
    @SerializedName("left_eye_right_corner")
    public Point2 mLeftEyeRightCorner;
    @SerializedName("left_eye_top")
    public Point2 mLeftEyeTop;
    @SerializedName("left_eye_upper_left_quarter")
    public Point2 mLeftEyeUpperLeftQuarter;
    @SerializedName("left_eye_upper_right_quarter")
    public Point2 mLeftEyeUpperRightQuarter;
    /**
     * Left eyebrow group of 8 points. getKeyPoints uses five of them (both corners, both upper
     * quarters and the upper middle), and getPath uses the right corner, upper-left quarter and
     * left corner.
     */
    @SerializedName("left_eyebrow_left_corner")
    public Point2 mLeftEyebrowLeftCorner;
    @SerializedName("left_eyebrow_lower_left_quarter")
    public Point2 mLeftEyebrowLowerLeftQuarter;
    @SerializedName("left_eyebrow_lower_middle")
    public Point2 mLeftEyebrowLowerMiddle;
    @SerializedName("left_eyebrow_lower_right_quarter")
    public Point2 mLeftEyebrowLowerRightQuarter;
    @SerializedName("left_eyebrow_right_corner")
    public Point2 mLeftEyebrowRightCorner;
    @SerializedName("left_eyebrow_upper_left_quarter")
    public Point2 mLeftEyebrowUpperLeftQuarter;
    @SerializedName("left_eyebrow_upper_middle")
    public Point2 mLeftEyebrowUpperMiddle;
    @SerializedName("left_eyebrow_upper_right_quarter")
    public Point2 mLeftEyebrowUpperRightQuarter;
    /**
     * Mouth group of 18 points. getKeyPoints takes 8 of them, and getPath uses only the two
     * corners and the lower lip bottom.
     */
    @SerializedName("mouth_left_corner")
    public Point2 mMouthLeftCorner;
    @SerializedName("mouth_lower_lip_bottom")
    public Point2 mMouthLowerLipBottom;
    @SerializedName("mouth_lower_lip_left_contour1")
    public Point2 mMouthLowerLipLeftContour1;
    @SerializedName("mouth_lower_lip_left_contour2")
    public Point2 mMouthLowerLipLeftContour2;
    @SerializedName("mouth_lower_lip_left_contour3")
    public Point2 mMouthLowerLipLeftContour3;
    @SerializedName("mouth_lower_lip_right_contour1")
    public Point2 mMouthLowerLipRightContour1;
    @SerializedName("mouth_lower_lip_right_contour2")
    public Point2 mMouthLowerLipRightContour2;
    @SerializedName("mouth_lower_lip_right_contour3")
    public Point2 mMouthLowerLipRightContour3;
    @SerializedName("mouth_lower_lip_top")
    public Point2 mMouthLowerLipTop;
    @SerializedName("mouth_right_corner")
    public Point2 mMouthRightCorner;
    @SerializedName("mouth_upper_lip_bottom")
    public Point2 mMouthUpperLipBottom;
    @SerializedName("mouth_upper_lip_left_contour1")
    public Point2 mMouthUpperLipLeftContour1;
    @SerializedName("mouth_upper_lip_left_contour2")
    public Point2 mMouthUpperLipLeftContour2;
    @SerializedName("mouth_upper_lip_left_contour3")
    public Point2 mMouthUpperLipLeftContour3;
    @SerializedName("mouth_upper_lip_right_contour1")
    public Point2 mMouthUpperLipRightContour1;
    @SerializedName("mouth_upper_lip_right_contour2")
    public Point2 mMouthUpperLipRightContour2;
    @SerializedName("mouth_upper_lip_right_contour3")
    public Point2 mMouthUpperLipRightContour3;
    @SerializedName("mouth_upper_lip_top")
    public Point2 mMouthUpperLipTop;
    /**
     * Nose group of 10 points. mNoseTip and the third contour points on each side appear only in
     * getAllPoint; getPath uses nose left, nose right and the first contour point on each side.
     */
    @SerializedName("nose_contour_left1")
    public Point2 mNoseContourLeft1;
    @SerializedName("nose_contour_left2")
    public Point2 mNoseContourLeft2;
    @SerializedName("nose_contour_left3")
    public Point2 mNoseContourLeft3;
    @SerializedName("nose_contour_lower_middle")
    public Point2 mNoseContourLowerMiddle;
    @SerializedName("nose_contour_right1")
    public Point2 mNoseContourRight1;
    @SerializedName("nose_contour_right2")
    public Point2 mNoseContourRight2;
    @SerializedName("nose_contour_right3")
    public Point2 mNoseContourRight3;
    @SerializedName("nose_left")
    public Point2 mNoseLeft;
    @SerializedName("nose_right")
    public Point2 mNoseRight;
    @SerializedName("nose_tip")
    public Point2 mNoseTip;
    /**
     * Right eye group, mirroring the left eye: 10 points, of which getKeyPoints uses the bottom,
     * right corner and top, and getPath the right corner and top.
     */
    @SerializedName("right_eye_bottom")
    public Point2 mRightEyeBottom;
    @SerializedName("right_eye_center")
    public Point2 mRightEyeCenter;
    @SerializedName("right_eye_left_corner")
    public Point2 mRightEyeLeftCorner;
    @SerializedName("right_eye_lower_left_quarter")
    public Point2 mRightEyeLowerLeftQuarter;
    @SerializedName("right_eye_lower_right_quarter")
    public Point2 mRightEyeLowerRightQuarter;
    @SerializedName("right_eye_pupil")
    public Point2 mRightEyePupil;
    @SerializedName("right_eye_right_corner")
    public Point2 mRightEyeRightCorner;
    @SerializedName("right_eye_top")
    public Point2 mRightEyeTop;
    @SerializedName("right_eye_upper_left_quarter")
    public Point2 mRightEyeUpperLeftQuarter;
    @SerializedName("right_eye_upper_right_quarter")
    public Point2 mRightEyeUpperRightQuarter;
    /**
     * Right eyebrow group of 8 points, mirroring the left: getPath uses the left corner,
     * upper-right quarter and right corner.
     */
    @SerializedName("right_eyebrow_left_corner")
    public Point2 mRightEyebrowLeftCorner;
    @SerializedName("right_eyebrow_lower_left_quarter")
    public Point2 mRightEyebrowLowerLeftQuarter;
    @SerializedName("right_eyebrow_lower_middle")
    public Point2 mRightEyebrowLowerMiddle;
    @SerializedName("right_eyebrow_lower_right_quarter")
    public Point2 mRightEyebrowLowerRightQuarter;
    @SerializedName("right_eyebrow_right_corner")
    public Point2 mRightEyebrowRightCorner;
    @SerializedName("right_eyebrow_upper_left_quarter")
    public Point2 mRightEyebrowUpperLeftQuarter;
    @SerializedName("right_eyebrow_upper_middle")
    public Point2 mRightEyebrowUpperMiddle;
    @SerializedName("right_eyebrow_upper_right_quarter")
    public Point2 mRightEyebrowUpperRightQuarter;

    /**
     * Builds a new 31-entry list in four groups: mouth at indices 0–7, nose 8–14, eyes 15–20 and
     * eyebrows 21–30. In the eye and eyebrow groups, entries alternate left then right, so index
     * 15 and 16 are the two eye bottoms. Entries are the field references themselves, so changing
     * a returned Point2 changes this object. Any caller that reads by index depends on this exact
     * order.
     */
    public List<Point2> getKeyPoints() {
        List<Point2> list = new ArrayList<>();
        list.add(mMouthLowerLipBottom);
        list.add(mMouthLowerLipLeftContour2);
        list.add(mMouthLowerLipRightContour2);
        list.add(mMouthLeftCorner);
        list.add(mMouthRightCorner);
        list.add(mMouthUpperLipLeftContour2);
        list.add(mMouthUpperLipRightContour2);
        list.add(mMouthUpperLipTop);

        // Nose block of seven entries: the lower middle, then the left and right points, then
        // contour points 2 and 1 in left/right pairs.
        list.add(mNoseContourLowerMiddle);
        list.add(mNoseLeft);
        list.add(mNoseRight);
        list.add(mNoseContourLeft2);
        list.add(mNoseContourRight2);
        list.add(mNoseContourLeft1);
        list.add(mNoseContourRight1);

        list.add(mLeftEyeBottom);
        list.add(mRightEyeBottom);
        list.add(mLeftEyeLeftCorner);
        list.add(mRightEyeRightCorner);
        list.add(mLeftEyeTop);
        list.add(mRightEyeTop);

        // The eyebrows pair up as follows: left brow's right corner with right brow's left corner,
        // then left brow's left corner with right brow's right corner, then the facing upper
        // quarters, and last the two upper middles.
        list.add(mLeftEyebrowRightCorner);
        list.add(mRightEyebrowLeftCorner);
        list.add(mLeftEyebrowLeftCorner);
        list.add(mRightEyebrowRightCorner);
        list.add(mLeftEyebrowUpperLeftQuarter);
        list.add(mRightEyebrowUpperRightQuarter);
        list.add(mLeftEyebrowUpperRightQuarter);
        list.add(mRightEyebrowUpperLeftQuarter);
        list.add(mLeftEyebrowUpperMiddle);
        list.add(mRightEyebrowUpperMiddle);
        return list;
    }

    /**
     * Each call creates its own PathBuilder, so each call returns a new Path. The shape is a set
     * of open polylines and single-segment spokes, and nothing calls close(), so no contour is
     * closed.
     */
    public Path getPath() {
        PathBuilder builder = new PathBuilder();
        // Open polyline of four segments: from mNoseLeft to the mouth's right corner, then to the
        // lower lip bottom, then to the mouth's left corner, ending at mNoseRight.
        builder.addMoveTo(mNoseLeft)
               .addLineTo(mMouthRightCorner)
               .addLineTo(mMouthLowerLipBottom)
               .addLineTo(mMouthLeftCorner)
               .addLineTo(mNoseRight);
        // Two spokes from the mouth's left corner. The second addMoveTo is needed because
        // Path.lineTo starts from the last point; without it, the line to mNoseContourLeft1 would
        // begin at mLeftEyeLeftCorner.
        builder.addMoveTo(mMouthLeftCorner)
               .addLineTo(mLeftEyeLeftCorner)
               .addMoveTo(mMouthLeftCorner)
               .addLineTo(mNoseContourLeft1);
        // Mirror of the previous block: two spokes from the mouth's right corner, to
        // mRightEyeRightCorner and to mNoseContourRight1.
        builder.addMoveTo(mMouthRightCorner)
               .addLineTo(mRightEyeRightCorner)
               .addMoveTo(mMouthRightCorner)
               .addLineTo(mNoseContourRight1);
        // Three spokes from mNoseLeft, each preceded by a move back to it: to mNoseContourLeft1,
        // to mRightEyebrowLeftCorner and to mLeftEyeLeftCorner.
        builder.addMoveTo(mNoseLeft)
               .addLineTo(mNoseContourLeft1)
               .addMoveTo(mNoseLeft)
               .addLineTo(mRightEyebrowLeftCorner)
               .addMoveTo(mNoseLeft)
               .addLineTo(mLeftEyeLeftCorner);
        // Three spokes from mNoseRight, to mNoseContourRight1, mLeftEyebrowRightCorner and
        // mRightEyeRightCorner, the mirror of the mNoseLeft block.
        builder.addMoveTo(mNoseRight)
               .addLineTo(mNoseContourRight1)
               .addMoveTo(mNoseRight)
               .addLineTo(mLeftEyebrowRightCorner)
               .addMoveTo(mNoseRight)
               .addLineTo(mRightEyeRightCorner);
        // One continuous polyline of eight segments. Its first three form the triangle
        // mLeftEyebrowRightCorner, mLeftEyeTop, mNoseContourLeft1. It then runs through the brow's
        // upper-left quarter and left corner to the eye's left corner, back to mLeftEyeTop, and
        // ends at the upper-left quarter, so that quarter is joined to both the brow's right
        // corner and the eye top.
        builder.addMoveTo(mLeftEyebrowRightCorner)
               .addLineTo(mLeftEyeTop)
               .addLineTo(mNoseContourLeft1)
               .addLineTo(mLeftEyebrowRightCorner)
               .addLineTo(mLeftEyebrowUpperLeftQuarter)
               .addLineTo(mLeftEyebrowLeftCorner)
               .addLineTo(mLeftEyeLeftCorner)
               .addLineTo(mLeftEyeTop)
               .addLineTo(mLeftEyebrowUpperLeftQuarter);
        // The same eight-segment shape for the right side, built from the mirrored right eyebrow,
        // right eye and mNoseContourRight1 points.
        builder.addMoveTo(mRightEyebrowLeftCorner)
               .addLineTo(mRightEyeTop)
               .addLineTo(mNoseContourRight1)
               .addLineTo(mRightEyebrowLeftCorner)
               .addLineTo(mRightEyebrowUpperRightQuarter)
               .addLineTo(mRightEyebrowRightCorner)
               .addLineTo(mRightEyeRightCorner)
               .addLineTo(mRightEyeTop)
               .addLineTo(mRightEyebrowUpperRightQuarter);
        // Hands back the builder's own Path object.
        return builder.build();
    }

    /**
     * Returns a new list holding each of the 83 landmark fields exactly once. The groups sit at
     * contour 0–18, left eye 19–28, left eyebrow 29–36, mouth 37–54, nose 55–64, right eye 65–74
     * and right eyebrow 75–82, and within each group the order follows the field declarations. A
     * newly added field is left out unless a matching add is made here.
     */
    public List<Point2> getAllPoint() {
        List<Point2> list = new ArrayList<>();
        //脸颊轮廓线
        list.add(mContourChin);
        list.add(mContourLeft1);
        list.add(mContourLeft2);
        list.add(mContourLeft3);
        list.add(mContourLeft4);
        list.add(mContourLeft5);
        list.add(mContourLeft6);
        list.add(mContourLeft7);
        list.add(mContourLeft8);
        list.add(mContourLeft9);
        list.add(mContourRight1);
        list.add(mContourRight2);
        list.add(mContourRight3);
        list.add(mContourRight4);
        list.add(mContourRight5);
        list.add(mContourRight6);
        list.add(mContourRight7);
        list.add(mContourRight8);
        list.add(mContourRight9);

        //眼睛轮廓线
        list.add(mLeftEyeBottom);
        list.add(mLeftEyeCenter);
        list.add(mLeftEyeLeftCorner);
        list.add(mLeftEyeLowerLeftQuarter);
        list.add(mLeftEyeLowerRightQuarter);
        list.add(mLeftEyePupil);
        list.add(mLeftEyeRightCorner);
        list.add(mLeftEyeTop);
        list.add(mLeftEyeUpperLeftQuarter);
        list.add(mLeftEyeUpperRightQuarter);

        //眉毛轮廓线
        list.add(mLeftEyebrowLeftCorner);
        list.add(mLeftEyebrowLowerLeftQuarter);
        list.add(mLeftEyebrowLowerMiddle);
        list.add(mLeftEyebrowLowerRightQuarter);
        list.add(mLeftEyebrowRightCorner);
        list.add(mLeftEyebrowUpperLeftQuarter);
        list.add(mLeftEyebrowUpperMiddle);
        list.add(mLeftEyebrowUpperRightQuarter);

        //嘴唇轮廓线
        list.add(mMouthLeftCorner);
        list.add(mMouthLowerLipBottom);
        list.add(mMouthLowerLipLeftContour1);
        list.add(mMouthLowerLipLeftContour2);
        list.add(mMouthLowerLipLeftContour3);
        list.add(mMouthLowerLipRightContour1);
        list.add(mMouthLowerLipRightContour2);
        list.add(mMouthLowerLipRightContour3);
        list.add(mMouthLowerLipTop);
        list.add(mMouthRightCorner);
        list.add(mMouthUpperLipBottom);
        list.add(mMouthUpperLipLeftContour1);
        list.add(mMouthUpperLipLeftContour2);
        list.add(mMouthUpperLipLeftContour3);
        list.add(mMouthUpperLipRightContour1);
        list.add(mMouthUpperLipRightContour2);
        list.add(mMouthUpperLipRightContour3);
        list.add(mMouthUpperLipTop);

        //鼻子轮廓线
        list.add(mNoseContourLeft1);
        list.add(mNoseContourLeft2);
        list.add(mNoseContourLeft3);
        list.add(mNoseContourLowerMiddle);
        list.add(mNoseContourRight1);
        list.add(mNoseContourRight2);
        list.add(mNoseContourRight3);
        list.add(mNoseLeft);
        list.add(mNoseRight);
        list.add(mNoseTip);

        //右眼轮廓
        list.add(mRightEyeBottom);
        list.add(mRightEyeCenter);
        list.add(mRightEyeLeftCorner);
        list.add(mRightEyeLowerLeftQuarter);
        list.add(mRightEyeLowerRightQuarter);
        list.add(mRightEyePupil);
        list.add(mRightEyeRightCorner);
        list.add(mRightEyeTop);
        list.add(mRightEyeUpperLeftQuarter);
        list.add(mRightEyeUpperRightQuarter);

        //右眉毛
        list.add(mRightEyebrowLeftCorner);
        list.add(mRightEyebrowLowerLeftQuarter);
        list.add(mRightEyebrowLowerMiddle);
        list.add(mRightEyebrowLowerRightQuarter);
        list.add(mRightEyebrowRightCorner);
        list.add(mRightEyebrowUpperLeftQuarter);
        list.add(mRightEyebrowUpperMiddle);
        list.add(mRightEyebrowUpperRightQuarter);
        return list;
    }

    /**
     * Integer coordinates mapped from the JSON keys x and y. A missing key leaves the int at 0, so
     * an absent value cannot be told apart from a real zero.
     */
    public class Point2 implements Serializable {
        @SerializedName("x")
        public int pointX;
        @SerializedName("y")
        public int pointY;
    }

    /**
     * Fluent wrapper that appends to a single Path. addMoveTo starts a new contour at a point, and
     * addLineTo draws a straight segment from the current point. The int coordinates are widened
     * to the float parameters that Path takes.
     */
    class PathBuilder {
        Path path = new Path();

        PathBuilder addMoveTo(Point2 lankmarkDTO) {
            moveTo(path, lankmarkDTO);
            return this;
        }

        PathBuilder addLineTo(Point2 lankmarkDTO) {
            lineTo(path, lankmarkDTO);
            return this;
        }

        private void moveTo(Path path, Point2 lankmarkDTO) {
            // Reads the point's fields directly, so a null landmark throws NullPointerException
            // here and aborts getPath.
            path.moveTo(lankmarkDTO.pointX, lankmarkDTO.pointY);
        }

        private void lineTo(Path path, Point2 lankmarkDTO) {
            path.lineTo(lankmarkDTO.pointX, lankmarkDTO.pointY);
        }

        /**
         * Returns the live Path rather than a copy, so further add calls on the same builder would
         * still change it.
         */
        Path build() {
            return path;
        }
    }
}
