package com.fc.clock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon drawn on a filled circle of the colour given by setCircleColor; the circle fills the
 * smaller side of the view. No circle is drawn until a colour is set.
 */
public class CircleBgImageView extends ImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hasCircle;

    public CircleBgImageView(Context context) {
        this(context, null);
    }

    public CircleBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        hasCircle = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasCircle) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        }
        super.onDraw(canvas);
    }
}
