/*
 * Opens the user's mail app on a new message whose subject comes from a string resource and whose
 * body carries the app name and version, the phone's manufacturer and model, and the Android
 * release; the recipient is left empty. It returns true once the mail screen is started, or false
 * when nothing on the phone handles a mailto: address.
 */
package com.fc.clock.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.fc.clock.R;

/**
 * Feedback by e-mail: opens the mail app with a subject and the app version and phone model
 * filled in; the user chooses the recipient.
 */
public class FeedbackMailer {

    public static boolean sendFeedback(Context context) {
        String version = "";
        // If the package lookup fails, version stays empty and the body simply has nothing after
        // the app name.
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.suggestions));
        // The two leading line breaks leave blank lines above the device line, so the user's own
        // text goes first.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + context.getString(R.string.app_name) + " " + version
                + ", " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        // The platform requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
        // that is not an activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
