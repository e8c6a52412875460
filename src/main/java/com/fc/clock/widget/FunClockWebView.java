/*
 * WebView that exposes itself to page script under the name FunClock and shows a loading dialog
 * while each page loads. loadUrl records the host of the page the app opens, and the WebViewClient
 * records every page that starts loading. actionFromJs, called from script on a thread other than
 * the UI thread, answers only while the current page is on that recorded host. Its actions return
 * the app key or the user token, or finish the hosting activity after posting an event or
 * launching another app.
 */
package com.fc.clock.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fc.clock.api.config.ApiKeys;
import com.fc.clock.controller.UserManager;
import com.fc.clock.ui.LoadingDialog;
import com.ft.lib_common.event.EventBus;
import com.ft.lib_common.event.EventMessage;
import com.ft.lib_common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给 JS 调用的 WebView，页面加载时显示加载框
 */
public class FunClockWebView extends WebView {

  private LoadingDialog loadingDialog;
  /** The host of the page the app loads; the bridge answers pages on it alone. */
  private volatile String appHost;
  /** The page in the view, set on the UI thread; the bridge is called on another thread. */
  private volatile String pageUrl;

  public FunClockWebView(Context context) {
    super(context);
    initWebView();
  }

  public FunClockWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initWebView();
  }

  public FunClockWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initWebView();
  }

  private void initWebView() {
    WebSettings settings = getSettings();
    // Pages are always fetched from the network rather than the cache.
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    settings.setJavaScriptEnabled(true);

    // Registers this view under the name FunClock; script can reach only its methods marked
    // @JavascriptInterface.
    addJavascriptInterface(this, "FunClock");

    setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Updated on redirects and link navigation as well, so the host check follows the page
        // actually shown.
        pageUrl = url;
        // Dismisses a dialog left by a page that never finished before showing a new one, so at
        // most one dialog is held.
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        LogUtils.debug("kiwi", "onPageStarted",url);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
        LogUtils.debug("kiwi", "onPageFinished",url);
      }
    });
  }

  @Override
  public void loadUrl(String url) {
    // Sets the only host the bridge answers; a later loadUrl call replaces it, and a URL without a
    // host leaves it null.
    appHost = Uri.parse(url).getHost();
    pageUrl = url;
    super.loadUrl(url);
  }

  /**
   * Whether the page is on the host of the page the app loaded. Pages of other sites, reached by
   * links or redirects, get no answers.
   */
  private boolean isAppPage(String url) {
    String host = url == null ? null : Uri.parse(url).getHost();
    // A null appHost makes every check fail, so the bridge answers nothing before loadUrl has been
    // called.
    return host != null && host.equals(appHost);
  }

  @JavascriptInterface
  public String actionFromJs(String action, String hybird) {
    LogUtils.debug("FunClockWebView", "actionFromJs", action, hybird);
    if (!isAppPage(pageUrl)) {
      return null;
    }


    // The JSON is parsed only as a check: the object is discarded and a parse error is just
    // printed, so the action still runs.
    if (!TextUtils.isEmpty(hybird)) {
      try {
        new JSONObject(hybird);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    String result = null;


    // Only the two GET actions return a value; the other actions act and return null, as does any
    // unknown action.
    switch (action) {
      case "GET_APP_KEY":
        result = getAppKey();
        break;
      case "GET_ACCESS_TOKEN":
        result = getAccessToken();
        break;
      case "MAKE_MORE_MONEY":
        finishWithResult();
        break;
      case "OPEN_WE_CHAT":
        openWeChat();
        break;
      default:
        break;
    }

    // The result may be a key or token, so its value is not logged
    LogUtils.debug("FunClockWebView", "actionFromJs", "result", result == null ? null : "***");
    return result;
  }

  /**
   * 获取AppKey
   */
  private String getAppKey() {
    return ApiKeys.APP_KEY;
  }

  /**
   * 获取访问令牌
   */
  private String getAccessToken() {
    return UserManager.getInstance().getToken();
  }

  /**
   * 发送事件并关闭页面
   */
  private void finishWithResult() {
    // Posts event code 100, then finishes the host; the view's context must be an Activity for the
    // cast to succeed.
    EventBus.post(new EventMessage(100));
    ((Activity) getContext()).finish();
  }

  /**
   * 打开微信
   */
  private void openWeChat() {
    // The launch intent is used only to find that package's launcher component; when it is not
    // installed the method returns without finishing.
    Intent launcherIntent = getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
    if (launcherIntent == null) {
      return;
    }
    // Rebuilds a MAIN/LAUNCHER intent in a new task, so the other app opens as if started from the
    // home screen.
    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
    homeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    homeIntent.setComponent(launcherIntent.getComponent());
    getContext().startActivity(homeIntent);
    ((Activity) getContext()).finish();
  }
}
