// Stand-in for the ad SDK com.ft.lib_adsdk (not served by any registry): no network, every load answers at once with a ready ad.
package com.ft.lib_adsdk.listener;

import com.ft.lib_adsdk.ad.video.FullScreenVideoAd;

public class FullScreenVideoLoadListener {

    public void onAdLoaded(FullScreenVideoAd ad) {
    }

    public void onLoadFailed() {
    }
}
