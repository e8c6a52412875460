/*
 * Holds the permission sets the app requests and wraps the support library's check and request
 * calls for calendar access, through one lazily created shared instance.
 */
package com.fc.clock.controller;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * 权限管理类
 */

public class PermissionManager {

    /**
     * GET_ACCOUNTS is requested together with the calendar permissions, but neither calendar
     * method checks it.
     */
    public static final String[] CALENDAR_PERMISSIONS = new String[] {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.GET_ACCOUNTS
    };

    public static final String[] SETTINGS_PERMISSIONS = new String[] {
            Manifest.permission.WRITE_SETTINGS
    };

    /**
     * volatile, so the double-checked creation in getInstance never hands out a partly built
     * object.
     */
    private static volatile PermissionManager instance;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * The results come back to the activity's onRequestPermissionsResult with callBackCode.
     */
    public void requestPermissions(Activity activity, String[] permissions, int callBackCode) {
        ActivityCompat.requestPermissions(activity,
                permissions,
                callBackCode);
    }

    /**
     * Asks when read or write is not granted. Results return to the activity with
     * request code 0.
     */
    public void requestCalendarPermissions(Activity activity) {
        if ((ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(activity, CALENDAR_PERMISSIONS, 0);
        }
    }

    /**
     * Returns true if both the calendar read and write permissions are granted.
     */
    public boolean hasCalendarPermission(Activity activity) {
        return (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED);
    }
}
