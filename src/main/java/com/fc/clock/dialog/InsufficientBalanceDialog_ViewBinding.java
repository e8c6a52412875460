/*
 * Butter Knife binding that assigns the dialog's button field from the inflated layout, failing if
 * the view is missing or is not a Button. unbind nulls that field again. A second unbind throws,
 * because the first one clears the target reference.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class InsufficientBalanceDialog_ViewBinding implements Unbinder {
  private InsufficientBalanceDialog target;

  @UiThread
  public InsufficientBalanceDialog_ViewBinding(InsufficientBalanceDialog target, View source) {
    this.target = target;

    target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.more_task, "field 'mPositiveButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InsufficientBalanceDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPositiveButton = null;
  }
}
