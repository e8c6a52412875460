/*
 * Shows a splash ad with a countdown, then opens MainActivity, or simply closes when the caller
 * only wants the ad. onInit decides the path. In the first splash of the process it also requests
 * the phone-state permission and creates the ConfigController instance. A later splash that is not
 * ad-only skips straight to the main screen. Several signals lead out of the screen: the countdown
 * reaching zero, a tap on the countdown, the delayed message sent when there is no ad, and certain
 * onResume cases. They share the resumed, stopped, adClicked and adShowing flags, and all of them
 * leave through goToMain.
 */
package com.fc.clock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.fc.clock.R;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.component.app.BaseActivity;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.ConfigController;
import com.fc.clock.utils.ChannelUtils;
import com.fc.clock.utils.DelayHandler;
import com.fc.clock.widget.CircleCountDownProgressbar;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.listener.SplashAdListener;
import com.ft.lib_common.utils.DensityUtils;
import com.ft.lib_common.utils.LogUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class SplashActivity extends BaseActivity
    implements DelayHandler.MessageCallback {
  @BindView(R.id.splash_container)
  ViewGroup mSplashContainer;
  @BindView(R.id.image)
  ImageView imageView;
  @BindView(R.id.count_down_view)
  CircleCountDownProgressbar countDownView;

  @BindView(R.id.bottom_lay)
  ViewGroup mBottomLay;

  /**
   * Static, so it lasts for the whole process; every onInit sets it to true at the end.
   */
  public static boolean hasShownSplash;
  private final DelayHandler handler = new DelayHandler(this);

  public boolean onlyShowAd;
  private boolean adShowing;
  /**
   * Also set by onCountdownEnd, so it means either "in the foreground" or "the countdown ended
   * while paused".
   */
  public boolean resumed = false;
  public boolean adClicked = false;
  /**
   * Set in onStop and never cleared, so any later onResume goes straight to the main screen.
   */
  private boolean stopped;

  public static void start(Context context, boolean isOnlyShowAd) {
    Intent intent = new Intent(context, SplashActivity.class);
    intent.putExtra("is_only_show_ad", isOnlyShowAd);

    // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
    if (!(context instanceof Activity)) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  protected void onInit(@Nullable Bundle savedInstanceState) {
    super.onInit(savedInstanceState);
    onlyShowAd = getIntent().getBooleanExtra("is_only_show_ad", false);
    if (!hasShownSplash) {
      checkPermissions();
      // Asks for the configuration now, so that the main screen's first build reads the answer.
      ConfigController.getInstance();
    }
    // First splash: the ad is shown. A later splash with onlyShowAd true: the ad is shown. A later
    // splash with onlyShowAd false: goes straight to main.
    if (hasShownSplash && !onlyShowAd) {
      goToMain();
    } else {
      showSplashAd();
    }

    hasShownSplash = true;
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Leaves when coming back after onStop (for example, after an ad's landing page), after an ad
    // click, or when resumed is already true because the countdown ended while paused; pending
    // messages are removed first so the delayed no-ad exit cannot call goToMain a second time.
    if (stopped || resumed || adClicked) {
      handler.removeCallbacksAndMessages(null);
      goToMain();
    }
    resumed = true;
    LogUtil.d("SplashActivity", "onResume");
  }

  @Override
  protected void onPause() {
    super.onPause();
    resumed = false;
    LogUtil.d("SplashActivity", "onPause");
  }

  @Override
  protected void onStop() {
    super.onStop();
    stopped = true;
    LogUtil.d("SplashActivity", "onStop");
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back and home key events are consumed, so the key press does not dismiss the splash.
    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void checkPermissions() {
    String[] permissions = { "android.permission.READ_PHONE_STATE" };
    // requestEachCombined emits one combined result, and reportStartup runs for it whether the
    // permission was granted or not.
    new RxPermissions(this).requestEachCombined(permissions)
        .subscribe(new Consumer<Permission>() {
          @Override
          public void accept(Permission permission) throws Exception {
            LogUtil.d("SplashActivity", "checkPermissions "
                + permission.name
                + " "
                + permission.granted);
            reportStartup();
          }
        });
  }

  /**
   * While in the foreground (resumed true), leaves at once; if paused, it only sets resumed, so
   * the next onResume sees true and leaves.
   */
  private void onCountdownEnd() {
    if (resumed) {
      goToMain();
    }
    resumed = true;
  }

  private void goToMain() {
    if (countDownView != null) {
      countDownView.stopCountDown();
    }

    // When onlyShowAd is set, the activity only finishes and no new screen is started; otherwise
    // this activity's extras are passed on to MainActivity.
    if (!onlyShowAd) {
      Intent intent = new Intent(this, MainActivity.class);
      intent.putExtras(getIntent());
      startActivity(intent);
    }
    finish();
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      // Sent by onNoAd with a delay of 2000 ms, so when there is no ad the screen closes two
      // seconds after the no-network image appears.
      case 2000:
        goToMain();
        break;
      case 1:
        if (!adShowing) {
          goToMain();
        }
        break;
    }
  }

  private void showSplashAd() {
    AdConstant.AdId adId = ChannelUtils.isQuttChannel() ? AdConstant.AdId.SPLASH_AD_ID_QUTT
        : AdConstant.AdId.SPLASH_AD_ID;
    AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder().setAdIds(
        new String[] { adId.getTTAdId() });
    int screenWidth = DensityUtils.screenWidth;
    // the ad area takes seven eighths of the screen height
    int screenHeight = DensityUtils.screenHeight * 7 / 8;
    builder.setSize(screenWidth, screenHeight);
    AdManager.getInstance()
        .show(this, builder.build(), countDownView, mSplashContainer, new SplashAdListener() {
          @Override
          public void onNoAd() {
            // Sets adShowing to true even when there is no ad, shows the no-network image and
            // schedules the exit described at message 2000.
            adShowing = true;
            imageView.setImageResource(R.drawable.ic_no_network);
            Message message = new Message();
            message.what = 2000;
            handler.sendMessageDelayed(message, 2000);
          }

          @Override
          public void onAdDismissed() {

          }

          @Override
          public void onAdClicked() {
            adClicked = true;
          }

          @Override
          public void onAdShow() {
            adShowing = true;
            countDownView.setVisibility(View.VISIBLE);
            countDownView.startCountDown();
          }
        });

    // The countdown reaching zero is what calls onCountdownEnd.
    countDownView.setProgressListener(1, new CircleCountDownProgressbar.ProgressListener() {
      @Override
      public void onProgress(int max, int progress) {
        if (progress == 0) {
          onCountdownEnd();
        }
      }
    });
    // Tapping the countdown skips the rest of the ad and leaves at once.
    countDownView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        goToMain();
      }
    });
  }

  private void reportStartup() {
    // Called once for each emission of the permission request, whatever the result.
    Analytics.report(new EventBuilder().setEventName("u0000"));
  }

  @Override
  protected boolean needsTitleBar() {
    return false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_splash;
  }
}
