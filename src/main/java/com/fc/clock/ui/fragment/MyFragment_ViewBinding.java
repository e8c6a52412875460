/*
 * Connects MyFragment's view fields to the inflated layout and later clears them. The constructor
 * looks up each of the 23 views by id and assigns it to the matching field of the target, and
 * unbind sets those same fields back to null and forgets the target. No listeners are attached
 * here; MyFragment sets them itself in setClickListeners.
 */
package com.fc.clock.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.component.ui.widget.image.RoundImageView;
import com.fc.clock.ui.view.FadingScrollView;
import com.fc.clock.ui.view.MyItemView;
import com.fc.clock.ui.view.QuicklyWithdrawView;
import com.fc.clock.widget.CommonHeaderView;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    // Each lookup throws with a message naming the field when the id is missing from the layout or
    // the view has another type, so the layout must contain all 23 ids.
    target.mHeaderChv = Utils.findRequiredViewAsType(source, R.id.header_chv, "field 'mHeaderChv'", CommonHeaderView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickName'", TextView.class);
    target.ivUserLogin = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivUserLogin'", RoundImageView.class);
    target.fadingScrollView = Utils.findRequiredViewAsType(source, R.id.nest_scroll, "field 'fadingScrollView'", FadingScrollView.class);
    // nacLayout, myBalanceLayout and mMyBalance are declared as plain View, so only their presence
    // is checked, not their type.
    target.nacLayout = Utils.findRequiredView(source, R.id.nac_layout, "field 'nacLayout'");
    target.background = Utils.findRequiredViewAsType(source, R.id.img_background, "field 'background'", ImageView.class);
    target.myBalanceLayout = Utils.findRequiredView(source, R.id.my_balance, "field 'myBalanceLayout'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mCash = Utils.findRequiredViewAsType(source, R.id.cash_num, "field 'mCash'", TextView.class);
    target.mBeanNum = Utils.findRequiredViewAsType(source, R.id.bean_num, "field 'mBeanNum'", TextView.class);
    target.mWithdraw = Utils.findRequiredViewAsType(source, R.id.goto_withdraw, "field 'mWithdraw'", TextView.class);
    target.mExchange = Utils.findRequiredViewAsType(source, R.id.goto_exchange, "field 'mExchange'", TextView.class);
    target.myBalance = Utils.findRequiredViewAsType(source, R.id.text_balance, "field 'myBalance'", TextView.class);
    target.mMyBalance = Utils.findRequiredView(source, R.id.my_balance_layout, "field 'mMyBalance'");
    target.mQrCode = Utils.findRequiredViewAsType(source, R.id.qrcode, "field 'mQrCode'", MyItemView.class);
    target.mRelative = Utils.findRequiredViewAsType(source, R.id.relatives, "field 'mRelative'", MyItemView.class);
    target.mFriend = Utils.findRequiredViewAsType(source, R.id.friends, "field 'mFriend'", MyItemView.class);
    target.mRecord = Utils.findRequiredViewAsType(source, R.id.record, "field 'mRecord'", MyItemView.class);
    target.mSetting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'mSetting'", ImageView.class);
    target.mCash1 = Utils.findRequiredViewAsType(source, R.id.cash_num_1, "field 'mCash1'", QuicklyWithdrawView.class);
    target.mCash2 = Utils.findRequiredViewAsType(source, R.id.cash_num_2, "field 'mCash2'", QuicklyWithdrawView.class);
    target.mCash3 = Utils.findRequiredViewAsType(source, R.id.cash_num_3, "field 'mCash3'", QuicklyWithdrawView.class);
    target.mAdPreview = Utils.findRequiredViewAsType(source, R.id.fl_ad_preview, "field 'mAdPreview'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every bound field of the fragment is null, so fragment code that runs late, such
    // as the ad callback, must check a field before using it.
    target.mHeaderChv = null;
    target.tvNickName = null;
    target.ivUserLogin = null;
    target.fadingScrollView = null;
    target.nacLayout = null;
    target.background = null;
    target.myBalanceLayout = null;
    target.mRecyclerView = null;
    target.mCash = null;
    target.mBeanNum = null;
    target.mWithdraw = null;
    target.mExchange = null;
    target.myBalance = null;
    target.mMyBalance = null;
    target.mQrCode = null;
    target.mRelative = null;
    target.mFriend = null;
    target.mRecord = null;
    target.mSetting = null;
    target.mCash1 = null;
    target.mCash2 = null;
    target.mCash3 = null;
    target.mAdPreview = null;
  }
}
