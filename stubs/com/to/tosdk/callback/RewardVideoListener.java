// Stand-in for the ToSdk ad SDK (com.to.tosdk, not served by any registry): no network.
package com.to.tosdk.callback;

public interface RewardVideoListener {

    void onAdLoad(boolean lastNoEcpm, AdInfo adInfo);

    void onAdShow(AdInfo adInfo);

    void onAdClick(AdInfo adInfo);

    void onAdSkip(AdInfo adInfo);

    void onAdError(AdInfo adInfo);

    void onVideoComplete(AdInfo adInfo);

    void onAdFinish(AdInfo adInfo);

    void onAdClose(AdInfo adInfo);
}
