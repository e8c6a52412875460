// Stand-in for the ad SDK com.ft.lib_adsdk (not served by any registry): no network, every load answers at once with a ready ad.
package com.ft.lib_adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ft.lib_adsdk.ad.feed.AdView;
import com.ft.lib_adsdk.ad.interaction.InteractionAd;
import com.ft.lib_adsdk.ad.reward.RewardAd;
import com.ft.lib_adsdk.ad.video.FullScreenVideoAd;
import com.ft.lib_adsdk.listener.AdListener;
import com.ft.lib_adsdk.listener.FullScreenVideoLoadListener;
import com.ft.lib_adsdk.listener.InteractionAdListener;
import com.ft.lib_adsdk.listener.RewardAdListener;
import com.ft.lib_adsdk.listener.SplashAdListener;

/** Answers each load on the main thread, as an SDK does once its ad has arrived. */
public class AdManager {

    private static AdManager instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    /** The ad itself: a plain view marked "Ad". */
    public static View label(Activity activity) {
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void loadAd(Activity activity, AdRequest request, final AdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                // Only onAdLoaded is ever called here, never a failure, and the request is not
                // read, whereas the SDK's load goes over the network and can fail.
                listener.onAdLoaded(new AdView() {
                    @Override
                    public View getView(Activity act) {
                        return label(act);
                    }

                    @Override
                    public void destroy() {
                    }
                });
            }
        });
    }

    public void loadNativeAd(Activity activity, AdRequest request, AdListener listener) {
        loadAd(activity, request, listener);
    }

    public void loadAd(Activity activity, AdRequest request, final InteractionAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(new InteractionAd(listener));
            }
        });
    }

    public void loadInteractionAd(Activity activity, AdRequest request, InteractionAdListener listener) {
        loadAd(activity, request, listener);
    }

    public void loadFullScreenInteractionAd(Activity activity, AdRequest request, InteractionAdListener listener) {
        loadAd(activity, request, listener);
    }

    public void loadAd(Activity activity, AdRequest request, final RewardAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(new RewardAd(listener));
            }
        });
    }

    public void loadRewardAd(Activity activity, AdRequest request, RewardAdListener listener) {
        loadAd(activity, request, listener);
    }

    public void loadRewardVideoAd(Activity activity, AdRequest request, RewardAdListener listener) {
        loadAd(activity, request, listener);
    }

    public void loadFullScreenVideoAd(Activity activity, AdRequest request, final FullScreenVideoLoadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(new FullScreenVideoAd());
            }
        });
    }

    /** The countdown view belongs to the caller, which runs it from onAdShow. */
    public void loadSplashAd(final Activity activity, AdRequest request, View countDownView,
                             final ViewGroup container, final SplashAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                container.addView(label(activity), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdShow();
            }
        });
    }

    public void show(Activity activity, AdRequest request, View countDownView, ViewGroup container,
                     SplashAdListener listener) {
        loadSplashAd(activity, request, countDownView, container, listener);
    }
}
