/*
 * Draws face landmark points over an image and shows them only inside a mask bitmap band that
 * slides across the view. setImageBitmap records the image size, which scales the points from
 * bitmap to view coordinates. setFaceData stores the points and restarts a 2000 ms linear animator
 * whose progress moves maskDstRect. onDraw composites the dots with the mask on every frame, and
 * loadImage fetches the bitmap through ImageLoader and passes it to setImageBitmap.
 */
package com.fc.clock.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fc.clock.R;
import com.fc.clock.api.bean.FaceInfo;
import com.fc.clock.api.bean.LankmarkDTO;
import com.ft.lib_common.image.ImageLoader;
import com.ft.lib_common.utils.DensityUtils;

public class FacePointView extends android.support.v7.widget.AppCompatImageView {

    /**
     * These are the scale divisors in onDraw and stay at 300 until a bitmap arrives through
     * setImageBitmap.
     */
    private int bitmapWidth = 300;
    private int bitmapHeight = 300;

    private Paint paint;
    private FaceInfo faceInfo;
    private PorterDuffXfermode xfermode;
    private Bitmap maskBitmap;
    private Rect maskSrcRect;
    private Rect maskDstRect;

    private ValueAnimator scanAnimator;
    private float scanProgress = 0f;

    public FacePointView(Context context) {
        this(context, null);
    }

    public FacePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_face_point);
        maskSrcRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
        // Starts as a band at the top, one screen wide, until updateMaskRect moves it on the first
        // animator update.
        maskDstRect = new Rect(0, 0, DensityUtils.screenWidth, maskBitmap.getHeight());
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        bitmapWidth = bm.getWidth();
        bitmapHeight = bm.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (faceInfo != null) {

            // Key points are drawn in bitmap coordinates, then masked to the scanning band.
            canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            canvas.clipRect(maskDstRect);
            canvas.save();

            // For example, a 900×900 view over a 300×300 bitmap scales by 3, so a point at (100,
            // 50) lands at (300, 150). The radius scales too, so at density 3 the 2-unit radius
            // becomes 6 px.
            canvas.scale(getWidth() * 1.0f / bitmapWidth, getHeight() * 1f / bitmapHeight);
            for (LankmarkDTO.Point2 pointX : faceInfo.mLandmark.getKeyPoints()) {
                canvas.drawCircle(pointX.pointX, pointX.pointY, 0.5f + (DensityUtils.density * 0.5f), paint);
            }
            canvas.restore();

            // DST_IN keeps the dots only where the mask bitmap has alpha, scaled by that alpha.
            paint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, maskSrcRect, maskDstRect, paint);
            paint.setXfermode(null);

            canvas.restore();
        }
    }

    public void setFaceData(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;

        startScan();

        invalidate();
    }

    public void loadImage(String url) {
        loadImage(url, true);
    }

    public void loadImage(String url, boolean skipMemoryCache) {
        RequestOptions options = new RequestOptions();
        // The one-argument loadImage passes true, so by default the image skips Glide's memory
        // cache and its transition animation.
        if (skipMemoryCache) {
            options = options.dontAnimate().skipMemoryCache(true);
        }

        ImageLoader.getInstance().loadBitmap(getContext(), url, options,
                new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        setImageBitmap(resource);
                    }
                });
    }

    private void updateMaskRect(int width, int height) {

        // Take height 1000 and mask height 200, with progress running from 1 to 0. Progress 1
        // gives top 1000, just below the view; 0.5 gives 900; and 0 gives 800, with the band
        // resting on the bottom edge.
        int top = (int) (height - maskBitmap.getHeight() + maskBitmap.getHeight() * scanProgress);
        maskDstRect.set(0, top, width + 0, top + maskBitmap.getHeight());
    }

    public void startScan() {
        scanProgress = 0f;

        // The animator is created once and reused; a running scan is cancelled and restarted from
        // the beginning.
        if (scanAnimator == null) {
            scanAnimator = ValueAnimator.ofFloat(1f, 0f);
            scanAnimator.setDuration(2000);
            scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scanProgress = (float) animation.getAnimatedValue();
                    updateMaskRect(getWidth(), getHeight());
                    invalidate();
                }
            });
            scanAnimator.setInterpolator(new LinearInterpolator());
        } else {
            scanAnimator.cancel();
        }

        scanAnimator.start();
    }
}
