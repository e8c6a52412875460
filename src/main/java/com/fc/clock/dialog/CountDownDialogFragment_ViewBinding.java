/*
 * Binds CountDownDialogFragment's OK button and countdown text by id, routes OK taps to
 * onViewClick, and undoes both in unbind. Both views are required, and unbind throws if called a
 * second time.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class CountDownDialogFragment_ViewBinding implements Unbinder {
  private CountDownDialogFragment target;

  private View viewTvOk;

  @UiThread
  public CountDownDialogFragment_ViewBinding(final CountDownDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'mConfirm' and method 'onViewClick'");
    target.mConfirm = Utils.castView(view, R.id.tv_ok, "field 'mConfirm'", TextView.class);
    viewTvOk = view;
    // Debounced so a double tap on OK reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick();
      }
    });
    target.mCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'mCountDown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountDownDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfirm = null;
    target.mCountDown = null;

    // Cleared through the kept reference because mConfirm is already null at this point.
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
  }
}
