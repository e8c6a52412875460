/*
 * Clips a ConstraintLayout and its children to a rounded rectangle. onSizeChanged renders a white
 * rounded-rectangle mask bitmap at the view's size. draw paints the whole layout into an offscreen
 * layer, then draws the mask with DST_IN so that only pixels inside the rounded shape remain. If
 * no mask bitmap could be made, drawing falls back to the plain, unclipped layout.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.ft.lib_common.R;
import com.ft.lib_common.utils.DensityUtils;

public class RoundConstraintLayout extends ConstraintLayout {
    private static final int defaultRadius = DensityUtils.dp2px(4.0f);

    private int cornerRadius;

    private Bitmap maskBitmap;
    private Paint maskPaint;
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private final Paint layerPaint = new Paint();

    public RoundConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundConstraintLayout);
        // rcl_radius is the radius in pixels, defaulting to 4dp.
        cornerRadius = array.getDimensionPixelSize(R.styleable.RoundConstraintLayout_rcl_radius, defaultRadius);
        array.recycle();
    }

    private void initPaint() {
        // Without this a ViewGroup can have draw skipped in favour of dispatchDraw, and the
        // masking in draw would not run.
        setWillNotDraw(false);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(0xFFFFFFFF);
    }

    /**
     * The previous mask is recycled first. If createBitmap throws, for example on a zero width or
     * height, the Throwable is swallowed and maskBitmap stays null.
     */
    private void buildMask() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        try {
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Throwable ignored) {
        }
        if (maskBitmap != null) {
            Canvas canvas = new Canvas(maskBitmap);
            canvas.drawRoundRect(new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), cornerRadius, cornerRadius, maskPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildMask();
    }

    @Override
    public void draw(Canvas canvas) {
        if (maskBitmap != null) {
            // DST_IN keeps the layer's pixels only where the mask is opaque, so the corners
            // outside the rounded rectangle turn transparent.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), layerPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            maskPaint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            // Clearing the mode restores maskPaint for the next buildMask, which draws the mask
            // shape with normal blending.
            maskPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        } else {
            super.draw(canvas);
        }
    }
}
