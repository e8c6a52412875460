/*
 * Stores four views of the splash layout in a SplashActivity's fields; unbind nulls them again and
 * may run only once. No listeners are attached, so the activity wires its own callbacks onto these
 * views.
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

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in its message, if the id is missing from source or the
    // view has the wrong type.
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", ViewGroup.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.countDownView = Utils.findRequiredViewAsType(source, R.id.count_down_view, "field 'countDownView'", CircleCountDownProgressbar.class);
    target.mBottomLay = Utils.findRequiredViewAsType(source, R.id.bottom_lay, "field 'mBottomLay'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second call throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashContainer = null;
    target.imageView = null;
    target.countDownView = null;
    target.mBottomLay = null;
  }
}
