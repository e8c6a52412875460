/*
 * Turns vibration for ringer and notifications on or off through AudioManager's vibrate settings.
 * Outside normal ringing it also switches the ringer mode. Like RingerToggle, it registers a
 * broadcast receiver in its constructor, here for vibrate-setting changes, which release must
 * remove. Each broadcast calls the empty onVibrateChanged hook.
 */
package com.fc.clock.toggle.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public class VibrateToggle {

    private Context context;
    
    private AudioManager audioManager;
    
    private VibrateReceiver receiver;
    private IntentFilter filter;
    
    public VibrateToggle(Context context) {
        // The receiver is registered on the application context, so release unregisters it from
        // that same context.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService("audio");
        
        receiver = new VibrateReceiver();
        filter = new IntentFilter();
        filter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
        // Registered on the application context for vibrate setting broadcasts until release
        // is called. Each one calls onVibrateChanged.
        this.context.registerReceiver(receiver, filter);
    }
    
    /**
     * Unregisters the vibrate setting receiver. Call once when the toggle is no longer used.
     */
    public void release() {
        context.unregisterReceiver(receiver);
    }
    
    /**
     * Uses the same rule as RingerToggle.isNormal: any mode other than silent and vibrate is
     * normal.
     */
    public boolean isNormal() {
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode != AudioManager.RINGER_MODE_SILENT && 
                ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
            return true;
        }
        return false;
    }
    
    /**
     * Examples: state true while silent turns both vibrate settings on and sets the ringer to
     * vibrate. State false while in vibrate mode turns both off and sets the ringer to silent. In
     * normal mode only the two vibrate settings change, and the ringer mode is left alone.
     */
    public void setVibrate(boolean state) {
        if (state) {
            if (isNormal()) {
                // The notification and ringer vibrate types are always set together, so the two
                // never end up in different states after this call.
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
            } else {
                
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }
        } else {
            if (isNormal()) {
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
            } else {
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        }
    }
    
    
    public void onVibrateChanged() {
    }
    
    class VibrateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.VIBRATE_SETTING_CHANGED_ACTION.equals(action)) {
                onVibrateChanged();
            }
        }
        
    }
    
}
