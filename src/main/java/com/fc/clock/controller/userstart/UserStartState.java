package com.fc.clock.controller.userstart;

import android.content.Context;
import android.content.SharedPreferences;

import com.fc.clock.utils.AppUtils;

/**
 * Whether this start of the program is its first run ever, or the first run of a newer version.
 * update() compares the installed version with the one stored at the last start, once per
 * process; the flags then hold until the process ends.
 */
public class UserStartState {
    private static final String PREFS = "user_start_state";
    private static final String KEY_LAST_VERSION = "last_version";

    private static boolean updated = false;
    private static boolean firstRun = false;
    private static boolean newVersionFirstRun = false;

    public static synchronized void update(Context context) {
        if (updated) {
            return;
        }
        updated = true;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int current = AppUtils.getVersionCode(context, context.getPackageName());
        int last = prefs.getInt(KEY_LAST_VERSION, -1);
        firstRun = last == -1;
        newVersionFirstRun = !firstRun && current > last;
        if (current != last) {
            prefs.edit().putInt(KEY_LAST_VERSION, current).apply();
        }
    }

    public static boolean isFirstRun(Context context) {
        update(context);
        return firstRun;
    }

    public static boolean isNewVersionFirstRun(Context context) {
        update(context);
        return newVersionFirstRun;
    }
}
