// Stands in for uCrop's OverlayView (com.yalantis.ucrop.view, not served here): draws the crop
// frame over the picture. The frame takes the target aspect ratio inside the view's padding,
// centred horizontally and, when cropCenter is on, vertically (else at the top of the padded
// area); outside it (or outside its inscribed circle) the dimmed colour is drawn, with an
// optional frame border and 3x3 grid. Written from this app's callers.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {

    interface CropRectListener {
        void onCropRectUpdated(RectF cropRect);
    }

    private final RectF cropRect = new RectF();
    private final Path dimPath = new Path();
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float targetAspectRatio;
    private boolean circleDimmedLayer;
    private boolean cropCenter = true;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private CropRectListener cropRectListener;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x8C000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    void setCropRectListener(CropRectListener listener) {
        cropRectListener = listener;
    }

    public void setDimmedColor(int color) {
        dimPaint.setColor(color);
        invalidate();
    }

    public void setCircleDimmedLayer(boolean circle) {
        circleDimmedLayer = circle;
        invalidate();
    }

    /** Whether the frame is centred vertically in the padded area (else it sits at its top). */
    public void setCropCenter(boolean center) {
        cropCenter = center;
        updateCropRect();
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
        invalidate();
    }

    /** Width / height of the frame; 0 fills the padded area. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        updateCropRect();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        updateCropRect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateCropRect();
    }

    private void updateCropRect() {
        if (cropRect == null) {
            return; // padding set by View's constructor, before this class's fields exist
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingRight() - left;
        float height = getHeight() - getPaddingBottom() - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : width / height;
        float cropWidth = width;
        float cropHeight = width / ratio;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * ratio;
        }
        float cropLeft = left + (width - cropWidth) / 2f;
        float cropTop = cropCenter ? top + (height - cropHeight) / 2f : top;
        cropRect.set(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);
        if (cropRectListener != null) {
            cropRectListener.onCropRectUpdated(cropRect);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (circleDimmedLayer) {
            dimPath.addCircle(cropRect.centerX(), cropRect.centerY(),
                    Math.min(cropRect.width(), cropRect.height()) / 2f, Path.Direction.CW);
        } else {
            dimPath.addRect(cropRect, Path.Direction.CW);
        }
        canvas.drawPath(dimPath, dimPaint);
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = cropRect.left + cropRect.width() * i / 3f;
                float y = cropRect.top + cropRect.height() * i / 3f;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, framePaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, framePaint);
            }
        }
        if (showCropFrame) {
            canvas.drawRect(cropRect, framePaint);
        }
    }
}
