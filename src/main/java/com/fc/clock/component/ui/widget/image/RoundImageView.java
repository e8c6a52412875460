package com.fc.clock.component.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to a rounded rectangle. The radii are the eight values of
 * Path.addRoundRect (x and y of top-left, top-right, bottom-right, bottom-left); with none set the
 * view is clipped to a circle (avatars).
 */
public class RoundImageView extends ImageView {
    private float[] radii;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float[] radii) {
        this.radii = radii;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        if (radii != null && radii.length == 8) {
            path.addRoundRect(rect, radii, Path.Direction.CW);
        } else {
            float r = Math.min(getWidth(), getHeight()) / 2f;
            path.addRoundRect(rect, r, r, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
