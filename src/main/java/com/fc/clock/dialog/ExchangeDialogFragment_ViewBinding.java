/*
 * Binds ExchangeDialogFragment's four TextView fields to its layout and attaches a debounced click
 * handler on tv_ok that calls onViewClick. The confirm view is found once, cast for the mConfirm
 * field and kept in confirmView so unbind can detach its listener. unbind then clears every field
 * and throws if called a second time.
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

public class ExchangeDialogFragment_ViewBinding implements Unbinder {
  private ExchangeDialogFragment target;

  private View confirmView;

  @UiThread
  public ExchangeDialogFragment_ViewBinding(final ExchangeDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'mConfirm' and method 'onViewClick'");
    target.mConfirm = Utils.castView(view, R.id.tv_ok, "field 'mConfirm'", TextView.class);
    confirmView = view;
    // DebouncingOnClickListener passes a tap to doClick only when no earlier tap is still being
    // handled, so rapid repeats do not call onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick();
      }
    });
    target.mBeanNum = Utils.findRequiredViewAsType(source, R.id.my_cash_num, "field 'mBeanNum'", TextView.class);
    target.mBalanceNum = Utils.findRequiredViewAsType(source, R.id.my_balance_num, "field 'mBalanceNum'", TextView.class);
    target.mTodayBean = Utils.findRequiredViewAsType(source, R.id.today_bean, "field 'mTodayBean'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfirm = null;
    target.mBeanNum = null;
    target.mBalanceNum = null;
    target.mTodayBean = null;

    // Detaching the listener drops the anonymous listener's hold on the old target before the view
    // reference is cleared.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
