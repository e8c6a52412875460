/*
 * Shows a web page whose URL arrives in the launching intent, under a header whose back button
 * closes the screen. start builds that intent and does nothing for an empty URL, and initPage
 * reads the same KEY_URL extra and loads it if present. onDestroy clears the web view's history,
 * cache and form data before destroying it.
 */
package com.fc.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.fc.clock.R;
import com.fc.clock.app.XActivity;
import com.fc.clock.widget.CommonHeaderView;
import com.fc.clock.widget.FunClockWebView;

public class WithdrawH5Activity extends XActivity {


    @BindView(R.id.header_chv)
    CommonHeaderView mHeaderChv;

    public static final String KEY_URL = "key_url";
    @BindView(R.id.web_view)
    FunClockWebView mWebView;

    public static void start(Context context, String mUrl) {
        // TextUtils.isEmpty is true for both null and "", so either value returns without
        // launching anything.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        Intent intent = new Intent(context, WithdrawH5Activity.class);
        intent.putExtra(KEY_URL, mUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_h5;
    }

    @Override
    protected void initPage(@Nullable Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        mHeaderChv.setOnBackClickListener(new CommonHeaderView.OnBackClickListener() {
            @Override
            public void onBackClick(View view) {
                WithdrawH5Activity.this.finish();
            }
        });
        String url = getIntent().getStringExtra(KEY_URL);
        // Checked again because the activity can be started by an intent that did not go through
        // start.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing has to happen before destroy, since a WebView must not be used after it is
        // destroyed.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.destroy();
        }
    }
}
