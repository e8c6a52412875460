/*
 * Looks up seven views of a WithdrawActivity by id in a root view, assigns them to its fields, and
 * clears them again on unbind. Every lookup is required, so a layout that lacks one of the ids or
 * holds the wrong view type fails in the constructor. No listeners are attached here because
 * WithdrawActivity sets up its own clicks. A second unbind throws.
 */
package com.fc.clock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.widget.CommonHeaderView;
import com.fc.clock.widget.SelectAmount;

public class WithdrawActivity_ViewBinding implements Unbinder {
  private WithdrawActivity target;

  @UiThread
  public WithdrawActivity_ViewBinding(WithdrawActivity target, View source) {
    this.target = target;

    // The quoted description is used only in the error message when the view is missing or has
    // another type.
    target.mHeaderChv = Utils.findRequiredViewAsType(source, R.id.header_chv, "field 'mHeaderChv'", CommonHeaderView.class);
    target.oneYuan = Utils.findRequiredViewAsType(source, R.id.one, "field 'oneYuan'", SelectAmount.class);
    target.fiveYuan = Utils.findRequiredViewAsType(source, R.id.five, "field 'fiveYuan'", SelectAmount.class);
    target.tenYuan = Utils.findRequiredViewAsType(source, R.id.ten, "field 'tenYuan'", SelectAmount.class);
    target.withdrawNow = Utils.findRequiredViewAsType(source, R.id.withdraw_now, "field 'withdrawNow'", Button.class);
    target.redPocketContent = Utils.findRequiredViewAsType(source, R.id.red_pocket_content, "field 'redPocketContent'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance_num, "field 'tvBalance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawActivity target = this.target;
    // Nulling target before clearing the fields makes a repeated unbind throw rather than clear
    // them again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderChv = null;
    target.oneYuan = null;
    target.fiveYuan = null;
    target.tenYuan = null;
    target.withdrawNow = null;
    target.redPocketContent = null;
    target.tvBalance = null;
  }
}
