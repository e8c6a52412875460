package com.to.tosdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tmsdk.ManagerCreator;
import com.tmsdk.module.ad.AdConfig;
import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.activity.view.ToDownloadAdActivity;
import com.to.tosdk.activity.view.ToRewardAdActivity;
import com.to.tosdk.callback.AdInfo;
import com.to.tosdk.callback.RewardVideoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a reward ad of the coin video position: a video ad plays in ToRewardAdActivity, an ad
 * without a video shows its app for a countdown in ToDownloadAdActivity. The screen's presenter
 * takes the listener and tells it what happens to the ad; with no ad at all it hears onAdError.
 */
public class VideoAdHelper {

    private static RewardVideoListener pendingListener;

    public static void showRewardVideo(final Activity activity, final int adType, final RewardVideoListener listener) {
        new Thread() {
            @Override
            public void run() {
                List<StyleAdEntity> ads = null;
                AdManager adManager = ManagerCreator.getManager(AdManager.class);
                if (adManager != null) {
                    List<AdConfig> configs = new ArrayList<>();
                    Bundle bundle = new Bundle();
                    bundle.putInt(AdConfig.AD_KEY.AD_NUM.name(), 1);
                    configs.add(new AdConfig(AdConfig.BUSINESS.COIN_VIDEO_EXIT, bundle));
                    ads = adManager.getMultPositionAdByList(configs, 5000L).get(configs.get(0));
                }
                final boolean hasAd = ads != null && !ads.isEmpty();
                final boolean video = hasAd && !TextUtils.isEmpty(ads.get(0).mVideoUrl);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!hasAd) {
                            listener.onAdError(new AdInfo());
                            return;
                        }
                        pendingListener = listener;
                        if (video) {
                            ToRewardAdActivity.launch(activity, adType);
                        } else {
                            ToDownloadAdActivity.launch(activity, adType);
                        }
                    }
                });
            }
        }.start();
    }

    /** The listener of the ad screen being opened, handed over once. */
    public static RewardVideoListener takeListener() {
        RewardVideoListener listener = pendingListener;
        pendingListener = null;
        return listener;
    }
}
