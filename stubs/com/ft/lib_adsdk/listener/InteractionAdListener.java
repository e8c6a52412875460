// Stand-in for the ad SDK com.ft.lib_adsdk (not served by any registry): no network, every load answers at once with a ready ad.
package com.ft.lib_adsdk.listener;

import com.ft.lib_adsdk.ad.interaction.InteractionAd;

/** Load listener of interaction ads; InteractionAd.show reports onAdShow and onAdClosed here. */
public class InteractionAdListener {

    public void onAdLoaded(InteractionAd ad) {
    }

    public void onAdShow() {
    }

    public void onAdClosed() {
    }

    public void onAdFailed() {
    }

    public void onError() {
    }

    public void onLoadError() {
    }

    public void onLoadFailed() {
    }
}
