/*
 * Draws an anti-aliased filled circle, black by default, whose color setBackColor can replace at
 * run time before it requests a redraw.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a filled circle across the view's width.
 */
public class CustomCircleView extends View {

    private Paint paint;

    public CustomCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        initPaint();
    }

    public CustomCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        initPaint();
    }

    private void initPaint() {
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
    }

    public void setBackColor(int resId) {
        // The argument goes to Paint.setColor unchanged, so it is applied as a packed ARGB color
        // value.
        paint.setColor(resId);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int w = this.getWidth();
        int h = this.getHeight();
        // The radius is half the width whatever the height: a 100x60 view gets centre (50,30) and
        // radius 50.
        if (paint != null)
            canvas.drawCircle(w/2, h/2, w/2, paint);
    }
}
