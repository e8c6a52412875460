/*
 * Shows an about page with a back toolbar, a version label and two rows that open web pages in a
 * browser. onCreate first inflates and wires the views through initLayout and initViews, then
 * calls showVersion, so versionView must be bound before showVersion runs. The toolbar is
 * stretched after the immersive status bar is applied, so its content sits below the bar.
 */
package com.fc.clock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.app.XActivity;
import com.fc.clock.utils.BrowserUtils;
import com.fc.clock.utils.FontUtils;
import com.fc.clock.utils.SystemBarUtils;

public class AboutActivity extends XActivity {

	public static Intent createIntent(Context context) {
		return new Intent(context, AboutActivity.class);
	}

	TextView versionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(savedInstanceState);
		showVersion(savedInstanceState);
	}

	protected void initLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
		initViews(savedInstanceState);
	}
	public void initViews(Bundle savedInstanceState) {
		setTitle(R.string.about);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.activitytextColorPrimary));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.about_ad).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAdsPage();
			}
		});
		findViewById(R.id.about_privacy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPrivacyPage();
			}
		});
		versionView = (TextView) findViewById(R.id.about_version);
		FontUtils.applyMediumFont((TextView) findViewById(R.id.about_name));

		SystemBarUtils.applyImmersiveStatusBar(getWindow());
		int statusBarHeight = SystemBarUtils.getStatusBarHeightIfVisible();
		// The status-bar height is added to both the toolbar height and its top padding, so the
		// title area keeps its size below the bar; a height of 0 leaves both unchanged.
		toolbar.getLayoutParams().height += statusBarHeight;
		toolbar.setPadding(toolbar.getPaddingLeft(), statusBarHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
	}

	/**
	 * The label always shows the literal text set here, and the bundle argument is not read.
	 */
	protected void showVersion(Bundle savedInstanceState) {
		String version = "1.0.0";
		versionView.setText(String.valueOf(version));
	}

	void openAdsPage() {
		BrowserUtils.openUrl(this, "https://m.facebook.com/ads/audience_network/");
	}

	void openPrivacyPage() {
		BrowserUtils.openUrl(this, "https://baidu.com");
	}

	@Override
	protected boolean isKeepAliveOnStop() {
		return true;
	}

}
