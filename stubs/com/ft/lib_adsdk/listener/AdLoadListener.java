// Stand-in for the ad SDK com.ft.lib_adsdk (not served by any registry): no network, every load answers at once with a ready ad.
package com.ft.lib_adsdk.listener;

/** InteractionAdListener under another name, whose close is called onAdComplete. */
public class AdLoadListener extends InteractionAdListener {

    @Override
    public void onAdClosed() {
        onAdComplete();
    }

    public void onAdComplete() {
    }
}
