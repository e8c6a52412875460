/*
 * Connects CoinRewardDialog's annotated fields to views found by id in the inflated layout and
 * routes taps on tv_get_reward to onGetNextCoin. The constructor requires every view to exist.
 * unbind reverses the binding by nulling the fields and clearing the click listener; the dialog
 * calls it from onDestroyView.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.ft.lib_common.widget.BaseLottieAnimationView;

public class CoinRewardDialog_ViewBinding implements Unbinder {
  private CoinRewardDialog target;

  /**
   * Kept so unbind can remove the click listener after the target's field is nulled.
   */
  private View viewTvGetReward;

  @UiThread
  public CoinRewardDialog_ViewBinding(final CoinRewardDialog target, View source) {
    this.target = target;

    View view;
    target.mRewardAnimation = Utils.findRequiredViewAsType(source, R.id.lottie_coin_reward, "field 'mRewardAnimation'", BaseLottieAnimationView.class);
    target.mRewardBgAnimation = Utils.findRequiredViewAsType(source, R.id.lottie_coin_reward_bg, "field 'mRewardBgAnimation'", BaseLottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.tv_get_reward, "field 'mTvGetReward' and method 'onGetNextCoin'");
    target.mTvGetReward = Utils.castView(view, R.id.tv_get_reward, "field 'mTvGetReward'", TextView.class);
    viewTvGetReward = view;
    // Debounced, so taps arriving before the debounce resets are dropped and a burst does not
    // dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetNextCoin();
      }
    });
    target.mTvDoubleReward = Utils.findRequiredViewAsType(source, R.id.tv_double_reward, "field 'mTvDoubleReward'", TextView.class);
    target.mTvCoins = Utils.findRequiredViewAsType(source, R.id.tv_coins, "field 'mTvCoins'", TextView.class);
    target.mTvCoins2 = Utils.findRequiredViewAsType(source, R.id.tv_coins_2, "field 'mTvCoins2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinRewardDialog target = this.target;
    // A second unbind throws, so it must run once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRewardAnimation = null;
    target.mRewardBgAnimation = null;
    target.mTvGetReward = null;
    target.mTvDoubleReward = null;
    target.mTvCoins = null;
    target.mTvCoins2 = null;

    viewTvGetReward.setOnClickListener(null);
    viewTvGetReward = null;
  }
}
