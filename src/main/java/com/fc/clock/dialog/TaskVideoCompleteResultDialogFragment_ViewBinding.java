/*
 * Connects the video result dialog's annotated fields and click handler to its layout. The
 * constructor looks up each required view by id and casts it to the field type. It also sets
 * debouncing listeners on the claim and continue buttons that forward to onClick. unbind clears
 * the fields and both listeners, and it throws if called twice.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.robinhood.ticker.TickerView;

public class TaskVideoCompleteResultDialogFragment_ViewBinding implements Unbinder {
  private TaskVideoCompleteResultDialogFragment target;

  /**
   * Kept only so unbind can remove the claim button's listener.
   */
  private View gotButtonView;

  private View continueButtonView;

  @UiThread
  public TaskVideoCompleteResultDialogFragment_ViewBinding(
      final TaskVideoCompleteResultDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mCoinsCountText = Utils.findRequiredViewAsType(source, R.id.tv_coins_count, "field 'mCoinsCountText'", TickerView.class);
    target.mProgressLay = Utils.findRequiredViewAsType(source, R.id.progress_lay, "field 'mProgressLay'", ViewGroup.class);
    target.mProgressPb = Utils.findRequiredViewAsType(source, R.id.progress_pb, "field 'mProgressPb'", ProgressBar.class);
    // The claim button has no field here, only a click handler.
    view = Utils.findRequiredView(source, R.id.tv_i_got, "method 'onClick'");
    gotButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The continue button reaches the same onClick, which tells the two buttons apart by view id.
    view = Utils.findRequiredView(source, R.id.btn1_tv, "method 'onClick'");
    continueButtonView = view;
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
    TaskVideoCompleteResultDialogFragment target = this.target;
    // A second unbind throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoinsCountText = null;
    target.mProgressLay = null;
    target.mProgressPb = null;

    gotButtonView.setOnClickListener(null);
    gotButtonView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
