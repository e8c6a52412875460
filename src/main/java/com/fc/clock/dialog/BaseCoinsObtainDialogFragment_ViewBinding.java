/*
 * Connects BaseCoinsObtainDialogFragment's annotated fields and its btn1 click method to views in
 * an inflated layout, and undoes that connection on unbind. The constructor looks up each view by
 * id, casts it to the field's type and assigns it. A missing or wrongly typed view fails with a
 * message naming the field. The btn1 view is kept in obtainView so that unbind can detach its
 * click listener, and unbind may be called only once.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.ft.lib_common.widget.BaseLottieAnimationView;
import com.robinhood.ticker.TickerView;

public class BaseCoinsObtainDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private BaseCoinsObtainDialogFragment target;

  private View obtainView;

  @UiThread
  public BaseCoinsObtainDialogFragment_ViewBinding(final BaseCoinsObtainDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.mIconView = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIconView'", ImageView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleText'", TextView.class);
    target.mTitleLeftView = Utils.findRequiredViewAsType(source, R.id.iv_title_left, "field 'mTitleLeftView'", ImageView.class);
    target.mTitleRightView = Utils.findRequiredViewAsType(source, R.id.iv_title_right, "field 'mTitleRightView'", ImageView.class);
    target.mCoinsCountText = Utils.findRequiredViewAsType(source, R.id.tv_coins_count, "field 'mCoinsCountText'", TickerView.class);
    // btn1 backs both a field and the click method, so it is found once and then cast separately;
    // the message names both uses.
    view = Utils.findRequiredView(source, R.id.btn1, "field 'mObtainText' and method 'onViewClick'");
    target.mObtainText = Utils.castView(view, R.id.btn1, "field 'mObtainText'", TextView.class);
    obtainView = view;
    // The debouncing listener drops a rapid repeat tap before forwarding to onViewClick, so a
    // quick double tap does not run onObtainClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_lay, "field 'mAdLayout'", ViewGroup.class);
    target.mAdPreview = Utils.findRequiredViewAsType(source, R.id.fl_ad_preview, "field 'mAdPreview'", ViewGroup.class);
    target.mCoinRainLottie = Utils.findRequiredViewAsType(source, R.id.coin_rain_lottie, "field 'mCoinRainLottie'", BaseLottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseCoinsObtainDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call fails at the check above instead of
    // nulling the fields again.
    this.target = null;

    target.mIconView = null;
    target.mTitleText = null;
    target.mTitleLeftView = null;
    target.mTitleRightView = null;
    target.mCoinsCountText = null;
    target.mObtainText = null;
    target.mAdLayout = null;
    target.mAdPreview = null;
    target.mCoinRainLottie = null;

    // The anonymous listener holds the fragment, so detaching it keeps the view from holding the
    // fragment after unbind.
    obtainView.setOnClickListener(null);
    obtainView = null;
  }
}
