/*
 * Wires a two-face detect screen's views into the activity and sends back-button clicks to its
 * onClick. The constructor looks up the title, header and both face scan views by id, failing if
 * any one is missing. It also installs a debouncing click listener on the back button. unbind
 * reverses every step and may run only once.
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

public class BaseDoubleDetectActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; once nulled, a second unbind call throws.
   */
  private BaseDoubleDetectActivity target;

  /**
   * Kept only so unbind can detach its click listener.
   */
  private View backView;

  @UiThread
  public BaseDoubleDetectActivity_ViewBinding(final BaseDoubleDetectActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleText'", TextView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", ViewGroup.class);
    target.mFaceFsv1 = Utils.findRequiredViewAsType(source, R.id.face_fsv1, "field 'mFaceFsv1'", FaceScanView.class);
    target.mFaceFsv2 = Utils.findRequiredViewAsType(source, R.id.face_fsv2, "field 'mFaceFsv2'", FaceScanView.class);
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
    BaseDoubleDetectActivity target = this.target;
    // Guards against a double unbind: the first call nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mHeaderLayout = null;
    target.mFaceFsv1 = null;
    target.mFaceFsv2 = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
