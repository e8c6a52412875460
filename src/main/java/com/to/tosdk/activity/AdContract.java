package com.to.tosdk.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.tmsdk.module.ad.BaseAdEntity;

/**
 * The ad screen (BaseAdActivity and its subclasses) and the presenter that loads its ad, reports
 * it and opens, downloads or installs the advertised app.
 */
public interface AdContract {

    interface AdContractView {

        /** The advertised app is installed: open it. */
        void onAdEntityReceived(BaseAdEntity entity);

        /** Called on a worker thread once the ad has loaded. */
        void onAdLoaded(BaseAdEntity entity);

        boolean checkStoragePermission();

        void registerAdReceiver(BroadcastReceiver receiver, IntentFilter intentFilter);

        void unregisterAdReceiver(BroadcastReceiver receiver);

        void onClose();

        void onBack();
    }

    interface AdPresenter {

        void start();

        void loadAd(int adType);

        void reportAppOpened();

        /** The ad has played to its end. */
        void onAdFinished();

        void onDestroy();

        /** The ad's button: open its page or app, or download the app. */
        void onCheckClick();

        void onCloseClick();
    }
}
