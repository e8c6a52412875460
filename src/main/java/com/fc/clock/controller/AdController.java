package com.fc.clock.controller;

import com.fc.clock.activity.ExternalRedAdActivity;
import com.fc.clock.constants.ad.AdConstant;

/**
 * The out-of-app ("外投") ads: a phone event outside the app opens the layout-less
 * ExternalRedAdActivity with the interaction ad id kept for that event in AdConstant.
 */
public class AdController {

    private static final AdController instance = new AdController();

    private AdController() {
    }

    public static AdController getInstance() {
        return instance;
    }

    /** NetWorkChangeBroadcastReceiver: the device moved to another network. */
    public void onNetworkChanged() {
        ExternalRedAdActivity.start(AdConstant.AdId.INTERACTION_EXTERNAL_NET_CHANGE_AD_ID.getTTAdId());
    }

    /** HomeWatcherReceiver: the user went back to the home screen. */
    public void onHomePressed() {
        ExternalRedAdActivity.start(AdConstant.AdId.INTERACTION_EXTERNAL_HOME_AD_ID.getTTAdId());
    }
}
