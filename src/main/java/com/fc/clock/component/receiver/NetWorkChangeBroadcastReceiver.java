/*
 * Watches connectivity broadcasts and, when the active network switches to a different type,
 * notifies AdController and reports an analytics event carrying the new type. The last seen type
 * is seeded from the current network at construction and updated on every broadcast, with -1
 * meaning no active network.
 */
package com.fc.clock.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.app.AppApplication;
import com.fc.clock.controller.AdController;
import com.ft.lib_common.utils.LogUtils;

public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {
    private int lastNetworkType = -1;

    public NetWorkChangeBroadcastReceiver() {
        // Seeding from the current network means the first broadcast after registration does not
        // count as a change when the type is the same.
        ConnectivityManager connectivityManager = (ConnectivityManager) AppApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            lastNetworkType = networkInfo.getType();
        }

        LogUtils.debug(NetWorkChangeBroadcastReceiver.class.getSimpleName(), "currentNetworkType = " + lastNetworkType);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        int currentNetworkType = -1;
        if (networkInfo != null) {
            currentNetworkType = networkInfo.getType();
        }
        LogUtils.debug(NetWorkChangeBroadcastReceiver.class.getSimpleName(), "oldNetworkType = " + lastNetworkType, " =====> currentNetworkType = " + currentNetworkType);
        // Losing the network is never reported, but it resets the stored type to -1, so
        // reconnecting is reported even to the same type: WIFI, then none, then WIFI again gives
        // one report.
        if (currentNetworkType != lastNetworkType && currentNetworkType >= 0) {
            AdController.getInstance().onNetworkChanged();
            Analytics.report(new EventBuilder()
                    .setName("click_external_ad_net_change")
                    .setValue(String.valueOf(currentNetworkType)));
        }
        lastNetworkType = currentNetworkType;
    }
}
