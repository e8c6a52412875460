/*
 * Finds tv_get_report in the source view and assigns it to AdButton's mGetReportText; unbind
 * clears that field and the stored target. findRequiredViewAsType fails when the view is missing,
 * and a second unbind throws IllegalStateException.
 */
package com.fc.clock.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class AdButton_ViewBinding implements Unbinder {
  private AdButton target;

  @UiThread
  public AdButton_ViewBinding(AdButton target, View source) {
    this.target = target;

    target.mGetReportText = Utils.findRequiredViewAsType(source, R.id.tv_get_report, "field 'mGetReportText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGetReportText = null;
  }
}
