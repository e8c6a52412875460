/*
 * Looks up the point view and the Lottie view of a FaceScanView by id and type and assigns them to
 * its fields. unbind() clears both fields and the held target.
 */
package com.fc.clock.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.ft.lib_common.widget.BaseLottieAnimationView;

public class FaceScanView_ViewBinding implements Unbinder {
  private FaceScanView target;

  @UiThread
  public FaceScanView_ViewBinding(FaceScanView target, View source) {
    this.target = target;

    target.mFacePointFpv = Utils.findRequiredViewAsType(source, R.id.face_point_fpv, "field 'mFacePointFpv'", FacePointView.class);
    target.mScanLottie = Utils.findRequiredViewAsType(source, R.id.scan_lottie, "field 'mScanLottie'", BaseLottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceScanView target = this.target;
    // Calling unbind() a second time throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFacePointFpv = null;
    target.mScanLottie = null;
  }
}
