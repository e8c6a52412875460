/*
 * Shows one settings switch for the screen-lock option, under a toolbar drawn beneath a
 * translucent status bar. onCreate builds the toolbar, sets the root margins and binds views, in
 * that order. It then sets the switch from AppSettings, and after that the Butter Knife binding
 * sends each toggle to onCheckedChanged. Pressing the toolbar's up arrow closes this screen and
 * opens the main screen.
 */
package com.fc.clock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.fc.clock.R;
import com.fc.clock.app.XActivity;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.navigation.ActivityIntentFactory;
import com.fc.clock.utils.ScreenUtils;
import com.fc.clock.widget.switchbutton.SwitchButton;
import com.ft.lib_common.utils.StatusBarUtil;

/**
 * Settings screen with one switch that mirrors and writes AppSettings' screen-lock flag.
 */
public class ScreenLockSettingActivity extends XActivity {
  @BindView(R.id.alarm_setting_screen_locker)
  SwitchButton mSwitchButton;

  public static void start(Activity activity) {
    activity.startActivity(new Intent(activity, ScreenLockSettingActivity.class));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_alarm_lock_settings);
    setTitle(R.string.Settings);
    final Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitleTextColor(getResources().getColor(R.color.activitytextColorPrimary));
    ScreenUtils.setTranslucentStatus(getWindow());
    // Makes the toolbar taller by the status bar height and uses that height as its top padding,
    // so the title clears the status bar; for example, a 56 px toolbar with a 24 px status bar
    // becomes 80 px tall with 24 px of top padding.
    int height = ScreenUtils.getStatusBarHeight();
    toolbar.getLayoutParams().height += height;
    toolbar.setPadding(toolbar.getPaddingLeft(), height, toolbar.getPaddingRight(),
        toolbar.getPaddingBottom());
    setSupportActionBar(toolbar);

    // Not null here, because setSupportActionBar was just called with the toolbar.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Up navigation opens a new main screen, built by ActivityIntentFactory with an empty string,
    // instead of just returning to the previous screen.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
        ScreenLockSettingActivity.this.startActivity(
            ActivityIntentFactory.createMainIntent(ScreenLockSettingActivity.this, ""));
      }
    });

    // A top margin of 0 and a bottom margin equal to the navigation bar height keep the content
    // above the navigation bar.
    setRootMargins(0, ScreenUtils.getNavigationBarHeight(this));
    // Has to come before the next line, since mSwitchButton stays null until bind runs.
    ButterKnife.bind(this);
    mSwitchButton.setChecked(AppSettings.getInstance(this).isScreenLocker());
    StatusBarUtil.setStatusBarTint(this, mSwitchButton);
  }

  /**
   * The root view's parent must be a CoordinatorLayout, since its layout params are cast to
   * CoordinatorLayout.LayoutParams; any other parent throws ClassCastException.
   */
  private void setRootMargins(int top, int bottom) {
    CoordinatorLayout.LayoutParams layoutParams =
        (CoordinatorLayout.LayoutParams) findViewById(R.id.alarm_setting_root).getLayoutParams();
    layoutParams.topMargin = top;
    layoutParams.bottomMargin = bottom;
  }

  /**
   * Every toggle is written straight to AppSettings, and true is always passed as the second
   * argument.
   */
  @OnCheckedChanged(R.id.alarm_setting_screen_locker)
  public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    AppSettings settings = AppSettings.getInstance(this);
    settings.setScreenLocker(b, true);
  }
}
