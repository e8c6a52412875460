/*
 * Fills the whole FrameLayout with a vertical linear gradient from startColor at the top to
 * endColor at the bottom, drawn before the children, and rebuilds the shader whenever the height
 * or either color changes.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A gradient background view.
 */
public class GradientBgView extends FrameLayout {

    private Paint paint;
    /**
     * Both start at 0 so the defaults set by initPaint differ and build the first gradient.
     */
    private int startColor = 0;
    private int endColor = 0;
    private LinearGradient gradient;

    public GradientBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateGradient(h);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setColors(0xffffffff, 0xff444444);
    }

    public void setColors(int startColor, int endColor) {
        if (this.startColor != startColor || this.endColor != endColor) {
            this.startColor = startColor;
            this.endColor = endColor;
            // Before layout getHeight() is 0, giving a gradient of zero length; onSizeChanged
            // rebuilds it with the real height.
            updateGradient(getHeight());
        }
    }

    /**
     * CLAMP repeats the end colors outside 0..h; for h = 400 the row at y = 200 gets an even mix
     * of both colors.
     */
    private void updateGradient(int h) {
        gradient = new LinearGradient(
                0,
                0,
                0,
                h,
                new int[]{startColor, endColor},
                new float[]{0, 1},
                Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // draw the gradient behind the children.
        if (paint != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        //let children views be drawn.
        super.dispatchDraw(canvas);
    }
}
