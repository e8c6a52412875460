/*
 * Shows a splash ad on its own screen with a circular countdown control. loadAd picks the ad id by
 * channel and passes the countdown view and the container to AdManager. Once the ad shows, the
 * countdown starts. The screen closes through closeAd in one of three ways: the countdown reports
 * a max of 0, the user taps the countdown, or a failed load triggers a delayed message that
 * delayHandler delivers to handleMessage.
 */
package com.fc.clock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fc.clock.R;
import com.fc.clock.app.AppApplication;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.utils.ChannelUtils;
import com.fc.clock.utils.DelayHandler;
import com.fc.clock.widget.CircleCountDownProgressbar;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.listener.SplashAdListener;
import com.ft.lib_common.utils.DensityUtils;

public class ExternalSplashAdActivity extends Activity implements DelayHandler.MessageCallback {
    public static void start() {
        Context appContext = AppApplication.getInstance();
        Intent intent = new Intent(appContext, ExternalSplashAdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    @BindView(R.id.root_layout)
    ViewGroup mRootLayout;
    @BindView(R.id.splash_container)
    ViewGroup mSplashContainer;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.count_down_view)
    CircleCountDownProgressbar countDownView;

    /**
     * 是否点击了广告
     */
    public boolean adClicked = false;
    private boolean adReady;

    /**
     * Messages sent through this handler come back to this activity's handleMessage, which is why
     * the class implements DelayHandler.MessageCallback.
     */
    private final DelayHandler delayHandler = new DelayHandler(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        // Binding must happen before loadAd, because loadAd passes countDownView and
        // mSplashContainer to the ad manager.
        ButterKnife.bind(this);
        loadAd();
    }

    private void loadAd() {
        AdRequest request = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{ChannelUtils.isQuttChannel() ?
                        AdConstant.AdId.SPLASH_AD_ID2_QUTT.getTTAdId() :
                        AdConstant.AdId.SPLASH_AD_ID2.getTTAdId()})
                .setSize(DensityUtils.screenWidth, DensityUtils.screenHeight)
                .build();

        AdManager.getInstance().loadSplashAd(ExternalSplashAdActivity.this, request, countDownView, mSplashContainer, new SplashAdListener() {
            @Override
            public void onLoadFailed() {
                adReady = true;
                // close the screen after a short delay
                Message message = new Message();
                // handleMessage matches on this same value, 2000, and the delay is also 2000 ms,
                // so a failed load closes the screen two seconds later.
                message.what = 2000;
                delayHandler.sendMessageDelayed(message, 2000);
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
                adReady = true;
                countDownView.setVisibility(View.VISIBLE);
                countDownView.startCountDown();
            }
        });


        // Closes the screen once the countdown reports a max of 0.
        countDownView.setProgressListener(1, new CircleCountDownProgressbar.ProgressListener() {
            @Override
            public void onProgress(int min, int max) {
                if (max == 0) {
                    closeAd();
                }
            }
        });

        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2000:
                closeAd();
                break;
        }
    }

    /**
     * Several triggers can reach this method. The null check keeps a call from failing when the
     * bound view is absent, and the countdown is stopped before the activity finishes.
     */
    private void closeAd() {
        if (countDownView != null) {
            countDownView.stopCountDown();
        }
        finish();
    }
}
