/*
 * Decides whether the app still needs permission to draw over other apps, and opens the screen
 * where it can be granted. On API 23 and above both paths use the platform overlay settings. Below
 * that, needsOverlayPermission reads the app-op through a hidden AppOpsManager.checkOp reached by
 * reflection, then applies vendor rules from isMiui, isHuawei and isMeizu. Those checks use Build
 * fields cached in static constants and, for MIUI versions, a property read through
 * BuildPropReader. openMiuiPermissionEditor and openMeizuSecuritySettings fall back to the generic
 * app details screen when their own activity cannot be started.
 */
package com.fc.clock.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.fc.clock.component.AppContext;
import com.fc.clock.component.log.LogGate;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class PermissionUtils {
    /**
     * Opens the screen where the overlay permission can be granted on this device
     * @param context
     */
    public static void openPermissionSettings(Context context) {
        // Order matters: on API 23 and above the standard overlay screen is used whatever the
        // vendor; below that only the first matching vendor check opens a screen, and other
        // devices get none.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            openManageOverlaySettings(context);
        } else if (isMiui()) {
            openMiuiPermissionEditor(context);
        } else if (isHuawei()) {
            openHuaweiNotificationSettings(context);
        } else if (isMeizu()) {
            openMeizuSecuritySettings(context);
        }
    }

    private static void openManageOverlaySettings(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * On API 23 and above the answer comes only from Settings.canDrawOverlays. On 19 to 22 an
     * allowed app-op returns false at once; otherwise, and below 19, vendor rules decide. MIUI V6
     * to V8 and Meizu always need it. MIUI V5 needs it on a large screen, on API 19 or higher, or
     * when the app is not in front. A Huawei device needs it when the app is not in front, and
     * anything else returns false. Example: MIUI V5 on API 18 with a normal screen and the app in
     * front returns false.
     */
    public static boolean needsOverlayPermission(Context context) {
        if (sdkInt >= 19) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                return !Settings.canDrawOverlays(context);
            }
            if (isOverlayAllowed(context)) {
                return false;
            }
        }
        if (isMiui() && isMiuiV6To8()) {
            return true;
        }
        if (isMiui() && isMiuiV5()) {
            if (isLargeScreen(context) || sdkInt >= 19 || !isAppInForeground(context)) {
                return true;
            }
        } else if (isHuawei()) {
            if (!isAppInForeground(context)) {
                return true;
            }
        } else if (isMeizu()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the MIUI version property; a missing property or a read failure gives false.
     */
    public static boolean isMiuiV6To8() {
        try {
            String versionName = BuildPropReader.getInstance()
                    .getProperty("ro.miui.ui.version.name", null);

            if (versionName != null) {
                return TextUtils.equals("V6", versionName) ||
                        TextUtils.equals("V7", versionName) ||
                        TextUtils.equals("V8", versionName);
            }
        } catch (IOException e) {
            //Ignore
        }

        return false;
    }

    public static boolean isMiuiV5() {
        try {
            String versionName = BuildPropReader.getInstance()
                    .getProperty("ro.miui.ui.version.name", null);

            if (versionName != null) {
                return TextUtils.equals("V5", versionName);
            }
        } catch (IOException e) {
            //Ignore
        }

        return false;
    }

    public static boolean isAppInForeground(Context context) {
        String topActivity;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The result depends on the package of the base activity in the most recent running task,
        // compared with this app's package ignoring case.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

        topActivity = runningTaskInfos.get(0).baseActivity.getPackageName();
        return context.getPackageName().equalsIgnoreCase(topActivity);
    }

    private static final String[] ignoredModels = {
            "XM50h"
    };

    private static final String[] tabletModels = {
            "MediaPad X1 7.0"
    };

    /**
     * Build values are read once when the class loads and then reused by the vendor checks.
     */
    private static final int sdkInt = android.os.Build.VERSION.SDK_INT;
    private static final String brand = android.os.Build.BRAND;
    private static final String host = android.os.Build.HOST;
    private static final String manufacturer = android.os.Build.MANUFACTURER;

    public static boolean isHuawei() {
        return brand != null && brand.equalsIgnoreCase("Huawei");
    }

    /**
     * Open Notification settings of Huawei device
     */
    public static void openHuaweiNotificationSettings(Context context) {
        try {
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setClassName("com.huawei.systemmanager","com.huawei.notificationmanager.ui.NotificationManagmentActivity");
            i.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(i);
        } catch (ActivityNotFoundException | SecurityException e) {
        }
    }


    /**
     * Whether the app is allowed to draw overlays
     */
    public static boolean isOverlayAllowed(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // Below API 23 the overlay state is read from the app-op whose code is passed here;
            // below API 19 it is taken from a bit in the application flags.
            return checkOpAllowed(context, 24);
        } else {
            return (context.getApplicationInfo().flags & 0x8000000) == 0x8000000;
        }
    }

    /**
     * Checks through AppOpsManager whether the given operation is allowed for this app (API 19 and above)
     */
    protected static boolean checkOpAllowed(Context ctx, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
            int n = 0;
            try {
                // invokeHiddenMethod returns -1 instead of throwing when reflection fails, so n
                // becomes -1 and the result is false; this catch mainly sees a
                // NameNotFoundException from getAppPackageName.
                n = (int) invokeHiddenMethod(appOpsManager, "checkOp", op, Binder.getCallingUid(), getAppPackageName(ctx));
            } catch (Exception e) {
                LogGate.info("PermissionUtil", "checkOp: " + e.toString());
                return false;
            }
            // AppOpsManager defines 0 as MODE_ALLOWED, so only that result counts as allowed.
            return (n == 0);
        } else {
            LogGate.verbose("PermissionUtil", "checkOp: Below API 19 cannot invoke!");
            return false;
        }
    }

    public static String getAppPackageName(Context context) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException if PackageManager does not know the package.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
    }

    public static Object invokeHiddenMethod(AppOpsManager appOpsManager, String methodName, int op, int uid, String packageName)
    {
        Class opsClass = appOpsManager.getClass();
        Class[] paramTypes = new Class[3];
        paramTypes[0] = Integer.TYPE;
        paramTypes[1] = Integer.TYPE;
        paramTypes[2] = String.class;
        try
        {
            // getDeclaredMethod searches only the runtime class itself, for exactly the parameters
            // (int, int, String); any failure in lookup or invocation is printed and -1 is
            // returned.
            Method method = opsClass.getDeclaredMethod(methodName, paramTypes);
            Object[] args = new Object[3];
            args[0] = Integer.valueOf(op);
            args[1] = Integer.valueOf(uid);
            args[2] = packageName;
            Object obj = method.invoke(appOpsManager, args);
            return obj;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    public static boolean isMiui() {
        // MIUI is detected from Build.HOST containing "miui" in any case, and only on API 16
        // (JELLY_BEAN) and above.
        return(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                host != null &&
                host.toLowerCase() !=null &&
                host.toLowerCase().contains("miui"));
    }

    public static boolean isMeizu() {
        // A manufacturer match or a brand match is enough, and both ignore case.
        return (manufacturer != null && manufacturer.equalsIgnoreCase("Meizu"))
                || (brand != null && brand.equalsIgnoreCase("Meizu"));
    }

    public static boolean isLargeScreen(Context context) {
        // A model on either list never counts as a large screen; otherwise the configuration's
        // screen-size bucket must be at least LARGE.
        return !isModelIn(ignoredModels) &&
                !isModelIn(tabletModels) &&
                (context.getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isModelIn(String[] supportedModels) {
        String model = Build.MODEL;
        if (model == null) {
            return false;
        }
        try {
            for (String supportedVersion : supportedModels) {
                // A model matches only when it equals an entry exactly, all in lowercase, or all
                // in uppercase; other mixed-case forms do not match.
                if (model.equals(supportedVersion)
                        || model.equals(supportedVersion.toLowerCase())
                        || model.equals(supportedVersion.toUpperCase())) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }


    public static void openMiuiPermissionEditor(Context context) {
        try {
            // If the explicit security-center activity is missing or refuses the caller, the
            // generic app details screen is opened instead; failures there are ignored.
            Intent i = new Intent("emui.intent.action.APP_PERM_EDITOR");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            i.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(i);
        } catch (ActivityNotFoundException | SecurityException ignored) {
            // Open generic application settings interface
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException ignored2) {
                // ignore
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openMeizuSecuritySettings(Context context) {
        try {
            // Any failure, including a missing activity, falls back to the app details screen, and
            // a failure to start that screen is not caught here.
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", AppContext.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
            e.printStackTrace();
        }
    }

}
