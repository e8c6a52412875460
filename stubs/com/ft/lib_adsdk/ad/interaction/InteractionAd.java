// Stand-in for the ad SDK com.ft.lib_adsdk (not served by any registry): no network, every load answers at once with a ready ad.
package com.ft.lib_adsdk.ad.interaction;

import android.app.Activity;

import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.listener.InteractionAdListener;

/** An interaction (or full-screen) ad: shown, then closed, reported to the load listener. */
public class InteractionAd {

    private final InteractionAdListener listener;

    public InteractionAd(InteractionAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        AdManager.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onAdClosed();
            }
        });
    }
}
