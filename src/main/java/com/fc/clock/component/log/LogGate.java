/*
 * Each call reads the debug switch afresh through the app context, so turning it on or off takes
 * effect on the very next log line. Calls made while it is off return without touching LogManager.
 */
package com.fc.clock.component.log;

import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DebugSwitch;

/**
 * Forwards log calls to LogManager only while the debug switch is on.
 */
public class LogGate {
    /**
     * Nothing is cached: DebugSwitch is queried on every log call.
     */
    private static boolean isEnabled() {
        boolean isEnabled = DebugSwitch.isEnabled(AppContext.getContext());
        return isEnabled;
    }

    public static void verbose(String tag, String msg) {
        if (isEnabled()) {
            LogManager.verbose(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (isEnabled()) {
            LogManager.debug(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isEnabled()) {
            LogManager.info(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (isEnabled()) {
            LogManager.warn(tag, msg);
        }
    }

    public static void warnWithThrowable(String tag, String msg, Throwable throwable) {
        if (isEnabled()) {
            LogManager.warnWithThrowable(tag, msg, throwable);
        }
    }
}
