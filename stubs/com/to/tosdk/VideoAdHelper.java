// Stand-in for the ToSdk ad SDK (com.to.tosdk, not served by any registry): no network.
package com.to.tosdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.to.tosdk.callback.AdInfo;
import com.to.tosdk.callback.RewardVideoListener;

public class VideoAdHelper {

    /** The video is ready at once and watched to the end: loaded, shown, completed, rewarded, closed. */
    public static void showRewardVideo(Activity activity, int adType, final RewardVideoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdInfo ad = new AdInfo();
                listener.onAdLoad(false, ad);
                listener.onAdShow(ad);
                listener.onVideoComplete(ad);
                listener.onAdFinish(ad);
                listener.onAdClose(ad);
            }
        });
    }
}
