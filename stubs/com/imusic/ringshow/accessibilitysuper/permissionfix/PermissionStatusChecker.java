// Stands in for com.imusic.ringshow.accessibilitysuper.permissionfix.PermissionStatusChecker,
// part of a permission-fixing library that no registry serves: whether each ROM permission is
// granted, as the platform reports it (overlay: Settings.canDrawOverlays or AppOps; the others
// through PermissionStateHelper).
package com.imusic.ringshow.accessibilitysuper.permissionfix;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.blankj.utilcode.util.Utils;
import com.imusic.ringshow.accessibilitysuper.util.PermissionStateHelper;

import java.lang.reflect.Method;

public class PermissionStatusChecker {
    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW, hidden before API 23. */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean isFloatWindowGranted(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Method checkOp = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                int mode = (Integer) checkOp.invoke(appOps, OP_SYSTEM_ALERT_WINDOW,
                        context.getApplicationInfo().uid, context.getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                return true;
            }
        }
        // Before 4.4 an app holding SYSTEM_ALERT_WINDOW may always draw overlays.
        return true;
    }

    public static boolean isAutoStartGranted() {
        return PermissionStateHelper.getInstance(Utils.getApp()).isGranted(PermissionStateHelper.AUTO_START);
    }

    public static boolean isLockScreenShowGranted(Context context) {
        return PermissionStateHelper.getInstance(context).isGranted(PermissionStateHelper.LOCK_SCREEN_SHOW);
    }

    public static boolean isBackgroundJumpGranted() {
        return PermissionStateHelper.getInstance(Utils.getApp()).isGranted(PermissionStateHelper.BACKGROUND_JUMP);
    }
}
