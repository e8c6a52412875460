/*
 * Connects the download result dialog's annotated fields and click handler to views in its layout.
 * The constructor looks up each required view by id and casts it to the field type. It also sets
 * debouncing listeners on the claim and double buttons that forward to onClick. unbind nulls the
 * fields and removes both listeners, and it can run only once.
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
import com.robinhood.ticker.TickerView;

public class TaskDownloadCompleteRetDialogFragment_ViewBinding implements Unbinder {
  private TaskDownloadCompleteRetDialogFragment target;

  /**
   * Kept so unbind can remove the claim button's listener.
   */
  private View gotButtonView;

  private View doubleButtonView;

  @UiThread
  public TaskDownloadCompleteRetDialogFragment_ViewBinding(
      final TaskDownloadCompleteRetDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mCoinsCountText = Utils.findRequiredViewAsType(source, R.id.tv_coins_count, "field 'mCoinsCountText'", TickerView.class);
    target.mProgressLay = Utils.findRequiredViewAsType(source, R.id.progress_lay, "field 'mProgressLay'", ViewGroup.class);
    target.mProgressPb = Utils.findRequiredViewAsType(source, R.id.progress_pb, "field 'mProgressPb'", ProgressBar.class);
    // The claim button is both a field and a click target, so it is looked up once and cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.tv_i_got, "field 'mGotBtn' and method 'onClick'");
    target.mGotBtn = Utils.castView(view, R.id.tv_i_got, "field 'mGotBtn'", TextView.class);
    gotButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_lay, "field 'mAdLayout'", ViewGroup.class);
    target.mAdPreview = Utils.findRequiredViewAsType(source, R.id.fl_ad_preview, "field 'mAdPreview'", ViewGroup.class);
    // The double button has no field, only a click handler, so the view is kept just for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.tv_double, "method 'onClick'");
    doubleButtonView = view;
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
    TaskDownloadCompleteRetDialogFragment target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is what lets the fragment's null checks on mAdLayout and mGotBtn detect
    // that the views are gone.
    target.mCoinsCountText = null;
    target.mProgressLay = null;
    target.mProgressPb = null;
    target.mGotBtn = null;
    target.mAdLayout = null;
    target.mAdPreview = null;

    gotButtonView.setOnClickListener(null);
    gotButtonView = null;
    doubleButtonView.setOnClickListener(null);
    doubleButtonView = null;
  }
}
