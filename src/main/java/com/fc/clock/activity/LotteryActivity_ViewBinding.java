/*
 * Binds LotteryActivity's fifteen @BindView fields to views found in the inflated root, and sends
 * clicks on the lottie_coin view to the activity's onClick. unbind undoes this once: it nulls
 * those fields and removes the coin listener, and a second call throws.
 */
package com.fc.clock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.ui.view.CarouselView;
import com.fc.clock.ui.view.LotteryBoxView;
import com.fc.clock.ui.view.SignProgressView;
import com.fc.clock.ui.view.TurnTableView;
import com.fc.clock.widget.CommonHeaderView;
import com.ft.lib_common.widget.BaseLottieAnimationView;

public class LotteryActivity_ViewBinding implements Unbinder {
  private LotteryActivity target;

  /**
   * lottie_coin has no field in the activity, so this reference is the only way unbind can reach
   * the view to remove its listener.
   */
  private View coinView;

  /**
   * A missing id in source makes the matching lookup throw with the quoted name, so the layout
   * must contain all sixteen ids.
   */
  @UiThread
  public LotteryActivity_ViewBinding(final LotteryActivity target, View source) {
    this.target = target;

    View view;
    target.mHeaderChv = Utils.findRequiredViewAsType(source, R.id.header_chv, "field 'mHeaderChv'", CommonHeaderView.class);
    target.mTurntable = Utils.findRequiredViewAsType(source, R.id.lottery_layout, "field 'mTurntable'", TurnTableView.class);
    target.rewardLayout = Utils.findRequiredViewAsType(source, R.id.reward_layout, "field 'rewardLayout'", ConstraintLayout.class);
    target.mRemindCount = Utils.findRequiredViewAsType(source, R.id.remind_count, "field 'mRemindCount'", TextView.class);
    target.mayLike = Utils.findRequiredViewAsType(source, R.id.may_like, "field 'mayLike'", TextView.class);
    target.mAddition = Utils.findRequiredViewAsType(source, R.id.additional_rewards, "field 'mAddition'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'mContainer'", CardView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", SignProgressView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.auto_draw, "field 'checkBox'", AppCompatCheckBox.class);
    target.mBox5 = Utils.findRequiredViewAsType(source, R.id.box_5, "field 'mBox5'", LotteryBoxView.class);
    target.mBox30 = Utils.findRequiredViewAsType(source, R.id.box_30, "field 'mBox30'", LotteryBoxView.class);
    target.mBox60 = Utils.findRequiredViewAsType(source, R.id.box_60, "field 'mBox60'", LotteryBoxView.class);
    target.mBox100 = Utils.findRequiredViewAsType(source, R.id.box_100, "field 'mBox100'", LotteryBoxView.class);
    target.gifboxAnimation = Utils.findRequiredViewAsType(source, R.id.lottie_double, "field 'gifboxAnimation'", BaseLottieAnimationView.class);
    target.carouselView = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carouselView'", CarouselView.class);
    view = Utils.findRequiredView(source, R.id.lottie_coin, "method 'onClick'");
    coinView = view;
    // The listener captures target. Clicks are debounced, so a quick double tap calls onClick
    // once; this matters because onClick starts an activity and finishes this one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is taken and cleared before anything else, so a repeated call throws; afterwards
    // every activity field set by the constructor is null, and those views must not be used.
    LotteryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderChv = null;
    target.mTurntable = null;
    target.rewardLayout = null;
    target.mRemindCount = null;
    target.mayLike = null;
    target.mAddition = null;
    target.mContainer = null;
    target.mProgress = null;
    target.checkBox = null;
    target.mBox5 = null;
    target.mBox30 = null;
    target.mBox60 = null;
    target.mBox100 = null;
    target.gifboxAnimation = null;
    target.carouselView = null;

    // Detaching the listener drops its captured reference to the activity.
    coinView.setOnClickListener(null);
    coinView = null;
  }
}
