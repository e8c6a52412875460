/*
 * Shows an interaction ad whose id the caller supplies and closes itself when the ad flow ends.
 * start puts the id in the "extra_ad_id" extra, and onCreate reads the same key back. A missing or
 * empty id ends the activity before any request is made. Otherwise, a failed load or a closed ad
 * finishes the activity, and a loaded ad is shown on it.
 */
package com.fc.clock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fc.clock.app.AppApplication;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.interaction.InteractionAd;
import com.ft.lib_adsdk.listener.InteractionAdListener;

public class ExternalRedAdActivity extends Activity {
    public static void start(String adId) {
        Context appContext = AppApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(appContext, ExternalRedAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // onCreate reads this same key, so the two strings must stay equal.
        intent.putExtra("extra_ad_id", adId);
        appContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String adId = getIntent().getStringExtra("extra_ad_id");
        if (TextUtils.isEmpty(adId)) {
            finish();
            // Returning here keeps an empty id from ever reaching the ad request.
            return;
        }

        AdRequest request = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{adId})
                .build();

        AdManager.getInstance().loadInteractionAd(ExternalRedAdActivity.this, request, new InteractionAdListener() {
            @Override
            public void onLoadFailed() {
                ExternalRedAdActivity.this.finish();
            }

            @Override
            public void onAdLoaded(InteractionAd interactionAd) {
                interactionAd.show(ExternalRedAdActivity.this);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ExternalRedAdActivity.this.finish();
            }
        });
    }
}
