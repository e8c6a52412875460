/*
 * Draws a rounded background bar with a rounded progress bar over it, sized from a percent.
 * Attributes give both heights, both colors and a horizontal inset. onMeasure keeps the height at
 * least the bar height, and onSizeChanged recomputes the background and reapplies the stored
 * percent. setPercent stores the value, waits through post while the view has no size, and can
 * animate from 0. applyProgress builds the progress rectangle and invalidates, and onDraw paints
 * both rectangles.
 */
package com.fc.clock.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.fc.clock.R;

public class ProgressView extends View {


    /**
     * The default 12 passed to getDimensionPixelSize is raw pixels, not dp.
     */
    private int barHeight;
    private int backgroundColor;

    private int progressHeight;
    private int progressColor;
    /**
     * Gap in pixels at each horizontal end of the progress bar; the background bar is not inset.
     */
    private int progressInset;
    private Paint backgroundPaint = new Paint();
    private Paint progressPaint = new Paint();

    private RectF backgroundRect = new RectF();
    private RectF progressRect = new RectF();

    /**
     * Fraction of the inner width, where 1 fills it; it starts at 0.
     */
    private float percent;

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
        initPaint(backgroundPaint, backgroundColor);
        initPaint(progressPaint, progressColor);
    }

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        barHeight = ta.getDimensionPixelSize(R.styleable.ProgressView_pv_bar_height, 12);
        backgroundColor = ta.getColor(R.styleable.ProgressView_pv_background_color,
                ContextCompat.getColor(context, R.color.colorBackground));
        progressHeight = ta.getDimensionPixelSize(R.styleable.ProgressView_pv_progress_height, 12);
        progressColor = ta.getColor(R.styleable.ProgressView_pv_progress_color,
                ContextCompat.getColor(context, R.color.colorAccent));
        progressInset = ta.getDimensionPixelSize(R.styleable.ProgressView_pv_inset, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        // The height only grows. Example: a measured height of 0 with barHeight 12 becomes 12, and
        // a measured 40 stays 40.
        int h = Math.max(getMeasuredHeight(), barHeight);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centers the bar vertically with integer division. Example: h 40 and barHeight 12 give
        // top 14 and bottom 26.
        backgroundRect.set(0, (h - barHeight) / 2, w, (h - barHeight) / 2 + barHeight);
        // The progress bar keeps the current percent of the new width.
        applyProgress(percent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height gives rounded ends; for 12 px the radius is 6.
        canvas.drawRoundRect(backgroundRect, barHeight / 2, barHeight / 2, backgroundPaint);
        canvas.drawRoundRect(progressRect, progressHeight / 2, progressHeight / 2, progressPaint);
    }

    private void initPaint(Paint paint, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public void setCurrentPercent(float percent) {
        setPercent(percent, false);
    }

    public void setPercent(final float percent, final boolean animate) {
        // An equal value returns at once with no redraw. Because percent starts at 0,
        // setPercent(0) on a new view does nothing.
        if (this.percent == percent) return;
        this.percent = percent;
        // With no size yet, applyProgress would compute from a zero width, so the work is posted
        // to run after layout.
        if (getWidth() <= 0 || getHeight() <= 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    animateProgress(animate);
                }
            });
        } else {
            animateProgress(animate);
        }
    }

    private void animateProgress(boolean animate) {
        if (animate) {
            // Each call makes a new animator that always runs from 0 to the target over 1000 ms.
            // Example: setting 0.3 and then 0.6 with animate redraws 0 to 0.6.
            ValueAnimator va = ValueAnimator.ofFloat(0f, percent).setDuration(1000);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newPercent = (float) animation.getAnimatedValue();
                    applyProgress(newPercent);
                }
            });
            va.start();
        } else {
            applyProgress(percent);
        }
    }

    private void applyProgress(float percent) {
        // Example: width 200, inset 10 and percent 0.25 give (200 − 20) × 0.25 = 45, so the bar
        // spans from 10 to 55.
        float progressWidth = (getWidth() - progressInset * 2) * percent;
        progressRect.set(progressInset, (getHeight() - progressHeight) / 2, progressInset + progressWidth,
                (getHeight() - progressHeight) / 2 + progressHeight);
        invalidate();
    }
}
