/*
 * Custom view that draws a step count as a 210-degree gauge on a 0 to 20000 scale: a track arc, a
 * gradient progress arc, a dot at the progress end, and five tick dots with labels. onMeasure
 * fixes the height from the width and calls computeTickPoints. That call builds the arc bounds,
 * gradient and label positions that onDraw reads, so drawing depends on a prior measure. setStep
 * animates the shared sweepAngle, and each animation frame requests a redraw.
 */
package com.fc.clock.widget.step;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ft.lib_common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleProgressView extends View {

    private static final int dotRadius = DensityUtils.dp2px(2.0f);

    private static final int strokeWidth = DensityUtils.dp2px(10.0f);

    /**
     * Tick values in steps, index-matched with tickAngles; the last entry is the scale maximum
     * that maps to the full 210-degree sweep.
     */
    private static final int[] stepValues = new int[]{0, 5000, 10000, 15000, 20000};

    /**
     * Canvas rotations for the tick dots: a point left of the centre rotated by these lands at
     * 165, 217, 270, 323 and 375 degrees. That runs from the arc's start, over the top, to its
     * end, about 52.5 degrees or 5000 steps apart.
     */
    private static final int[] tickAngles = new int[]{-15, 37, 90, 143, 195};

    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 当前步数 */
    private int step = stepValues[0];

    /**
     * Degrees of progress arc, 0 to 210; written by initPaints, setStep and the animator, read by
     * onDraw.
     */
    private float sweepAngle;

    private RectF arcBounds;

    private List<Point> tickPoints = new ArrayList<>();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs);
    }

    private void initPaints(AttributeSet attrs) {
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0xfff3f4f7);
        trackPaint.setStyle(Paint.Style.STROKE);

        dotPaint.setColor(0xffffffff);

        textPaint.setColor(0xff67b5ff);
        textPaint.setTextSize(DensityUtils.dp2px(10.0f));
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN-Condensed-Bold.ttf"));

        // Maps steps onto 210 degrees of the 20000 maximum, truncated to whole degrees: 5000 steps
        // gives 52.5, stored as 52; 30000 gives 315, which the next line caps to 210.
        sweepAngle = (int) ((float) (step * 210) / stepValues[stepValues.length - 1]);
        sweepAngle = Math.min(210, sweepAngle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows width at 460/690, so 690px wide gives 460px. The arc's ends sit 15
        // degrees below the centre, about 0.63 of the width down, so they fit inside that height.
        setMeasuredDimension(width, scaledHeight(width));
        computeTickPoints();
    }

    private void computeTickPoints() {
        progressPaint.setShader(new LinearGradient(0, 0, getMeasuredWidth(), 0,
                0xff60d1ff, 0xff4785ff, Shader.TileMode.CLAMP));
        int strokeHalfWidth = strokeWidth / 2;
        // Square inset by half the stroke so the thick stroke is not clipped at the left, right
        // and top; its centre is the gauge's centre.
        arcBounds = new RectF(strokeHalfWidth, strokeHalfWidth,
                getMeasuredWidth() - strokeHalfWidth,
                getMeasuredWidth() - strokeHalfWidth);
        // Labels use the same radius as the tick dots in onDraw, 12dp inside the arc's centre
        // line. Each point below is that position at its tick's angle relative to the centre, e.g.
        // point3 is straight up at (0, -radius).
        int tickTextRadius = (int) (arcBounds.width() / 2 - DensityUtils.dp2px(12.0f));
        double tickPointToCenterDistance = tickTextRadius * 1.0d;
        // 刻度值文字坐标，以圆心为原点
        Point point1 = new Point(-(int) (Math.cos(Math.toRadians(-tickAngles[0])) * tickPointToCenterDistance),
                (int) (Math.sin(Math.toRadians(-tickAngles[0])) * tickPointToCenterDistance));
        Point point2 = new Point(-(int) (Math.cos(Math.toRadians(tickAngles[1])) * tickPointToCenterDistance),
                -(int) (Math.sin(Math.toRadians(tickAngles[1])) * tickPointToCenterDistance));
        Point point3 = new Point(0, -tickTextRadius);
        Point point4 = new Point((int) (Math.cos(Math.toRadians(180 - tickAngles[3])) * tickPointToCenterDistance),
                -(int) (Math.sin(Math.toRadians(180 - tickAngles[3])) * tickPointToCenterDistance));
        Point point5 = new Point((int) (Math.cos(Math.toRadians(tickAngles[4] - 180)) * tickPointToCenterDistance),
                (int) (Math.sin(Math.toRadians(tickAngles[4] - 180)) * tickPointToCenterDistance));
        // 设置偏移值
        point1.x += DensityUtils.dp2px(5.0f); point1.y += DensityUtils.dp2px(4.0f);
        // drawText puts the string's left end at x, so labels right of centre shift 22dp left and
        // the top one 10dp, pulling the text back toward its tick.
        point2.x += DensityUtils.dp2px(5.0f); point2.y += DensityUtils.dp2px(8.0f);
        point3.x -= DensityUtils.dp2px(10.0f); point3.y += DensityUtils.dp2px(13.0f);
        point4.x -= DensityUtils.dp2px(22.0f); point4.y += DensityUtils.dp2px(8.0f);
        point5.x -= DensityUtils.dp2px(22.0f); point5.y += DensityUtils.dp2px(4.0f);

        tickPoints.clear();
        tickPoints.add(point1);
        tickPoints.add(point2);
        tickPoints.add(point3);
        tickPoints.add(point4);
        tickPoints.add(point5);
    }

    public void setStep(int step) {
        this.step = step;
        // With a single value a ValueAnimator runs from 0 up to this angle, so each call replays
        // the sweep from the start over 1.5 s.
        ValueAnimator animator = ValueAnimator.ofFloat(
                Math.min(210, (float) (this.step * 210) / stepValues[stepValues.length - 1]));
        animator.setDuration(1500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
        // The final angle is also stored at once, truncated as in initPaints; the animator's
        // updates then replace it each frame until it ends on the float target.
        sweepAngle = (int) ((float) (this.step * 210) / stepValues[stepValues.length - 1]);
        sweepAngle = Math.min(210, sweepAngle);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画进度条背景
        canvas.drawArc(arcBounds, 165, 210, false, trackPaint);
        // 画进度
        canvas.drawArc(arcBounds, 165, sweepAngle, false, progressPaint);
        // 画圆点
        canvas.translate(arcBounds.centerX(), arcBounds.centerY());
        // The translate above is outside any save/restore pair, so the centre stays the origin for
        // the rest of onDraw, which the centre-relative tickPoints rely on.
        canvas.save();
        // The dot is drawn left of centre, at 180 degrees; rotating by sweepAngle - 15 moves it to
        // 165 + sweepAngle, the progress end. So 0 steps puts it at the arc start, and 10000 steps
        // (105 degrees) straight up.
        canvas.rotate(sweepAngle - 180 + 165);
        canvas.drawCircle(-arcBounds.width() / 2, 0, dotRadius, dotPaint);
        canvas.restore();
        // 画刻度值
        for (int i = 0; i < stepValues.length; i++) {
            canvas.save();
            canvas.rotate(tickAngles[i]);
            // Tick dots are drawn with textPaint, so they share the label colour.
            canvas.drawCircle(-arcBounds.width() / 2 + DensityUtils.dp2px(12.0f), 0, dotRadius, textPaint);
            canvas.restore();
            canvas.drawText(String.valueOf(stepValues[i]), tickPoints.get(i).x, tickPoints.get(i).y, textPaint);
        }
    }

    /**
     * 按 690:460 的宽高比计算高度
     */
    private int scaledHeight(int width){
        // Float division keeps the fraction before truncation: a width of 1080 gives 720.
        return (int) (width * 460 / 690f);
    }


}
