/*
 * Binds a CommonHeaderView's title text view and back image to its fields and routes back-image
 * clicks to onBackClick through a debouncing click listener. unbind reverses this by clearing the
 * fields and the listener, and it may run only once, since a second call finds the target already
 * null and throws.
 */
package com.fc.clock.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class CommonHeaderView_ViewBinding implements Unbinder {
  private CommonHeaderView target;

  private View backView;

  @UiThread
  public CommonHeaderView_ViewBinding(final CommonHeaderView target, View source) {
    this.target = target;

    View view;
    target.mTitleFtv = Utils.findRequiredViewAsType(source, R.id.title_ftv, "field 'mTitleFtv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'mTitleBack' and method 'onBackClick'");
    target.mTitleBack = Utils.castView(view, R.id.back_iv, "field 'mTitleBack'", ImageView.class);
    // Kept so unbind can detach the click listener from the same view.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleFtv = null;
    target.mTitleBack = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
