/*
 * Hosts a full-screen video ad and closes itself when the ad flow ends. start launches it from the
 * application context, and onCreate requests one fixed ad id sized to the full screen width and
 * height from DensityUtils. A failed load finishes the activity at once. A loaded ad is shown with
 * its own listener, and that listener finishes the activity when the video is closed. Unlike the
 * interaction ads, the close callback belongs to the show listener, not the load listener.
 */
package com.fc.clock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fc.clock.app.AppApplication;
import com.fc.clock.constants.ad.AdConstant;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.video.FullScreenVideoAd;
import com.ft.lib_adsdk.ad.video.FullScreenVideoAdListener;
import com.ft.lib_adsdk.listener.FullScreenVideoLoadListener;
import com.ft.lib_common.utils.DensityUtils;

public class ExternalFullScreenVideoAdActivity extends Activity {
    public static void start() {
        Context appContext = AppApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(appContext, ExternalFullScreenVideoAdActivity.class);
        // NEW_TASK is needed because the start request comes from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdRequest request = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{AdConstant.AdId.FULL_SCREEN_VIDEO_EXTRA_POWER.getTTAdId()})
                .setSize(DensityUtils.screenWidth, DensityUtils.screenHeight)
                .build();

        AdManager.getInstance().loadFullScreenVideoAd(ExternalFullScreenVideoAdActivity.this, request, new FullScreenVideoLoadListener() {
            @Override
            public void onLoadFailed() {
                ExternalFullScreenVideoAdActivity.this.finish();
            }

            @Override
            public void onAdLoaded(FullScreenVideoAd fullScreenAd) {
                // The close event arrives on this second listener, so finishing on close has to be
                // registered here at show time.
                fullScreenAd.show(ExternalFullScreenVideoAdActivity.this, new FullScreenVideoAdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        ExternalFullScreenVideoAdActivity.this.finish();
                    }
                });
            }

        });
    }
}
