/*
 * Fills in the hooks of CoinsObtainResultDialogFragment from the arguments that show() stores.
 * show() packs the coin count under "increase_count" with a native ad id and an interaction ad id.
 * getAdId hands back the native id. onIgotClick loads an interaction ad with the other id and
 * shows it once it has loaded.
 */
package com.fc.clock.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.interaction.InteractionAd;
import com.ft.lib_adsdk.listener.InteractionAdListener;

/**
 * The doubled coins after a reward video, with a native ad; closing it shows an interaction ad.
 */
public class CoinDoubleDialog extends CoinsObtainResultDialogFragment {
    private static final String KEY_NATIVE_AD_ID = "native_ad_id";
    private static final String KEY_INTERACTION_AD_ID = "interaction_ad_id";

    public static void show(FragmentManager fm, int coin, String nativeAdId, String interactionAdId) {
        CoinDoubleDialog dialog = new CoinDoubleDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("increase_count", coin);
        bundle.putString(KEY_NATIVE_AD_ID, nativeAdId);
        bundle.putString(KEY_INTERACTION_AD_ID, interactionAdId);
        dialog.setArguments(bundle);
        dialog.showDialog(fm);
    }

    @Override
    public String getAdId() {
        // Null when show() was given a null native id.
        return getArguments().getString(KEY_NATIVE_AD_ID);
    }

    @Override
    public String getTitleText() {
        return "翻倍成功";
    }

    @Override
    public void onIgotClick() {
        String adId = getArguments().getString(KEY_INTERACTION_AD_ID);
        // Nothing is loaded without an interaction id or a host activity.
        if (adId == null || getActivity() == null) {
            return;
        }
        // Captured so the later load callback checks and uses the same activity.
        final android.app.Activity activity = getActivity();
        AdRequest request = new AdRequest.AdRequestBuilder().setAdIds(new String[]{adId}).build();
        AdManager.getInstance().loadInteractionAd(activity, request, new InteractionAdListener() {
            @Override
            public void onAdLoaded(InteractionAd ad) {
                // The ad is skipped if the activity started finishing while it loaded.
                if (!activity.isFinishing()) {
                    ad.show(activity);
                }
            }
        });
    }
}
