package com.fc.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.app.XActivity;
import com.fc.clock.utils.FontUtils;
import com.fc.clock.utils.ScreenUtils;
import com.fc.clock.utils.BrowserUtils;

@SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
public class AboutActivity extends XActivity {

    // Null until setupToolbar runs; showVersion writes into it, so calling showVersion first would
    // throw.
    TextView versionText;

    // Returns an explicit intent for this screen; the caller decides how to start it.
    public static Intent createIntent(Context context) {
        Intent openSettingIntent = new Intent(context, AboutActivity.class);
        return openSettingIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
        showVersion(savedInstanceState);
    }

    protected void initViews(Bundle savedInstanceState) {
        // The content view must be set before any findViewById in setupToolbar, or every lookup
        // returns null.
        setContentView(R.layout.activity_about);
        Analytics.report(new EventBuilder().setName("click_my_about"));
        setupToolbar(savedInstanceState);
    }

    public void setupToolbar(final Bundle savedInstanceState) {
        setTitle(R.string.about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.activitytextColorPrimary));
        setSupportActionBar(toolbar);
        // The action bar is non-null here only because setSupportActionBar was called on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.about_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdNetwork();
            }
        });
        findViewById(R.id.about_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });

        versionText = (TextView) findViewById(R.id.about_version);
        TextView nameText = (TextView) findViewById(R.id.about_name);
        FontUtils.applyMediumFont(nameText);

        // With a translucent status bar the toolbar draws underneath it. The toolbar grows by the
        // status bar height and uses that height as top padding. For example, a 56 px toolbar with
        // a 24 px status bar becomes 80 px tall with 24 px top padding, so the title stays below
        // the bar.
        ScreenUtils.setTranslucentStatus(getWindow());
        int statusBarHeight = ScreenUtils.getStatusBarHeight();
        toolbar.getLayoutParams().height += statusBarHeight;
        toolbar.setPadding(toolbar.getPaddingLeft(), statusBarHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());

        setCopyrightMargins(0, ScreenUtils.getNavigationBarHeight(this));

        Analytics.report(new EventBuilder().setName("show_my_about"));
    }

    /**
     * 修改版权信息的Margin
     */
    private void setCopyrightMargins(int marginTop, int marginBottom) {
        // The cast needs tv_copyright's parent to be a RelativeLayout. The params are edited in
        // place and picked up by the first layout pass, since this runs during onCreate.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.tv_copyright).getLayoutParams();
        layoutParams.topMargin = marginTop;
        layoutParams.bottomMargin = marginBottom;
    }

    protected void showVersion(Bundle savedInstanceState) {
        // The version text is a literal in code and is not read from package info.
        versionText.setText(String.valueOf("1.7.0"));
    }

    void openAdNetwork() {
        BrowserUtils.openUrl(this, "https://m.facebook.com/ads/audience_network/");
    }

    void openPrivacyPolicy() {
        BrowserUtils.openUrl(this, "https://baidu.com");
    }

    @Override
    protected boolean isKeepAliveOnStop() {
        return true;
    }
}
