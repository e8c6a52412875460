/*
 * Hosts a full-screen interaction ad and closes itself when the ad flow ends. start launches it
 * from the application context, and onCreate requests an ad with a single fixed id through
 * AdManager. A loaded ad is shown on this activity. A failed load or a closed ad finishes the
 * activity, and the activity sets no content view of its own.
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
import com.ft.lib_adsdk.ad.interaction.InteractionAd;
import com.ft.lib_adsdk.listener.InteractionAdListener;

public class ExternalFullScreenAdActivity extends Activity {
    public static void start() {
        Context appContext = AppApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(appContext, ExternalFullScreenAdActivity.class);
        // NEW_TASK is needed because the start request comes from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdRequest request = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{AdConstant.AdId.INTERACTION_EXTERNAL_FULL_AD_ID.getTTAdId()})
                .build();

        // The activity stays open only until one of two events: the load fails or the shown ad is
        // closed.
        AdManager.getInstance().loadFullScreenInteractionAd(ExternalFullScreenAdActivity.this, request, new InteractionAdListener() {
            @Override
            public void onLoadFailed() {
                ExternalFullScreenAdActivity.this.finish();
            }

            @Override
            public void onAdLoaded(InteractionAd interactionAd) {
                interactionAd.show(ExternalFullScreenAdActivity.this);
            }


            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ExternalFullScreenAdActivity.this.finish();
            }
        });
    }
}
