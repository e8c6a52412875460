/*
 * Connects the four BindView fields of ExternalSplashAdActivity to views found by id under the
 * given root view. Utils.findRequiredViewAsType throws when an id is missing or has a different
 * type. unbind clears the target and then each field, and a second unbind call throws
 * IllegalStateException.
 */
package com.fc.clock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.widget.CircleCountDownProgressbar;

public class ExternalSplashAdActivity_ViewBinding implements Unbinder {
  private ExternalSplashAdActivity target;

  @UiThread
  public ExternalSplashAdActivity_ViewBinding(ExternalSplashAdActivity target, View source) {
    this.target = target;

    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", ViewGroup.class);
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", ViewGroup.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.countDownView = Utils.findRequiredViewAsType(source, R.id.count_down_view, "field 'countDownView'", CircleCountDownProgressbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExternalSplashAdActivity target = this.target;
    // A null target means the bindings were already cleared, so a repeated call throws instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mSplashContainer = null;
    target.imageView = null;
    target.countDownView = null;
  }
}
