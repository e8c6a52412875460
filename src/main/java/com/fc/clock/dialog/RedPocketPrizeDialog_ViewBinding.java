/*
 * Binds RedPocketPrizeDialog's views from the inflated layout and routes clicks on the double and
 * continue buttons to its onViewClick. The constructor fills the dialog's fields by view id and
 * keeps the two clickable views. unbind nulls those fields and removes the listeners, and it can
 * run only once.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.robinhood.ticker.TickerView;

public class RedPocketPrizeDialog_ViewBinding implements Unbinder {
  private RedPocketPrizeDialog target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View doubleBtnView;

  private View gotBtnView;

  @UiThread
  public RedPocketPrizeDialog_ViewBinding(final RedPocketPrizeDialog target, View source) {
    this.target = target;

    View view;
    target.mCoinsCountText = Utils.findRequiredViewAsType(source, R.id.tv_coins_count, "field 'mCoinsCountText'", TickerView.class);
    target.mCheckInTipsText = Utils.findRequiredViewAsType(source, R.id.tv_last_tips, "field 'mCheckInTipsText'", TextView.class);
    // One lookup serves both the mDoubleBtn field and the click handler; findRequiredView throws
    // if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_double, "field 'mDoubleBtn' and method 'onViewClick'");
    target.mDoubleBtn = Utils.castView(view, R.id.tv_double, "field 'mDoubleBtn'", TextView.class);
    doubleBtnView = view;
    // DebouncingOnClickListener drops repeated rapid clicks before forwarding to onViewClick,
    // which tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_i_got, "field 'mGotBtn' and method 'onViewClick'");
    target.mGotBtn = Utils.castView(view, R.id.tv_i_got, "field 'mGotBtn'", TextView.class);
    gotBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_lay, "field 'mAdLayout'", ViewGroup.class);
    target.mAdPreview = Utils.findRequiredViewAsType(source, R.id.fl_ad_preview, "field 'mAdPreview'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPocketPrizeDialog target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoinsCountText = null;
    target.mCheckInTipsText = null;
    target.mDoubleBtn = null;
    target.mGotBtn = null;
    target.mAdLayout = null;
    target.mAdPreview = null;

    doubleBtnView.setOnClickListener(null);
    doubleBtnView = null;
    gotBtnView.setOnClickListener(null);
    gotBtnView = null;
  }
}
