/*
 * Connects the step dialog's input field and confirm handler to its layout. The constructor finds
 * the required views, and its debouncing listener calls confirm. unbind clears the field and the
 * listener and throws if it runs twice.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class TestStepDialog_ViewBinding implements Unbinder {
  private TestStepDialog target;

  /**
   * Kept so unbind can remove the confirm button's listener.
   */
  private View confirmButtonView;

  @UiThread
  public TestStepDialog_ViewBinding(final TestStepDialog target, View source) {
    this.target = target;

    View view;
    target.mEtStep = Utils.findRequiredViewAsType(source, R.id.et_step, "field 'mEtStep'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'confirm'");
    confirmButtonView = view;
    // The debouncing listener filters rapid repeat taps before confirm is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TestStepDialog target = this.target;
    // Clearing target first makes any later unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtStep = null;

    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
