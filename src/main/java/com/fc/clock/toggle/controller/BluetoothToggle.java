/*
 * Reads and flips the default Bluetooth adapter. getStatus maps the adapter state to 1 (on or
 * turning on) or 0. It returns -1 when there is no adapter and -2 when airplane mode is on before
 * API 11. toggle acts only on 1 and 0. If disabling throws SecurityException, toggle opens the
 * Bluetooth settings screen instead.
 */
package com.fc.clock.toggle.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class BluetoothToggle {

    private Context context;
    private BluetoothAdapter adapter;
    
    public BluetoothToggle(Context context) {
        this.context = context;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        
    }
    
    /**
     * Example: STATE_TURNING_OFF maps to 0, so toggle() calls enable() even while the radio is
     * still shutting down.
     */
    public int getStatus() {
        if (adapter == null) {
            return -1;
        } else if (Build.VERSION.SDK_INT < 11
                && Settings.System.getInt(
                        context.getContentResolver(), 
                        Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
            // airplane mode is on (pre-Honeycomb only)
            return -2;
        }
        
        int state = adapter.getState();
        if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON)
            return 1;
        else
            return 0;
    }
    
    public void toggle() {
        if (adapter == null) {
            return;
        }
        
        int status = getStatus();
        if (status == 1) {
            try {
                adapter.disable();
            } catch (SecurityException e) {
                try {
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                }
            }
        } else if (status == 0) {
            adapter.enable();
        }
    }
    
}
