/*
 * Butter Knife binding that fills a SignInItemView's reward image and day label fields from a
 * source view hierarchy, and unbind later nulls them. The constructor fails if either id is
 * missing or has the wrong type, and a second unbind on the same binding throws.
 */
package com.fc.clock.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class SignInItemView_ViewBinding implements Unbinder {
  private SignInItemView target;

  @UiThread
  public SignInItemView_ViewBinding(SignInItemView target, View source) {
    this.target = target;

    target.mRewardIv = Utils.findRequiredViewAsType(source, R.id.reward_iv, "field 'mRewardIv'", ImageView.class);
    target.mDayTv = Utils.findRequiredViewAsType(source, R.id.day_tv, "field 'mDayTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInItemView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRewardIv = null;
    target.mDayTv = null;
  }
}
