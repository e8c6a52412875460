/*
 * Wires the three stat TextViews of a StepDataFragment from its inflated view. The constructor
 * looks each one up by id and type, and unbind() nulls them along with the held target.
 */
package com.fc.clock.ui.fragment.step.data;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class StepDataFragment_ViewBinding implements Unbinder {
  private StepDataFragment target;

  @UiThread
  public StepDataFragment_ViewBinding(StepDataFragment target, View source) {
    this.target = target;

    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'mTvDistance'", TextView.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
    target.mTvCalories = Utils.findRequiredViewAsType(source, R.id.tv_calories, "field 'mTvCalories'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StepDataFragment target = this.target;
    // A second unbind() call finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDistance = null;
    target.mTvDuration = null;
    target.mTvCalories = null;
  }
}
