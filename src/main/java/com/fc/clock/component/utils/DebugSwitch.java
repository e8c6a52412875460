package com.fc.clock.component.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.fc.clock.component.AppContext;

/**
 * Whether this is a debuggable build: SDK logging and LogGate follow it.
 */
public class DebugSwitch {

    public static boolean isDebug() {
        return isEnabled(AppContext.getContext());
    }

    public static boolean isEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
