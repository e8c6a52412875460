/*
 * Base screen for detecting a single face, driven by the face function set up in the superclass.
 * onInitData checks that a first image with a path exists, shows the title and the scanning
 * animation, then uploads that image. A successful upload stores the returned image info and calls
 * onUploadSuccess, which subclasses implement to carry on. A failed upload shows a dialog whose
 * positive button retries the upload and whose negative button clears local images and closes the
 * screen.
 */
package com.fc.clock.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.dialog.AlertDialogFragment;
import com.fc.clock.function.base.BaseFaceFunction;
import com.fc.clock.ui.view.FaceScanView;
import com.fc.clock.utils.ImageUploader;
import com.ft.lib_common.cos.CosUploader;
import com.ft.lib_common.cos.S3ImageInfo;
import com.ft.lib_common.rx.SchedulerTransformer;
import com.ft.lib_common.utils.ClickChecker;
import com.ft.lib_common.utils.LogUtil;

import io.reactivex.functions.Consumer;

/**
 * 需要上传图片的Activity
 * <p>
 * Step 1: onInitData()中uploadImage()
 * Step 2: onUploadSuccess()
 * </p>
 */
public abstract class BaseSingleDetectActivity extends BaseDetectActivity {

  @BindView(R.id.tv_title)
  TextView mTitleText;
  @BindView(R.id.header_layout)
  ViewGroup mHeaderLayout;
  @BindView(R.id.face_fsv)
  FaceScanView mFaceFsv;

  /**
   * Set only after a successful upload, before onUploadSuccess runs, so subclasses can read it
   * there.
   */
  protected S3ImageInfo uploadedImageInfo;

  @Override
  protected void onInitData(@Nullable Bundle savedInstanceState) {
    super.onInitData(savedInstanceState);
    // Without a face function there is nothing to scan or upload, so the screen closes at once.
    if (faceFunction == null) {
      finish();
      return;
    }

    BaseFaceFunction.Image firstImage = faceFunction.getFirstImage();
    // A null image or an empty path also closes the screen, so uploadImage can later call
    // getFirstImage without another check.
    if (firstImage == null || TextUtils.isEmpty(firstImage.getPath())) {
      finish();
      return;
    }

    mTitleText.setText(faceFunction.getTitleResId());
    mFaceFsv.loadFace(firstImage.getPath());
    mFaceFsv.startScanAnimation();

    // The upload starts right away; the scan animation keeps running while it is in flight.
    uploadImage();
  }

  @Override
  protected View getHeaderView() {
    return mHeaderLayout;
  }

  @OnClick({R.id.iv_back})
  public void onClick(View v) {
    // Fast repeat taps are dropped before the local images are cleared.
    if (!ClickChecker.getInstance().isClickAllowed()) {
      return;
    }
    clearLocalImages();
    finish();
  }

  public abstract void onUploadSuccess();

  /**
   * Each call adds a new subscription, including retries from the error dialog, and each one is
   * tracked with addDisposable.
   */
  protected void uploadImage() {
    LogUtil.d(tag, "Step 1 : uploadImage");
    addDisposable(ImageUploader.upload(this,
      faceFunction.getFirstImage().createImageUploadInfo())
      .compose(new SchedulerTransformer())
      .subscribe(new Consumer<CosUploader.UploadResult>() {
        @Override
        public void accept(CosUploader.UploadResult result) throws Exception {
          if (result.isSuccess()) {
            LogUtil.d(tag, "uploadImage success!");
            uploadedImageInfo = result.getImageInfo();
            onUploadSuccess();
          } else {
            LogUtil.d(tag, "uploadImage failed!");
            // On failure uploadedImageInfo keeps its earlier value, and onUploadSuccess is not
            // called.
            showUploadError(result.getErrorCode());
          }
        }
      }));
  }

  private void showUploadError(int errorCode) {
    // An error code of -4 shows the network error text; any other code shows the generic
    // detect-failure text.
    showErrorDialog(-4 == errorCode ? R.string.network_error : R.string.dialog_detect_fail);
  }

  private void showErrorDialog(int messageResId) {
    AlertDialogFragment.DialogCallback callback = new AlertDialogFragment.DialogCallback() {
      @Override
      public void onNegative() {
        clearLocalImages();
        finish();
      }

      @Override
      public void onPositive() {
        uploadImage();
      }
    };
    // Passing false with a callback means the user's choice decides the outcome: retry or leave.
    AlertDialogFragment.showMessageCancelable(
      getSupportFragmentManager(),
      getString(messageResId), false, callback);
  }
}
