/*
 * Binds the header view and the web view of a WithdrawH5Activity from a root view by id and clears
 * both on unbind. A missing or mistyped view fails in the constructor, and a second unbind throws.
 */
package com.fc.clock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.widget.CommonHeaderView;
import com.fc.clock.widget.FunClockWebView;

public class WithdrawH5Activity_ViewBinding implements Unbinder {
  private WithdrawH5Activity target;

  @UiThread
  public WithdrawH5Activity_ViewBinding(WithdrawH5Activity target, View source) {
    this.target = target;

    target.mHeaderChv = Utils.findRequiredViewAsType(source, R.id.header_chv, "field 'mHeaderChv'", CommonHeaderView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", FunClockWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawH5Activity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderChv = null;
    target.mWebView = null;
  }
}
