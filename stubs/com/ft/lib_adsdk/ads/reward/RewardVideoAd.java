// Stand-in for the ad SDK com.ft.lib_adsdk (not served by any registry): no network, every load answers at once with a ready ad.
package com.ft.lib_adsdk.ads.reward;

import android.app.Activity;

import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.ad.reward.RewardAdCallback;
import com.ft.lib_adsdk.listener.RewardAdListener;

/**
 * A reward video: when shown it is watched to the end and its reward verified; the user closes it
 * a moment later (CLOSE_DELAY), as one closes a real video's end card.
 */
public class RewardVideoAd {

    static final long CLOSE_DELAY = 1000;

    private final RewardAdListener listener;

    public RewardVideoAd(RewardAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, final RewardAdCallback callback) {
        AdManager.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdShow();
                callback.onVideoComplete();
                callback.onComplete();
                callback.onRewardVerify(true, 0, "");
                callback.onReward(true, 0, "");
                listener.onRewardEarned();
            }
        });
        AdManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onAdClose();
                callback.onClose();
                callback.onAdFinished(true, 1, "");
                listener.onAdFinished();
            }
        }, CLOSE_DELAY);
    }
}
