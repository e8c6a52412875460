/*
 * Paints a vertical linear gradient over the whole view, from the start color at the top to the
 * end color at the bottom. The defaults run from an opaque blue to the same blue at zero alpha.
 * The setters write into the shared colors array and invalidate the view, so the next draw picks
 * up the change.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AlarmCalendarMonthBg extends ImageView {
    private int mStartColor = 0xFF002C75;
    private int mEndColor = 0x00002C75;

    /**
     * Built from the default fields once; the gradient reads this array, so the setters must
     * update it and not just the fields.
     */
    private int[] colors = {mStartColor, mEndColor};
    private float[] stops = new float[]{0f, 1f};

    public AlarmCalendarMonthBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runs after onDraw, so the gradient covers any image; shader and paint are rebuilt each
        // draw, tracking the current height.
        LinearGradient gradient = new LinearGradient(0f, 0f, 0f, this.getHeight(), colors,
                stops, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(gradient);
        canvas.drawRect(0f, 0f, this.getWidth(), this.getHeight(), paint);
    }

    public int getmEndColor() {
        return mEndColor;
    }

    public void setmEndColor(int mEndColor) {
        this.mEndColor = mEndColor;
        colors[1] = this.mEndColor;
        invalidate();
    }

    public int getmStartColor() {
        return mStartColor;
    }

    public void setmStartColor(int mStartColor) {
        this.mStartColor = mStartColor;
        colors[0] = this.mStartColor;
        invalidate();
    }
}
