/*
 * Started service that holds a partial wake lock from onCreate until onDestroy and stops itself
 * when an "alarm_klaxon_stop" broadcast arrives. start passes the alarm instance id as an extra.
 * Because onStartCommand returns START_NOT_STICKY, the system does not recreate the service after
 * killing it.
 */
package com.fc.clock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;

import com.fc.clock.alarm.AlarmInstance;

/**
 * Keeps the device awake while an alarm rings, until the ringtone stops ("alarm_klaxon_stop").
 */
public class AlarmService extends Service {
    /**
     * 10 × 60 × 1000 = 600000 ms; the wake lock times out then, even if no stop broadcast ever
     * arrives.
     */
    private static final long MAX_RING_MILLIS = 10 * 60 * 1000L;
    private PowerManager.WakeLock wakeLock;
    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    public static void start(Context context, AlarmInstance alarm) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra("intent_instance_id", alarm.id);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wakeLock = WakeLockFactory.create(this);
        wakeLock.acquire(MAX_RING_MILLIS);
        registerReceiver(stopReceiver, new IntentFilter("alarm_klaxon_stop"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(stopReceiver);
        // The lock from WakeLockFactory is not reference counted, so this one release frees it.
        wakeLock.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
