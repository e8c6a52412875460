/*
 * Static helpers that drive a device setting to a requested on/off value instead of flipping it.
 * Most of them read the current state first and return early when it already matches. Wi-Fi is set
 * through WifiManager directly, vibrate and ringer through short-lived VibrateToggle and
 * RingerToggle objects, and Bluetooth through BluetoothToggle's status codes. Airplane mode is
 * only opened as a settings screen. When a Wi-Fi change throws SecurityException, the Wi-Fi
 * settings screen is opened instead.
 */
package com.fc.clock.toggle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.fc.clock.toggle.controller.BluetoothToggle;
import com.fc.clock.toggle.controller.RingerToggle;
import com.fc.clock.toggle.controller.VibrateToggle;

public class ToggleHelper {

    //=============================================================================
    // Misc修改设置接口  下面的 state 行为参照 toggle的设计  ==1是开  0是关
    public static void setWifiEnabled(Context context, boolean state) {
        WifiManager wifimanager = (WifiManager) context.getSystemService("wifi");
        // The early return stops a matching request from flipping the radio. After it,
        // isWifiEnabled() is read again, so the branch below always asks for the opposite of the
        // current state.
        if (wifimanager.isWifiEnabled() == state) return;
        if (wifimanager.isWifiEnabled()) {
            try {
                wifimanager.setWifiEnabled(false);
            } catch (SecurityException e) {
                try {
                    // FLAG_ACTIVITY_NEW_TASK is set because context need not be an Activity. If
                    // the settings activity does not exist, the request is dropped without any
                    // message.
                    Intent intent = new Intent("android.intent.action.MAIN");  
                    intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);;
                    context.startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                }
            }
        } else {
            try {
                wifimanager.setWifiEnabled(true);
            } catch (SecurityException e) {
                try {
                    Intent intent = new Intent("android.intent.action.MAIN");  
                    intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);;
                    context.startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                }
            }
        }
        
    }
    
    /**
     * VibrateToggle registers a broadcast receiver in its constructor, so release() has to follow
     * setVibrate to unregister it again.
     */
    public static void setVibrate(Context context, boolean vibrate) {
        VibrateToggle vt = new VibrateToggle(context);
        vt.setVibrate(vibrate);
        vt.release();
    }
	
    /**
     * Toggles the ringer once when isNormal() differs from the flag and does nothing when they
     * match. The mode it lands in is whatever RingerToggle.toggle picks from the current mode.
     * release() runs first, and isNormal and toggle use only the AudioManager after that.
     */
    public static void setRinger(Context context, boolean vibrate) {
        RingerToggle st = new RingerToggle(context);
        st.release();
        if (st.isNormal() == vibrate) return;
        st.toggle();
    }
    
    /**
     * getStatus gives 1 for on or turning on and 0 otherwise, so those cases return here when they
     * match. The codes -1 (no adapter) and -2 (airplane mode on old releases) match neither case,
     * so toggle() is called, and it does nothing for them.
     */
    public static void setBluetooth(Context context, boolean enable) {
        BluetoothToggle bluetoothToggle = new BluetoothToggle(context);
        int s = bluetoothToggle.getStatus();
        if (enable && s == 1 || !enable && s == 0) return;
        bluetoothToggle.toggle();
    }
    
    /**
     * Opens the airplane mode settings screen and nothing more; any failure to start it is
     * swallowed.
     */
    public static void openAirplaneSettings(Context mContext) {
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }
    
}
