/*
 * Flips Wi-Fi and reports its state as toggle id 1. A receiver registered in the constructor
 * listens for Wi-Fi state and network state broadcasts. A state broadcast reports 0 or 1. A
 * network broadcast while Wi-Fi is enabled also sends a label: the network's extra info when
 * connected, otherwise the R.string.wifi text. release unregisters the receiver and drops the
 * listener.
 */
package com.fc.clock.toggle.controller;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.fc.clock.R;

public class WifiToggle extends BaseToggle {

    private Context context;
    private WifiManager wifiManager;
    
    private IntentFilter filter;
    private WifiReceiver receiver;
    
    public WifiToggle(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService("wifi");
        
        filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        
        // receiver is always null in a new instance, so each WifiToggle registers exactly one
        // receiver, and release unregisters it.
        if (receiver == null) {
            receiver = new WifiReceiver();
            context.registerReceiver(receiver, filter);
        }
    }
    
    @Override
    public void toggle() {
        try {
            // A SecurityException when switching in either direction is logged, and the Wi-Fi
            // settings screen is opened instead.
            if (wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(false);
            } else {
                wifiManager.setWifiEnabled(true);
            }
        } catch (SecurityException securityException) {
            securityException.printStackTrace();

            try {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setClassName("com.android.settings",
                        "com.android.settings.wifi.WifiSettings");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    
    public int getWifiState() {
        return wifiManager.getWifiState();
    }
    
    public void release() {
        context.unregisterReceiver(receiver);
        setListener(null);
    }
    
    class WifiReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                notifyStateChanged(1, getState());
            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Network updates are ignored when the extra is missing or Wi-Fi is not in
                // WIFI_STATE_ENABLED.
                if (parcelableExtra == null
                        || getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                    return;
                }

                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();

                String wifiName = WifiToggle.this.context.getResources().getString(R.string.wifi);
                String label;
                if (state.equals(NetworkInfo.State.CONNECTED)) {
                    // getExtraInfo may return null. ToggleManager.updateState then keeps the
                    // previous label instead of clearing it.
                    label = networkInfo.getExtraInfo();
                } else {
                    label = wifiName;
                }
                
                notifyStateChangedWithInfo(1, getState(), label);
            }
            
        }
        
    }
    
    @Override
    public int getState() {
        // Example: WIFI_STATE_ENABLING and WIFI_STATE_DISABLED both map to 0; only
        // WIFI_STATE_ENABLED maps to 1.
        int state = getWifiState();
        if (state != WifiManager.WIFI_STATE_ENABLED) state = 0;
        else if (state == WifiManager.WIFI_STATE_ENABLED) state = 1;
        
        return state;
    }

    
}
