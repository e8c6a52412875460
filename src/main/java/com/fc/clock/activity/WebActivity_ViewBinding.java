/*
 * Binds a WebActivity's web view, title text and header layout from a root view. Clicks on the
 * back icon and on the coin animation view are routed to the activity's single onClick through
 * debounced listeners. The constructor must run before the activity touches those fields. unbind
 * reverses it by nulling the fields and removing both listeners, and calling it a second time
 * throws.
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

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on.
   */
  private View viewBack;

  private View viewLottieCoin;

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleText'", TextView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.cl_web_title, "field 'mHeaderLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    // Both clickable views call the same target.onClick, so the activity has to tell them apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lottie_coin, "method 'onClick'");
    viewLottieCoin = view;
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
    WebActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mTitleText = null;
    target.mHeaderLayout = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLottieCoin.setOnClickListener(null);
    viewLottieCoin = null;
  }
}
