/*
 * Shows a moving band of baseColor over highlightColor across the text of a TextView. The first
 * size change puts a highlight-base-highlight gradient on the text paint. Every onDraw shifts that
 * gradient by a density-based step and calls invalidate, so the view redraws continuously.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fc.clock.component.utils.DisplayUtils;

public class ShimmerTextView extends TextView {
    private Paint paint;
    private LinearGradient shader;
    private Matrix matrix;
    private float translateX = 0;
    private float shimmerStep = 0;
    private boolean initialized = false;
    private int baseColor = 0xFF444444;
    private int highlightColor = 0xFFFFFFFF;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        setup();
    }

    private void setup() {
        if (initialized) {
            return;
        }

        paint = getPaint();
        // The gradient spans from -width to 0, and CLAMP extends the highlight color past both
        // ends, so at first the dark band sits left of the text.
        shader = new LinearGradient(-getMeasuredWidth(), 0, 0, 0,
                new int[]{highlightColor, baseColor, highlightColor},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        matrix = new Matrix();
        shimmerStep = DisplayUtils.getDensity() * 2;

        initialized = true;
    }

    /**
     * If this runs before the first size change, setup later rebuilds the gradient from the stored
     * highlightColor, so the color is kept.
     */
    public void setColor(int color) {
        highlightColor = color;
        paint = getPaint();
        shader = new LinearGradient(-getMeasuredWidth(), 0, 0, 0,
                new int[]{highlightColor, baseColor, highlightColor},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);

        paint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (initialized) {

            if (paint.getShader() == null) {
                paint.setShader(shader);
            }

            // translateX climbs by the step and wraps at twice the width, while the shader moves
            // by double that. Example: width 300 and density 3 give a 6px step, a wrap after 100
            // frames, and a gradient shift from 0 to 1200px.
            translateX += shimmerStep;
            if (translateX >= getMeasuredWidth() * 2) {
                translateX = 0;
            }

            matrix.setTranslate(translateX * 2f, 0);
            shader.setLocalMatrix(matrix);
        }

        super.onDraw(canvas);

        invalidate();
    }
}
