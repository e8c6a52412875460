// Stand-in for the ad SDK com.ft.lib_adsdk (not served by any registry): no network, every load answers at once with a ready ad.
package com.ft.lib_adsdk.ad.video;

import android.app.Activity;

import com.ft.lib_adsdk.AdManager;

/** A full-screen video: shown, then closed. */
public class FullScreenVideoAd {

    public void show(Activity activity, final FullScreenVideoAdListener listener) {
        AdManager.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onAdClosed();
            }
        });
    }
}
