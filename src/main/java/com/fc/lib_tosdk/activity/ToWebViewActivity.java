/*
 * Shows a URL in a WebView with JavaScript and DOM storage enabled. start passes the URL in the
 * "key_url" extra and initView loads it. Links followed in the page stay in this WebView because
 * shouldOverrideUrlLoading returns false. The activity itself is exposed to page scripts under the
 * name "javatojs".
 */
package com.fc.lib_tosdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fc.lib_tosdk.R;
import com.ft.lib_common.base.BaseActivity;

public class ToWebViewActivity extends BaseActivity {

    static public void start(Context context, String url) {
        // Empty or null URLs return without starting anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, ToWebViewActivity.class);
        intent.putExtra("key_url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_to_web_view;
    }

    private WebView webView;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "javatojs");
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        String url = getIntent().getStringExtra("key_url");
        if (!TextUtils.isEmpty(url)) {
            // 加载网页地址
            webView.loadUrl(url);
        }
    }
}
