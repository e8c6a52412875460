/*
 * Shows a web page from the key_url extra in a full-screen WebView and reports a reward action for
 * its key_type once the user first interacts. Touch releases and key presses set userTouched and
 * call triggerPageAction, which calls the RewardController action matching the page type at most
 * once per activity. A five-second PageTimer, started in onStart and cancelled in onPause, sets
 * timerElapsed and also calls triggerPageAction. Leaving through back posts an EventMessage
 * carrying the page type, while the coin button opens another screen and finishes without posting.
 */
package com.fc.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.app.XActivity;
import com.fc.clock.controller.reward.RewardController;
import com.fc.clock.navigation.ActivityIntentFactory;
import com.ft.lib_common.event.EventBus;
import com.ft.lib_common.event.EventMessage;

public class WebActivity extends XActivity {

    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.cl_web_title)
    ConstraintLayout mHeaderLayout;
    @BindView(R.id.tv_title)
    TextView mTitleText;

    /**
     * Page type from key_type; it selects the reward action and travels in the event posted on
     * leaving.
     */
    private String pageType;
    private PageTimer readingTimer;
    private boolean timerElapsed;
    /**
     * Guards triggerPageAction so the reward action runs at most once per activity instance.
     */
    private boolean reported;
    /**
     * Set on a touch release or key press; a cancelled gesture clears it again.
     */
    private boolean userTouched;

    public static void start(Context context, String url, String pageType) {
        // Flags 0 leaves the intent's flags untouched.
        startWithFlags(context, url, 0, pageType);
    }

    public static void startWithFlags(Context context, String url, int flags, String pageType) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_type", pageType);
        // Nonzero flags replace the intent's flags as a whole through setFlags rather than being
        // added.
        if (flags != 0) {
            intent.setFlags(flags);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Observes events without consuming them; every event still continues to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                userTouched = false;
                break;
            // Only a completed touch counts as interaction: ACTION_UP marks it and may report,
            // while DOWN and MOVE do nothing.
            case MotionEvent.ACTION_UP:
                userTouched = true;
                triggerPageAction();
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_web;
    }

    @Override
    protected View getHeaderView() {
        return mHeaderLayout;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down half of a key press counts, so one press triggers once rather than on both
        // down and up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            userTouched = true;
            triggerPageAction();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        final String url = getIntent().getStringExtra("key_url");
        pageType = getIntent().getStringExtra("key_type");

        configureWebView(mWebView, url);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    // Returning false lets the WebView try the URL itself when no app took it.
                    return false;
                }

                // Every other URL is loaded in this same WebView rather than an external browser.
                webView.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Keeps the current header unless the title is non-empty, not URL-like and at most
                // 9 characters: a 6-letter title is shown, while one of 12 letters or one starting
                // with http is ignored.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http") && title.length() < 10) {
                    mTitleText.setText(title);
                }
            }
        });

        // An empty or missing URL leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }

        // Five seconds in total, ticking each second; onTick does nothing, so only onFinish
        // matters.
        readingTimer = new PageTimer(5000, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart restarts a full five-second countdown; readingTimer must already exist from
        // initViews.
        readingTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground before five seconds cancels the countdown so onFinish does not
        // fire.
        readingTimer.cancel();
    }

    private void configureWebView(WebView mWebView, final String url) {
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);     //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);   // 缩放至屏幕的大小
        webSettings.setTextZoom(100);// 设置文本的缩放倍数 ，默认为100
        // -1 is WebSettings.LOAD_DEFAULT, the normal cache behavior.
        webSettings.setCacheMode(-1);
        webSettings.setAppCacheMaxSize(1024 * 1024);
        // Database storage lives in the app-private directory named cache.
        webSettings.setDatabasePath(getDir("cache", Context.MODE_PRIVATE).getPath());
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSavePassword(false);
        // setMixedContentMode exists only from API 21; here HTTP content on HTTPS pages is always
        // blocked.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Downloads are not handled in the app: the download URL is opened with ACTION_VIEW by
        // another app.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                final Uri uri = Uri.parse(s);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    private void triggerPageAction() {
        // Reports the page type once, after the first user interaction
        if (userTouched && !reported) {
            // The four type checks are independent; only a matching type calls RewardController,
            // and any other type just sets reported.
            if (pageType.equals("H5_ALIPAY")) {
                RewardController.RewardActions.INSTANCE.withdrawAlipay();
            }
            if (pageType.equals("H5_COIN")) {
                RewardController.RewardActions.INSTANCE.withdrawCoin();
            }
            if (pageType.equals("H5_DAILY_RED_PACKAGE")) {
                RewardController.RewardActions.INSTANCE.withdrawDailyRedPackage();
            }
            if (pageType.equals("H5_RED_PACKAGE")) {
                RewardController.RewardActions.INSTANCE.withdrawRedPackage();
            }
            // Set even when no type matched, so later interactions never report.
            reported = true;
        } else if (timerElapsed) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after super has begun finishing, with id 8 and the page type as payload.
        EventBus.post(new EventMessage(8, pageType));
    }

    @Override
    protected boolean useImmersiveStatusBar() {
        return true;
    }

    /**
     * Inner class so onFinish can set the activity's timerElapsed and call triggerPageAction
     * directly.
     */
    class PageTimer extends CountDownTimer {

        public PageTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            timerElapsed = true;
            // Reports only when a touch or key has already set userTouched and nothing has been
            // reported yet.
            triggerPageAction();
        }
    }

    @OnClick({R.id.iv_back, R.id.lottie_coin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lottie_coin:
                // Opens the screen ActivityIntentFactory builds from these arguments, then
                // finishes without posting the leave event.
                Intent intent = ActivityIntentFactory.create(this, "", true);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_back:
                finish();
                // Posts the same event as onBackPressed, so both exits report the page type.
                EventBus.post(new EventMessage(8, pageType));
                break;
            default:
                break;
        }
    }
}
