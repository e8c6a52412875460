/*
 * Camera screen for taking or picking a face photo for a face function passed in the intent. After
 * a shot, album pick or camera switch, it reports an analytics event labelled with the function's
 * type. Image capture, cropping and flash live in the base class. This class sets up a square crop
 * into CropActivity and passes the finished image to the face function's handleCropResult before
 * closing. The flash button is enabled only while the camera facing value is 0, and its icon
 * tracks the flash state.
 */
package com.fc.clock.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.function.base.BaseFaceFunction;
import com.fc.clock.analytics.Analytics;
import com.ft.lib_common.utils.ClickChecker;
import com.ft.lib_common.utils.LogUtil;
import com.yalantis.ucrop.UCrop;

public class CameraActivity extends BaseCameraActivity {

  @BindView(R.id.tv_title)
  TextView mTitleText;
  @BindView(R.id.header_layout)
  ViewGroup mHeaderLayout;
  @BindView(R.id.iv_mask)
  ImageView mMaskView;
  @BindView(R.id.iv_flash)
  ImageView mFlashLightView;
  @BindView(R.id.iv_switch)
  ImageView mSwitchView;

    /**
     * Read back from the intent in initViews; the other handlers rely on it being set.
     */
    private BaseFaceFunction faceFunction;

    /**
     * A null activity or function starts nothing and reports nothing. The function goes in as a
     * Serializable extra under "function", and a show event is reported after launch.
     */
    public static void start(Activity activity, BaseFaceFunction faceFunction) {
        if (activity == null || faceFunction == null) {
            return;
        }
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("function", faceFunction);
        activity.startActivity(intent);

        Analytics.report(new EventBuilder().setName("show_face_camera")
            .setLabel(String.valueOf(faceFunction.getType())));
    }

  @Override
  protected void initViews() {
    faceFunction = (BaseFaceFunction) getIntent().getSerializableExtra("function");
    // The screen closes if the extra is missing, so later handlers that use faceFunction are not
    // reached in the normal flow.
    if (faceFunction == null) {
      finish();
      return;
    }

    mTitleText.setText(faceFunction.getCameraTitleResId());
    // The flash starts disabled at half opacity until switchCamera reports a facing of 0.
    mFlashLightView.setEnabled(false);
    mFlashLightView.setAlpha(0.5f);
  }

  @Override
  protected View getHeaderView() {
    return mHeaderLayout;
  }

  @OnClick({R.id.iv_back, R.id.iv_album, R.id.iv_shoot, R.id.iv_flash, R.id.iv_switch})
  public void onClick(View view) {
    // Taps in quick succession are dropped before any action or analytics event runs.
    if (!ClickChecker.getInstance().isClickAllowed()) {
      return;
    }
    switch (view.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.iv_shoot:
        takePicture();

          Analytics.report(new EventBuilder().setName("click_face_take_pic").setLabel(String.valueOf(faceFunction.getType())));
        break;
      case R.id.iv_switch:
        switchCamera();

          Analytics.report(new EventBuilder().setName("click_face_switch_cam").setLabel(String.valueOf(faceFunction.getType())));
        break;
      case R.id.iv_album:
        // The album case reports two events, a click and a show, both labelled with the function
        // type.
        startImageSource(2);

          Analytics.report(new EventBuilder().setName("click_face_choose_pic").setLabel(String.valueOf(faceFunction.getType())));
          Analytics.report(new EventBuilder().setName("show_face_album").setLabel(String.valueOf(faceFunction.getType())));
        break;
      case R.id.iv_flash:
        toggleFlash();
        break;
      default:
        break;
    }
  }

  @Override
  public void onImageReady(Bitmap bitmap, Uri imageUri) {
    // The Image records the file path and the bitmap's width and height; the function then takes
    // over and this screen closes.
    BaseFaceFunction.Image firstImage = new BaseFaceFunction.Image(
      imageUri.getPath(), bitmap.getWidth(), bitmap.getHeight());
    faceFunction.handleCropResult(this, firstImage);
    finish();
  }

  @Override
  protected void startCrop(Uri uri) {
    // The crop output goes to a temp URI with a "_crop" suffix. If that URI cannot be made, or
    // there is no function, the result is logged and no crop starts.
    cropUri = createTempUri("_crop");
    if (cropUri == null || faceFunction == null) {
      LogUtil.d(tag, "");
      return;
    }

    // The crop is fixed at a 1:1 ratio and uses this screen's title and the function type. It runs
    // in CropActivity rather than the library's default screen.
    UCrop.of(uri, cropUri)
      .withAspectRatio(1.0f, 1.0f)
      .withTitle(getString(faceFunction.getCameraTitleResId()))
      .withType(faceFunction.getType())
      .withTargetActivity(CropActivity.class).start(this);

      Analytics.report(new EventBuilder().setName("show_face_crop").setLabel(String.valueOf(faceFunction.getType())));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_camera;
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The icon is reset to flash-off each time the screen becomes visible.
    mFlashLightView.setImageResource(R.drawable.ic_scan_flash_off);
  }

  @Override
  public void switchCamera() {
    super.switchCamera();
    int facing = getCameraFacing();
    // A facing of 0 gives full opacity and an enabled button; any other facing dims and disables
    // it.
    mFlashLightView.setAlpha(facing == 0 ? 1.0f : 0.5f);
    mFlashLightView.setEnabled(facing == 0);
  }

  @Override
  public void toggleFlash() {
    super.toggleFlash();
    // The icon is chosen from isFlashOn after the base toggle, so it shows the actual resulting
    // state.
    mFlashLightView.setImageResource(isFlashOn() ? R.drawable.ic_scan_flash_on : R.drawable.ic_scan_flash_off);
  }
}
