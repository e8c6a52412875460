/*
 * Stores the header view of the guide layout in a StepEarnGuideActivity's mHeaderView; unbind
 * nulls it again and may run only once.
 */
package com.fc.clock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.widget.CommonHeaderView;

public class StepEarnGuideActivity_ViewBinding implements Unbinder {
  private StepEarnGuideActivity target;

  @UiThread
  public StepEarnGuideActivity_ViewBinding(StepEarnGuideActivity target, View source) {
    this.target = target;

    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header_chv, "field 'mHeaderView'", CommonHeaderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StepEarnGuideActivity target = this.target;
    // A repeated unbind throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
  }
}
