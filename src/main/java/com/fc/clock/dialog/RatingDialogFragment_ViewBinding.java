/*
 * Looks up tv_ok into RatingDialogFragment.mOk, failing if the layout lacks it, and clears the
 * field on unbind. It wires no listener, because the fragment sets its own.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class RatingDialogFragment_ViewBinding implements Unbinder {
  private RatingDialogFragment target;

  @UiThread
  public RatingDialogFragment_ViewBinding(RatingDialogFragment target, View source) {
    this.target = target;

    target.mOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RatingDialogFragment target = this.target;
    // Calling unbind twice throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOk = null;
  }
}
