// Stands in for uCrop's UCropView (com.yalantis.ucrop.view, not served here): a FrameLayout
// holding the picture (GestureCropImageView) under the crop frame (OverlayView), and telling the
// picture where the frame is. Written from this app's callers.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UCropView extends FrameLayout {

    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context) {
        this(context, null);
    }

    public UCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cropImageView = new GestureCropImageView(context);
        overlayView = new OverlayView(context);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlayView.setCropRectListener(new OverlayView.CropRectListener() {
            @Override
            public void onCropRectUpdated(RectF cropRect) {
                cropImageView.setCropRect(cropRect);
            }
        });
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }
}
