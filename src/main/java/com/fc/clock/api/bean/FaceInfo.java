/*
 * Holds one detected face parsed by Gson: the box position and size as nullable Integers, gender,
 * age and ethnicity as strings, plus nested landmark and head-pose objects. getFaceRectangle
 * copies just the four box values into a separate FaceRectangle, and toString prints every field.
 */
package com.fc.clock.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FaceInfo implements Serializable {

    @SerializedName("top")
    public Integer mTop;
    @SerializedName("left")
    public Integer mLeft;
    @SerializedName("width")
    public Integer mWidth;
    @SerializedName("height")
    public Integer mHeight;
    @SerializedName("gender")
    public String mGender;
    @SerializedName("age")
    public String mAge;
    @SerializedName("ethnicity")
    public String mEthnicity;
    @SerializedName("landmark")
    public LankmarkDTO mLandmark;
    @SerializedName("headpose")
    public HeadPoseDTO mHeadPose;

    /**
     * Builds a new FaceRectangle on each call from the same Integer references; a key absent from
     * the JSON stays null in the copy.
     */
    public FaceRectangle getFaceRectangle() {
        FaceRectangle faceRectangle = new FaceRectangle();
        faceRectangle.mTop = mTop;
        faceRectangle.mLeft = mLeft;
        faceRectangle.mWidth = mWidth;
        faceRectangle.mHeight = mHeight;
        return faceRectangle;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("FaceInfo{");
        sb.append("mTop=").append(mTop);
        sb.append(", mLeft=").append(mLeft);
        sb.append(", mWidth=").append(mWidth);
        sb.append(", mHeight=").append(mHeight);
        // Gender and age are wrapped in single quotes while ethnicity is not; nested objects print
        // through their own toString, or as "null" when absent.
        sb.append(", mGender='").append(mGender).append('\'');
        sb.append(", mAge='").append(mAge).append('\'');
        sb.append(", mEthnicity=").append(mEthnicity);
        sb.append(", mLandmark=").append(mLandmark);
        sb.append(", mHeadPose=").append(mHeadPose);
        sb.append('}');
        return sb.toString();
    }
}
