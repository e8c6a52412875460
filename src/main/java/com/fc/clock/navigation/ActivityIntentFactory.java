package com.fc.clock.navigation;

import android.content.Context;
import android.content.Intent;

import com.fc.clock.activity.MainActivity;

/**
 * Intents that open the main screen, from screens and notifications that have no MainActivity
 * import of their own. src is the caller's tag; with clearTop the screens above the main one are
 * closed.
 */
public class ActivityIntentFactory {

    public static Intent createIntent(Context context, String src, boolean clearTop) {
        Intent intent = MainActivity.createIntent(context, src);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    public static Intent create(Context context, String src, boolean clearTop) {
        return createIntent(context, src, clearTop);
    }

    public static Intent createMainIntent(Context context, String src) {
        return MainActivity.createDefaultIntent(context, src);
    }

    public static Intent createTimerIntent(Context context, String src) {
        return MainActivity.createFunctionIntent(context, src);
    }

    public static Intent createAddAlarmIntent(Context context, String src) {
        return MainActivity.createAutoTabIntent(context, src);
    }

    public static Intent createCalendarIntent(Context context, String src, int dayOffset) {
        return MainActivity.createCalendarTabIntent(context, src, dayOffset);
    }
}
