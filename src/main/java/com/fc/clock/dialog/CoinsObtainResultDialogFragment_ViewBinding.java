/*
 * Binds CoinsObtainResultDialogFragment's five view fields by id and sends taps on tv_i_got to its
 * onClick with the tapped view, which lets onClick switch on the id. Every view is required, so a
 * layout missing any of these ids fails at bind time. unbind nulls the fields, clears the
 * listener, and may run only once.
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

public class CoinsObtainResultDialogFragment_ViewBinding implements Unbinder {
  private CoinsObtainResultDialogFragment target;

  /**
   * Held apart from mIgotTv so the listener can be cleared after the field is nulled.
   */
  private View viewTvIGot;

  @UiThread
  public CoinsObtainResultDialogFragment_ViewBinding(final CoinsObtainResultDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.mCoinsCountText = Utils.findRequiredViewAsType(source, R.id.tv_coins_count, "field 'mCoinsCountText'", TickerView.class);
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_lay, "field 'mAdLayout'", ViewGroup.class);
    target.mAdPreview = Utils.findRequiredViewAsType(source, R.id.fl_ad_preview, "field 'mAdPreview'", ViewGroup.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_i_got, "field 'mIgotTv' and method 'onClick'");
    target.mIgotTv = Utils.castView(view, R.id.tv_i_got, "field 'mIgotTv'", TextView.class);
    viewTvIGot = view;
    // Debounced so fast repeat taps do not run onIgotClick and dismiss twice.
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
    CoinsObtainResultDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoinsCountText = null;
    target.mAdLayout = null;
    target.mAdPreview = null;
    target.mTitleText = null;
    target.mIgotTv = null;

    viewTvIGot.setOnClickListener(null);
    viewTvIGot = null;
  }
}
