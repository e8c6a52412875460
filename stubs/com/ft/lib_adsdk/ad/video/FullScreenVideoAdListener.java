// Stand-in for the ad SDK com.ft.lib_adsdk (not served by any registry): no network, every load answers at once with a ready ad.
package com.ft.lib_adsdk.ad.video;

public class FullScreenVideoAdListener {

    public void onAdShow() {
    }

    public void onAdClosed() {
    }
}
