package com.fc.clock.controller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fc.clock.receiver.PhysicButtonReceiver;

/**
 * Holds the receivers that answer a ringing alarm for as long as the app runs: the buttons of the
 * alarm notification and heads-up (AlarmStateManager) and the power button (PhysicButtonReceiver).
 */
public class AlarmHolder {
    private static AlarmHolder instance;
    private final Context context;
    private boolean started;

    private AlarmHolder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AlarmHolder getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmHolder(context);
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        context.registerReceiver(new AlarmStateManager(),
                new IntentFilter(AlarmStateManager.ACTION_CLICK));
        context.registerReceiver(new PhysicButtonReceiver(),
                new IntentFilter(Intent.ACTION_SCREEN_OFF));
        started = true;
    }
}
