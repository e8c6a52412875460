// Stands in for the maker's common library com.ft.lib_common (served nowhere): its guard against
// repeated taps. FastClickChecker, ClickUtils, ClickGuard, ClickFilter, ActionGuard and ClickHelper
// are the same guard under other names.
package com.ft.lib_common.utils;

/** Allows a tap unless the last allowed one was less than 500 ms ago. */
public class ClickChecker {
    private static final long INTERVAL_MS = 500;
    private static final ClickChecker INSTANCE = new ClickChecker();

    private long lastAllowed;

    protected ClickChecker() {
    }

    public static ClickChecker getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isClickAllowed() {
        long now = android.os.SystemClock.elapsedRealtime();
        if (lastAllowed != 0 && now - lastAllowed < INTERVAL_MS) {
            return false;
        }
        lastAllowed = now;
        return true;
    }

    public boolean isValidClick() {
        return isClickAllowed();
    }

    public boolean canClick() {
        return isClickAllowed();
    }

    public boolean isAllowed() {
        return isClickAllowed();
    }
}
