/*
 * Crops the image named by the intent's input URI with uCrop's GestureCropImageView, using a
 * square target ratio and, by default, a circular dimmed overlay. It writes a JPEG to the output
 * URI and reports the outcome through setResult. onCreateContent calls initCropView, which
 * configures the overlay, hides the crop view and calls processIntent to start loading. When
 * loading completes, the listener fades the view in. Pressing done calls cropAndSave, whose
 * callback stores the result data and finishes. A load or crop failure stores the throwable under
 * result code 96 and finishes.
 */
package com.fc.clock.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.ft.lib_common.base.BaseActivity;
import com.ft.lib_common.utils.ClickFilter;
import com.ft.lib_common.utils.DensityUtils;
import com.ft.lib_common.utils.LogUtils;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

public class CropActivity extends BaseActivity {
  @BindView(R.id.tv_title)
  TextView mTitleText;
  @BindView(R.id.header_layout)
  ViewGroup mHeaderLayout;
  @BindView(R.id.iv_mask)
  ImageView mMaskView;
  @BindView(R.id.crop_view)
  UCropView mUCropView;
  private GestureCropImageView cropImageView;
  private Uri outputUri;
  /**
   * Read from the intent with a default of 1. It is sent with the analytics events and chooses the
   * maximum output size.
   */
  private int cropType;

  @Override
  protected void onCreateContent(@Nullable Bundle savedInstanceState) {
    super.onCreateContent(savedInstanceState);
    initCropView();
  }

  @Override
  protected View getHeaderView() {
    return mHeaderLayout;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_crop;
  }

  @OnClick({R.id.iv_back, R.id.iv_done, R.id.iv_rescan})
  public void onClick(View v) {
    // ClickFilter gates all three buttons, so rapid repeat taps are ignored before the switch
    // runs.
    if (!ClickFilter.getInstance().isAllowed()) {
      return;
    }

    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.iv_rescan:
        // Retake closes without setting a result here, so the caller gets whatever result is
        // current.
        finish();
        Analytics.report(new EventBuilder().setEvent("click_face_retake_pic").setValue(cropType + ""));
        break;
      case R.id.iv_done:
        cropAndSave();
        Analytics.report(new EventBuilder().setEvent("click_face_confirm_pic").setValue(cropType + ""));
        break;
      default:
        break;
    }
  }

  private void initCropView() {
    String title = getIntent().getStringExtra("com.yalantis.ucrop.Title");
    cropType = getIntent().getIntExtra("com.yalantis.ucrop.Type", 1);
    mTitleText.setText(title);
    mMaskView.setBackgroundResource(R.drawable.img_scanning_face_mask);

    // Divisor for the side padding: each side gets 1/radio of the screen width.
    int radio = 24;
    final boolean isCircular = getIntent().getBooleanExtra("com.yalantis.ucrop.CircleDimmedLayer", true);

    cropImageView = mUCropView.getCropImageView();
    cropImageView.setScaleEnabled(true);
    cropImageView.setRotateEnabled(false);
    cropImageView.setPadding(0, 0, 0, 0);
    cropImageView.setTransformImageListener(cropListener);
    OverlayView overlayView = mUCropView.getOverlayView();
    overlayView.setDimmedColor(ContextCompat.getColor(this, R.color.colorAccent));
    overlayView.setCircleDimmedLayer(isCircular);
    overlayView.setCropCenter(false);
    overlayView.setShowCropFrame(false);
    overlayView.setShowCropGrid(false);
    int left = 0;
    int right = 0;

    int top = DensityUtils.dpToPx(100.0F);
    // circular layer: side padding of 1/radio of the width, crop area centred in the space left below the header
    if (isCircular) {
      // With integer division first, a 1080 px wide screen gives 1080/24*23 = 1035 px for the crop
      // width. On a 1920 px tall screen where 220 dp is 660 px, the leftover is 1920-660-1035 =
      // 225, so top becomes the 100 dp offset plus 112, and each side gets 1080/24 = 45 px.
      left = DensityUtils.screenWidth / radio * (radio - 1);
      int topAndBottom = (DensityUtils.screenHeight - DensityUtils.dpToPx(220.0F) - left);
      top += topAndBottom / 2;
      right = DensityUtils.screenWidth / radio;
      left = right;
    }
    overlayView.setPadding(left, top, right, 0);
    overlayView.setTargetAspectRatio(1f);
    // The crop view stays hidden until the image loads; onLoadComplete fades it in.
    mUCropView.setVisibility(View.INVISIBLE);
    processIntent(getIntent());
  }

  private TransformImageView.TransformImageListener cropListener = new TransformImageView.TransformImageListener() {
    @Override
    public void onLoadComplete() {
      Animation fade_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.crop_fade_in);
      fade_in.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          mUCropView.setVisibility(View.VISIBLE);
          // The image is fitted to the crop bounds just as the view becomes visible, so it never
          // shows outside the crop area.
          cropImageView.setImageToWrapCropBounds();
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      mUCropView.startAnimation(fade_in);
    }

    @Override
    public void onRotate(float currentAngle) {

    }

    @Override
    public void onScale(float currentScale) {

    }

    @Override
    public void onLoadFailure(Exception e) {
      // A load failure closes the screen with the error result.
      setError(e);
      finish();
    }
  };

  private void processIntent(Intent intent) {
    Uri inUri = intent.getParcelableExtra("com.yalantis.ucrop.InputUri");
    outputUri = intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
    LogUtils.d(TAG, "size " + cropImageView.getMaxBitmapSize());
    // Both URIs are required; without them the screen closes with an error result.
    if (inUri != null && outputUri != null) {
      try {
        cropImageView.setImageUri(inUri, outputUri);
      } catch (Exception e) {
        setError(e);
        finish();
      }
    } else {
      setError(new NullPointerException("Both input and output Uri must be specified"));
      finish();
    }
    // Runs even after finish() on an error path. Type 15 allows 1000 px per side and every other
    // type allows 500.
    int size = (cropType == 15)?1000:500;
    cropImageView.setMaxResultImageSizeX(size);
    cropImageView.setMaxResultImageSizeY(size);
  }

  private void cropAndSave() {
    // JPEG at quality 85. The callback either stores the result or the error, then closes.
    cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 85, new BitmapCropCallback() {
      @Override
      public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
        // This is the ratio set in initCropView (1), returned so the caller gets the crop's shape.
        float resultAspectRatio = cropImageView.getTargetAspectRatio();
        setResultData(resultUri, resultAspectRatio, offsetX, offsetY, imageWidth, imageHeight);
        finish();
      }

      @Override
      public void onCropFailure(@NonNull Throwable throwable) {
        setError(throwable);
        finish();
      }
    });
  }

  protected void setResultData(Uri uri, float ratio, int offsetX, int offsetY, int imageWidth, int imageHeight) {
    setResult(RESULT_OK, new Intent()
        .putExtra("com.yalantis.ucrop.OutputUri", uri)
        .putExtra("com.yalantis.ucrop.CropAspectRatio", ratio)
        .putExtra("com.yalantis.ucrop.ImageWidth", imageWidth)
        .putExtra("com.yalantis.ucrop.ImageHeight", imageHeight)
        .putExtra("com.yalantis.ucrop.OffsetX", offsetX)
        .putExtra("com.yalantis.ucrop.OffsetY", offsetY));
  }

  private void setError(Throwable throwable) {
    // Every failure path calls this and then finish(), so the caller gets code 96 with the
    // throwable under the error extra.
    setResult(96, new Intent().putExtra("com.yalantis.ucrop.Error", throwable));
  }
}
