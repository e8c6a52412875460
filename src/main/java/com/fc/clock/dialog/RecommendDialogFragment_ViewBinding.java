/*
 * Binds RecommendDialogFragment's title, subtitle, banner and button text by id. It wires the try
 * area to onTryClick and the no thanks text to onNoThanksClick. unbind clears those fields and
 * listeners exactly once.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class RecommendDialogFragment_ViewBinding implements Unbinder {
  private RecommendDialogFragment target;

  /**
   * Kept only so unbind can remove the listeners; neither clickable view has a field in the
   * fragment.
   */
  private View viewTryItNow;

  private View viewNoThanks;

  @UiThread
  public RecommendDialogFragment_ViewBinding(final RecommendDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleText'", TextView.class);
    target.mSubtitleText = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mSubtitleText'", TextView.class);
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'mBannerView'", ImageView.class);
    // tv_try_it_now is only the label, while the separate v_try_it_now view below receives the
    // click.
    target.mTryNowText = Utils.findRequiredViewAsType(source, R.id.tv_try_it_now, "field 'mTryNowText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.v_try_it_now, "method 'onTryClick'");
    viewTryItNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls onTryClick without the view, because the fragment already knows its type from the
        // arguments.
        target.onTryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_no_thanks, "method 'onNoThanksClick'");
    viewNoThanks = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoThanksClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendDialogFragment target = this.target;
    // Throws if unbind runs again after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mSubtitleText = null;
    target.mBannerView = null;
    target.mTryNowText = null;

    // Listeners are removed after the fields are nulled; neither step depends on the other.
    viewTryItNow.setOnClickListener(null);
    viewTryItNow = null;
    viewNoThanks.setOnClickListener(null);
    viewNoThanks = null;
  }
}
