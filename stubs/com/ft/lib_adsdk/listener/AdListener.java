// Stand-in for the ad SDK com.ft.lib_adsdk (not served by any registry): no network, every load answers at once with a ready ad.
package com.ft.lib_adsdk.listener;

import com.ft.lib_adsdk.ad.feed.AdView;

/** Load listener of feed ads; the failure hooks are named as the callers name them. */
public class AdListener {

    public void onAdLoaded(AdView adView) {
        onLoaded(adView);
    }

    public void onLoaded(AdView adView) {
    }

    public void onAdFailed() {
    }

    public void onAdError() {
    }

    public void onError() {
    }

    public void onFailed() {
    }

    public void onLoadError() {
    }
}
