/*
 * Draws an endlessly looping animation of concentric upper half-circle arcs on a black background.
 * onSizeChanged builds the rings from the view size. onDraw gives every ring a progress value from
 * the time since the first frame plus a per-ring offset, and it calls invalidate every time, so it
 * runs again each frame. Each HalfCircleArc turns its progress into an eased sweep that grows from
 * the left point over the top and shrinks back, with a dot at each end of the arc and one at the
 * centre.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class HalfCircleAnimView extends View {
    /**
     * Width in pixels of each ring, also used as the dot diameter and as half the spacing between
     * rings.
     */
    private static final float strokeWidth = DisplayUtils.dp2px(AppContext.getInstance(), 4.0f);
    private List<HalfCircleArc> rings;
    private Paint ringPaint;
    private Paint dotPaint;
    private long startTime = -1;

    public HalfCircleAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HalfCircleAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initRings(w, h);
    }

    /**
     * Rings are spaced two stroke widths apart, starting one step out from the centre. Example: a
     * 320x400 view with an 8px stroke gives maxRadius 160, and 160 / 16 = 10 loop passes, so ten
     * rings with radii 16, 32 … 160.
     */
    private void initRings(int w, int h) {
        rings = new ArrayList<>();
        float centerX = w / 2;
        float centerY = h / 2;
        float maxRadius = Math.min(centerX, centerY);
        float radius = 0;
        for (int i = 0; i < maxRadius / (strokeWidth * 2f); i++) {
            radius += strokeWidth * 2f;
            HalfCircleArc arc = new HalfCircleAnimView.HalfCircleArc(centerX, centerY, radius);
            rings.add(arc);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
        if (rings != null) {
            int count = rings.size();
            float speed = 3000f;
            for (int i = 0; i < rings.size(); i++) {
                // Spreading the offsets over the 3000ms cycle puts neighbouring rings out of
                // phase: with 10 rings, ring 0 is shifted by 3ms and ring 5 by about 1503ms. The
                // progress below lands in (0, 1].
                float timeOffset = (i + 0.01f) / count * speed;
                float progressPercent = ((System.currentTimeMillis() - startTime + timeOffset) % speed + 0.01f) / speed;
                rings.get(i).draw(canvas, ringPaint, progressPercent);
            }
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, strokeWidth / 2, dotPaint);
        }
        invalidate();
    }

    class HalfCircleArc {
        private float centerX;
        private float centerY;
        private float radius;
        private RectF bounds;

        public HalfCircleArc(float centerX, float centerY, float radius) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
            bounds = new RectF(this.centerX - this.radius, this.centerY - this.radius, this.centerX +
                    this.radius, this.centerY + this.radius);
        }

        /**
         * Progress is clamped to [0, 1] and folded into a triangle wave: 0.25 and 0.75 both give
         * seed 0.5, so the arc grows over the first half of the cycle and shrinks over the second.
         */
        public void draw(Canvas canvas, Paint paint, float progressPercent) {
            if (progressPercent < 0) {
                progressPercent = 0;
            }
            if (progressPercent > 1) {
                progressPercent = 1;
            }
            float easingSeed;
            if (progressPercent <= .5) {
                easingSeed = 2 * progressPercent;
            } else {
                easingSeed = 2 * (1 - progressPercent);
            }
            float endPosDegree = 180 * easing(easingSeed);
            // Android measures angles clockwise from three o'clock, so a start of 180 with a
            // positive sweep runs from the left point over the top.
            canvas.drawArc(bounds, 180, 180 * easing(easingSeed), false, paint);
            canvas.drawCircle(bounds.left, bounds.centerY(), strokeWidth / 2, dotPaint);
            canvas.save();
            // Rotating the canvas by the sweep about the centre carries the left-point dot to the
            // arc's moving end; save and restore keep the rotation off later drawing.
            canvas.rotate(endPosDegree, bounds.centerX(), bounds.centerY());
            canvas.drawCircle(bounds.left, bounds.centerY(), strokeWidth / 2, dotPaint);
            canvas.restore();
        }
    }

    /**
     * Ease-in-out quadratic on t in [0, 1]: 2t² below 0.5 and 1 - 2(1-t)² above. Example: 0.25
     * gives 0.125, a 22.5 degree sweep; 0.75 gives 0.875, a 157.5 degree sweep.
     */
    public final float easing(float t) {
        float result = t * 2;
        if (result < 1) {
            return 0.5f * result * result;
        }
        return 0.5f * (2 - (2 - result) * (2 - result));
    }
}
