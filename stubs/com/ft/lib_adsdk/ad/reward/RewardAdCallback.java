// Stand-in for the ad SDK com.ft.lib_adsdk (not served by any registry): no network, every load answers at once with a ready ad.
package com.ft.lib_adsdk.ad.reward;

/** What happens while a reward video shows; callers override the names they use. */
public class RewardAdCallback {

    public void onAdShow() {
    }

    public void onVideoComplete() {
    }

    public void onComplete() {
    }

    public void onVideoError() {
    }

    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
    }

    public void onReward(boolean rewardVerify, int rewardAmount, String rewardName) {
    }

    public void onAdClose() {
    }

    public void onClose() {
    }

    public void onAdFinished(boolean isPlayOver, int allPlayNum, String allPlayTime) {
    }
}
