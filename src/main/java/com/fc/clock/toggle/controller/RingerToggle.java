/*
 * Reads and cycles the ringer mode through AudioManager. The constructor registers a receiver for
 * ringer-mode broadcasts, which release removes. Each broadcast calls the empty onRingerChanged
 * hook.
 */
package com.fc.clock.toggle.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public class RingerToggle {

    private Context context;
    
    private AudioManager audioManager;
    
    private RingerReceiver receiver;
    private IntentFilter filter;
    
    public RingerToggle(Context context) {
        // The receiver is registered on the application context, and release unregisters it from
        // the same context.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService("audio");
        
        receiver = new RingerReceiver();
        filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        // Registered on the application context for ringer mode broadcasts until release is
        // called. Each one calls onRingerChanged.
        this.context.registerReceiver(receiver, filter);
    }
    
    public void release() {
        // Must be called exactly once; unregistering a receiver that is no longer registered
        // throws IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }
    
    // 判断当前是是否属于响铃模式
    public boolean isNormal() {
        // Any mode other than silent and vibrate counts as normal.
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode != AudioManager.RINGER_MODE_SILENT && 
                ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
            return true;
        }
        return false;
    }

    /**
     * The cycle is normal to silent, silent to normal and vibrate to silent. The vibrate mode is
     * therefore only ever left toward silent.
     */
    public void toggle() {
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }
    
    public void onRingerChanged() {
    }
    
    class RingerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
                onRingerChanged();
            }
        }
        
    }
    
}
