// Stand-in for the ad SDK com.ft.lib_adsdk (not served by any registry): no network, every load answers at once with a ready ad.
package com.ft.lib_adsdk.listener;

import com.ft.lib_adsdk.ad.reward.RewardAd;
import com.ft.lib_adsdk.ads.reward.RewardVideoAd;

/**
 * Load listener of reward videos. The ad arrives through onAdLoaded(RewardAd), which passes it on
 * to onRewardAdReady and onAdLoaded(RewardVideoAd) for callers that use those names. While the ad
 * shows, onRewardEarned and onAdFinished are reported here too.
 */
public class RewardAdListener {

    public void onAdLoaded(RewardAd ad) {
        onRewardAdReady(ad);
    }

    public void onRewardAdReady(RewardAd ad) {
        onAdLoaded((RewardVideoAd) ad);
    }

    public void onAdLoaded(RewardVideoAd ad) {
    }

    public void onAdLoaded() {
    }

    public void onRewardEarned() {
    }

    public void onAdFinished() {
    }

    public void onAdFailed() {
    }

    public void onError() {
    }
}
