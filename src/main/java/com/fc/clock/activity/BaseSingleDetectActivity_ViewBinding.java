/*
 * Wires a single-face detect screen's title, header and face scan view into the activity. It also
 * sends debounced back-button clicks to the activity's onClick. Lookups fail if a required view is
 * missing. unbind nulls the fields, detaches the listener and may run only once.
 */
package com.fc.clock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.ui.view.FaceScanView;

public class BaseSingleDetectActivity_ViewBinding implements Unbinder {
  private BaseSingleDetectActivity target;

  /**
   * Kept so unbind can remove the listener it set.
   */
  private View backView;

  @UiThread
  public BaseSingleDetectActivity_ViewBinding(final BaseSingleDetectActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleText'", TextView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", ViewGroup.class);
    target.mFaceFsv = Utils.findRequiredViewAsType(source, R.id.face_fsv, "field 'mFaceFsv'", FaceScanView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSingleDetectActivity target = this.target;
    // The first unbind nulls target, so a repeated call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mHeaderLayout = null;
    target.mFaceFsv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
