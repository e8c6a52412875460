/*
 * Assigns ScanQrCodeDialogFragment's OK text and QR image fields by view id. It sets no listeners
 * because the dialog registers its own. unbind nulls both fields.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class ScanQrCodeDialogFragment_ViewBinding implements Unbinder {
  private ScanQrCodeDialogFragment target;

  @UiThread
  public ScanQrCodeDialogFragment_ViewBinding(ScanQrCodeDialogFragment target, View source) {
    this.target = target;

    target.mOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mOk'", TextView.class);
    target.mQrCode = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mQrCode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanQrCodeDialogFragment target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOk = null;
    target.mQrCode = null;
  }
}
