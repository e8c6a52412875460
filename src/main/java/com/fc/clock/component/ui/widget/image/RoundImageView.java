package com.fc.clock.component.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to rounded corners: to a circle (an oval in a non-square
 * view) until setRadius gives the eight corner radii.
 */
public class RoundImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float[] radii;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Corner radii in pixels, as Path.addRoundRect takes them: x and y of the top-left, top-right,
     * bottom-right and bottom-left corners.
     */
    public void setRadius(float[] radii) {
        this.radii = radii;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (radii != null && radii.length == 8) {
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        } else {
            clipPath.addOval(bounds, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
