/*
 * Opens a given URL in a full-screen WebView inside its own activity. launch drops empty URLs and
 * passes the URL in the "key_url" extra. onCreate configures the WebView, with JavaScript and DOM
 * storage on and file access off, keeps link navigation inside it, and then loads that extra,
 * again skipping empty values.
 */
package com.to.tosdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.to.tosdk.R;

public class ToWebViewActivity extends Activity {

    private WebView webView;

    public static void launch(Context context, String url){
        // Returning early means no activity is started at all for a null or empty URL.
        if(TextUtils.isEmpty(url)) return;

        Intent intent = new Intent(context, ToWebViewActivity.class);
        intent.putExtra("key_url", url);
        context.startActivity(intent);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_web_view);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // On API 17 and above this activity object is exposed to page scripts under the name
        // "javatojs"; below that, the branch only removes the three named interfaces and exposes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "javatojs");
        } else {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load every clicked link itself instead of
                // handing it to another app.
                return false;
            }
        });
        String url = getIntent().getStringExtra("key_url");
        // Checked again because the activity can be started by an Intent not built through launch,
        // which may lack the extra.
        if(!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
    }
}
