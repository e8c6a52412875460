/*
 * Draws a thin vertical line through the horizontal centre of a FrameLayout, in its upper half,
 * its lower half or both, behind the child views.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fc.clock.R;

public class LineLayout extends FrameLayout {

    private float lineWidth;
    private Paint linePaint;

    private boolean drawBottom = false;
    private boolean drawTop = false;

    public LineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLine(context);
    }

    private void initLine(Context context) {
        lineWidth = context.getResources().getDimensionPixelSize(R.dimen.default_line_size);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(context.getResources().getColor(R.color.lite_ripple_color));
    }

    /**
     * The line is drawn before super.dispatchDraw, so children paint over it. Example: width 100
     * and a 2px line give a rectangle from x 49 to 51.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        float halfLineWidth = lineWidth / 2f;
        if (drawTop) {
            canvas.drawRect(centerX - halfLineWidth, 0, centerX + halfLineWidth, centerY, linePaint);
        }
        if (drawBottom) {
            canvas.drawRect(centerX - halfLineWidth, centerY, centerX + halfLineWidth, getHeight(), linePaint);
        }
        super.dispatchDraw(canvas);
    }
}
