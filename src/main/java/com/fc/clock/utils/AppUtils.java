/*
 * Package-manager lookups and activity launches that turn failures into default return values
 * instead of exceptions: 0 for an unknown version code, and false for a missing package or for a
 * launch that finds no activity or is refused.
 */
package com.fc.clock.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 应用、包相关工具类
 */

public class AppUtils {

    /**
     * Returns 0 when packageName is null or not installed, so a result of 0 cannot be told apart
     * from a real version code of 0.
     */
    public static int getVersionCode(Context context, String packageName) {
        if(packageName != null) {
            PackageManager packageManager = context.getPackageManager();

            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                return packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.i("AppUtils", "getVersionCodeByPkgName=" + packageName + " has " + e.getMessage());
            }
        }

        return 0;
    }

    /**
     * 判断包是否已经安装
     *
     * @param packageName 包名
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        if (context == null || packageName == null) return result;
        try {
            // Any exception, not only NameNotFoundException, counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SHARED_LIBRARY_FILES);
            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 安全启动activity
     *
     * @return 启动成功？
     * */
    public static boolean startActivitySafely(Context context, Intent value) {
        // A null context returns false without trying; runtime exceptions other than the two
        // caught below still reach the caller.
        boolean result = false;
        if (context != null) {
            try {
                context.startActivity(value);
                result = true;
            } catch (ActivityNotFoundException e) {

            } catch(SecurityException e) {

            }
        }
        return result;
    }


}
