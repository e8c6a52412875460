package com.fc.clock.component.utils;

import android.content.Context;

import com.fc.clock.utils.AppUtils;

/**
 * The app's identity. verify() is the start-up check: the program runs only as the package it was
 * built as, the one that AppApplication reads its own version and activities from.
 */
public class AppInfoUtils {
    private static final String PACKAGE_NAME = "com.fc.clock";

    /**
     * Throws SecurityException when the running package is not this app's own.
     */
    public static void verify(Context context) {
        if (context == null || !PACKAGE_NAME.equals(context.getPackageName())) {
            throw new SecurityException("not " + PACKAGE_NAME);
        }
    }

    public static int getAppVersion(Context context) {
        return AppUtils.getVersionCode(context, context.getPackageName());
    }
}
