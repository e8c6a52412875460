package com.fc.clock.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web pages in the phone's browser. isActive tells, once, that the app was left for a page
 * it opened, so the screen left behind does not treat the return as a new visit.
 */
public class BrowserUtils {

    private static volatile boolean active;

    public static boolean openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            active = true;
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean isActive(Context context) {
        boolean wasActive = active;
        active = false;
        return wasActive;
    }
}
