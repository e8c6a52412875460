/*
 * Singleton receiver that re-initialises the alarm registry whenever the system time, date or time
 * zone changes. register adds it to the application context only once, guarded by the registered
 * flag, and reset unregisters it and registers it again. Each broadcast calls AlarmRegistry init
 * with the application context.
 */
package com.fc.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.component.AppContext;

/**
 * Schedules the alarms again when the system clock, date or time zone changes, and at boot.
 */
public class SystemAlarmReceiver extends BroadcastReceiver {
    private static SystemAlarmReceiver instance;
    /**
     * Guards against registering the same receiver object twice; reset clears it after
     * unregistering.
     */
    private boolean registered;

    public static synchronized SystemAlarmReceiver getInstance() {
        if (instance == null) {
            instance = new SystemAlarmReceiver();
        }
        return instance;
    }

    public synchronized void register(Context context) {
        if (registered) {
            return;
        }
        // Registered at runtime for these three actions only, on the application context, so it
        // outlives any single screen.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.getApplicationContext().registerReceiver(this, filter);
        registered = true;
    }

    /**
     * Registers again, after a setting changed.
     */
    public synchronized void reset() {
        if (registered) {
            AppContext.getContext().unregisterReceiver(this);
            registered = false;
        }
        register(AppContext.getContext());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmRegistry.getInstance().init(context.getApplicationContext(), true);
    }
}
