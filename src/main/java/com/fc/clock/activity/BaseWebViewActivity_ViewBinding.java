/*
 * Wires the web screen's WebView, title, coin animation view and header layout into the activity.
 * Debounced click listeners on the coin and back button both call the activity's onClick, which
 * tells them apart by view id. unbind nulls all four fields, detaches both listeners and may run
 * only once.
 */
package com.fc.clock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.ft.lib_common.widget.BaseLottieAnimationView;

public class BaseWebViewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private BaseWebViewActivity target;

  private View coinView;

  private View backView;

  @UiThread
  public BaseWebViewActivity_ViewBinding(final BaseWebViewActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleText'", TextView.class);
    // The coin view is looked up once and used both as a typed field and as a click source;
    // castView checks that it is a BaseLottieAnimationView.
    view = Utils.findRequiredView(source, R.id.lottie_coin, "field 'mCoinLottieView' and method 'onClick'");
    target.mCoinLottieView = Utils.castView(view, R.id.lottie_coin, "field 'mCoinLottieView'", BaseLottieAnimationView.class);
    // Both coinView and backView are kept only so unbind can remove their listeners.
    coinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.cl_web_title, "field 'mHeaderLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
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
    BaseWebViewActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mTitleText = null;
    target.mCoinLottieView = null;
    target.mHeaderLayout = null;

    coinView.setOnClickListener(null);
    coinView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
