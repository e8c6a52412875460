package com.fc.clock.service;

import android.content.Context;
import android.os.PowerManager;

/**
 * Partial wake locks that keep the CPU running while the timer counts or an alarm rings.
 */
public class WakeLockFactory {
    public static PowerManager.WakeLock create(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "clock:alarm");
        wakeLock.setReferenceCounted(false);
        return wakeLock;
    }
}
