/*
 * Background drawable that paints a drop shadow under a filled shape: a rounded rectangle when
 * shape is 1, otherwise a circle inscribed in the bounds. The fill is a solid colour for a single
 * colour, or a left-to-right gradient for several. setBounds shrinks the drawing rectangle by the
 * shadow radius and offsets so the shadow fits inside the view, and draw paints the shadow first
 * and then the fill on top. apply builds one through the Builder and sets it as a view background
 * with software rendering.
 */
package com.fc.clock.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class ShowShadowUtil extends Drawable {
    private int shape;
    private int[] colors;

    private int shadowRadius;//阴影半径
    private int cornerRadius; //圆角半径

    private int shadowDx, shadowDy;
    /**
     * Null until setBounds runs, so setBounds must be called before draw; the framework does this
     * when the drawable is used as a background.
     */
    private RectF bounds;

    private Paint shadowPaint;
    private Paint fillPaint;

    public ShowShadowUtil(int shape, int[] colors, int shadowRadius, int shadowColor, int cornerRadius, int shadowDx, int shadowDy) {

        this.shape = shape;
        this.colors = colors;

        this.shadowRadius = shadowRadius;
        this.cornerRadius = cornerRadius;

        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;

        shadowPaint = new Paint();
        // The shadow paint itself is transparent, so only its shadow layer shows; the fill paint
        // then covers the shape.
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Example: bounds 0, 0, 200, 100 with shadow radius 12, dx 2, dy 4 give the rectangle 10,
        // 12, 186, 84.
        bounds = new RectF(left + shadowRadius - shadowDx, top + shadowRadius , right - shadowRadius - shadowDx, bottom - shadowRadius - shadowDy);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // With null colors the fill paint keeps its default colour.
        if (colors != null) {
            if (colors.length == 1) {
                fillPaint.setColor(colors[0]);
            } else {
                // Start and end share the same y, so the gradient runs horizontally from the left
                // to the right edge of the rectangle.
                fillPaint.setShader(new LinearGradient(bounds.left, bounds.height() / 2, bounds.right, bounds.height() / 2, colors, null, Shader.TileMode.CLAMP));

            }
        }

        if (shape == 1) {//长方形
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shadowPaint);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        } else {//圆形
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, shadowPaint);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, fillPaint);
        }

    }

    @Override
    public void setAlpha(int alpha) {
        // Only the shadow's alpha changes; the fill keeps its own alpha.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    public static void apply(View view, int color, int shadowRadius, int shadowColor, int cornerRadius, int offsetX, int offsetY) {
        ShowShadowUtil util = new Builder()
                .setColor(color)
                .setShadowRadius(shadowRadius)
                .setShadowColor(shadowColor)
                .setCornerRadius(cornerRadius)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY).build();
        // Software rendering is used so the shadow layer on a shape is drawn, which
        // hardware-accelerated drawing does not do on older Android versions.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, util);
    }


    public static class Builder {
        private int colors[];
        /**
         * No setter changes this, so every drawable built here is a rounded rectangle.
         */
        private int shape = 1;//1.长方形 其他.圆形

        private int shadowRadius = 12;
        private int shadowColor = Color.parseColor("#4d000000");

        private int cornerRadius = 18;
        private int offsetX = 0;
        private int offsetY = 0;


        /**
         * Starts with a single colour of 0, which is Color.TRANSPARENT, until setColor replaces
         * it.
         */
        public Builder() {
            offsetX = 0;
            offsetY = 0;
            colors = new int[1];
            colors[0] = 0;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setColor(int startColor) {
            // Replaces the only entry, so a Builder always yields a solid fill, never a gradient.
            colors[0] = startColor;
            return this;
        }

        public ShowShadowUtil build() {
            ShowShadowUtil ret = new ShowShadowUtil(
                    shape,
                    colors,
                    shadowRadius,
                    shadowColor,
                    cornerRadius,
                    offsetX,
                    offsetY);
            return ret;
        }
    }
}
