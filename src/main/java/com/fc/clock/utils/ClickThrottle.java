/*
 * Keeps one process-wide timestamp of the last accepted action to suppress repeated taps.
 * tryAcquire checks and records in one call, while canAct only checks and markNow only records, so
 * callers that split the two must call markNow after acting.
 */
package com.fc.clock.utils;

public class ClickThrottle {
    private long lastActionTime = -1;

    private ClickThrottle() {
    }

    public static synchronized ClickThrottle getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ClickThrottle INSTANCE = new ClickThrottle();
    }

    public boolean tryAcquire(long limitTime) {
        long now = System.currentTimeMillis();
        // Example with limit 500 and last accepted time 1000: now 1400 is rejected and now 1501 is
        // accepted. -1 means nothing was accepted yet, and a negative gap after a clock change is
        // accepted.
        if (lastActionTime != -1 && now - lastActionTime <= limitTime && now - lastActionTime >= 0) {
            return false;
        }
        lastActionTime = now;
        return true;
    }

    public boolean tryAcquire() {
        return tryAcquire(500);
    }

    public boolean canAct(long limitTime) {
        long now = System.currentTimeMillis();
        if (lastActionTime != -1 && now - lastActionTime <= limitTime && now - lastActionTime >= 0) {
            return false;
        }
        return true;
    }

    public boolean canAct() {
        return canAct(500);
    }

    public void markNow() {
        lastActionTime = System.currentTimeMillis();
    }
}
