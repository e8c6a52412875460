/*
 * Connects TaskCompleteResultDialogFragment to its layout. The constructor looks up three required
 * views into the fragment's fields and attaches click listeners to the two buttons, which forward
 * to onClick; unbind reverses all of it. Both buttons use DebouncingOnClickListener in addition to
 * the fragment's own ClickHelper check.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class TaskCompleteResultDialogFragment_ViewBinding implements Unbinder {
  private TaskCompleteResultDialogFragment target;

  /**
   * Kept so that unbind can remove the listener set on this view.
   */
  private View iGotView;

  private View watchContinueView;

  @UiThread
  public TaskCompleteResultDialogFragment_ViewBinding(
          final TaskCompleteResultDialogFragment target,
          View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field name if the ID is missing from the layout
    // or the view has another type.
    target.mCoinsCountText = Utils.findRequiredViewAsType(source, R.id.tv_coins_count, "field 'mCoinsCountText'", TextView.class);
    target.mProgressLay = Utils.findRequiredViewAsType(source, R.id.progress_lay, "field 'mProgressLay'", ViewGroup.class);
    target.mProgressPb = Utils.findRequiredViewAsType(source, R.id.progress_pb, "field 'mProgressPb'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_i_got, "method 'onClick'");
    iGotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.watch_continue_tv, "method 'onClick'");
    watchContinueView = view;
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
    TaskCompleteResultDialogFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoinsCountText = null;
    target.mProgressLay = null;
    target.mProgressPb = null;

    iGotView.setOnClickListener(null);
    iGotView = null;
    watchContinueView.setOnClickListener(null);
    watchContinueView = null;
  }
}
