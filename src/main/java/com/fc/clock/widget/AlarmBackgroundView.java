/*
 * Draws an alarm background drawable scaled to cover the view around its center.
 * setAlarmBackground swaps the drawable at once. setAlarmbackgroundWithAnim holds the new drawable
 * as incoming and, after a 900 ms delay, grows a circular clip from a point a third of the way
 * down the screen over 300 ms. When the animation reaches its end the incoming drawable becomes
 * the current one. clipPath is shared between the animator, which rewrites it each frame, and
 * onDraw, which clips the incoming drawable to it.
 */
package com.fc.clock.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.widget.animation.InterpolatorFactory;

public class AlarmBackgroundView extends View {

    private Drawable currentBackground;
    private Drawable incomingBackground;
    private Paint paint;
    /**
     * The reveal center is fixed from screen size at construction, not from the view's own size.
     */
    private int centerX = DisplayUtils.getScreenWidth() / 2;
    private int centerY = DisplayUtils.getScreenHeight() / 3;
    private ValueAnimator revealAnimator;
    private float revealRadius = DisplayUtils.getScreenHeight();
    private android.graphics.Path clipPath;

    public AlarmBackgroundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint = new Paint();
        paint.setAntiAlias(true);

        clipPath = new Path();
        clipPath.addCircle(centerX, centerY, revealRadius, Path.Direction.CW);
    }

    public void setAlarmBackground(Drawable drawable) {
        if (drawable != null) {
            currentBackground = drawable;

            int width = currentBackground.getIntrinsicWidth();
            int height = currentBackground.getIntrinsicHeight();

            // Bounds are centered on the origin because onDraw translates the canvas to the view's
            // center before drawing.
            currentBackground.setBounds(-width / 2, -height / 2, width / 2, height / 2);
            invalidate();
        }
    }

    public void setAlarmbackgroundWithAnim(Drawable bg) {
        if (bg == null) {
            return;
        }

        // Cancelling mid-reveal leaves the previous incoming drawable unpromoted; it is simply
        // replaced.
        if (revealAnimator != null) {
            revealAnimator.cancel();
        }

        incomingBackground = bg;
        // The path stays empty through the start delay, so clipping to it hides the incoming
        // drawable until the first animation frame.
        clipPath.reset();
        final int width = incomingBackground.getIntrinsicWidth();
        final int height = incomingBackground.getIntrinsicHeight();
        incomingBackground.setBounds(-width / 2, -height / 2, width / 2, height / 2);

        // The radius reaches the farthest corner; a 1080x1920 view with center (540, 640) gives sW
        // 540, sH 1280, radius about 1389.
        int sW = Math.max(centerX, getMeasuredWidth() - centerX);
        int sH = Math.max(centerY, getMeasuredHeight() - centerY);
        revealRadius = (float) Math.sqrt(sW * sW + sH * sH);

        revealAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float step = (Float) animation.getAnimatedValue();
                clipPath.reset();
                clipPath.addCircle(centerX, centerY, revealRadius * step, Path.Direction.CW);
                // The final frame promotes the incoming drawable, after which onDraw draws only
                // the current one unclipped.
                if (step >= 1.0f) {
                    currentBackground = incomingBackground;
                    incomingBackground = null;
                }
                invalidate();
            }
        });
        revealAnimator.setDuration(300);
        revealAnimator.setStartDelay(300 * 3);
        revealAnimator.setInterpolator(InterpolatorFactory.create(5, 1));
        revealAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentBackground != null) {
            int height = currentBackground.getIntrinsicHeight();
            int width = currentBackground.getIntrinsicWidth();
            int bgHeight = this.getHeight();
            int bgWidth = this.getWidth();

            // Taking the smaller size ratio and scaling by its inverse makes the drawable cover
            // both dimensions, plus 0.01 extra; e.g. 1000x2000 on 1080x1920 gives k about 0.926
            // and scale about 1.09.
            float kw = (float) width / bgWidth;
            float kh = (float) height / bgHeight;
            float k = kw < kh ? kw : kh;

            canvas.save();
            canvas.translate(bgWidth / 2, bgHeight / 2);
            canvas.scale(1.0f / k + 0.01f, 1.0f / k + 0.01f, 0, 0);
            currentBackground.draw(canvas);
            canvas.restore();
        }

        if (incomingBackground != null) {
            // The outer save scopes the circular clip and the inner one scopes the translate and
            // scale, hence two restores.
            canvas.save();
            canvas.clipPath(clipPath);
            int height = incomingBackground.getIntrinsicHeight();
            int width = incomingBackground.getIntrinsicWidth();
            int bgHeight = this.getHeight();
            int bgWidth = this.getWidth();

            float kw = (float) width / bgWidth;
            float kh = (float) height / bgHeight;
            float k = kw < kh ? kw : kh;

            canvas.save();
            canvas.translate(bgWidth / 2, bgHeight / 2);
            canvas.scale(1 / k + 0.01f, 1 / k + 0.01f, 0, 0);
            incomingBackground.draw(canvas);
            canvas.restore();
            canvas.restore();
        }
    }
}
