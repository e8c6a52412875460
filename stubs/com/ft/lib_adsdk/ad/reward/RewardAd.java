// Stand-in for the ad SDK com.ft.lib_adsdk (not served by any registry): no network, every load answers at once with a ready ad.
package com.ft.lib_adsdk.ad.reward;

import com.ft.lib_adsdk.ads.reward.RewardVideoAd;
import com.ft.lib_adsdk.listener.RewardAdListener;

/** The name most callers use for RewardVideoAd. */
public class RewardAd extends RewardVideoAd {

    public RewardAd(RewardAdListener listener) {
        super(listener);
    }
}
