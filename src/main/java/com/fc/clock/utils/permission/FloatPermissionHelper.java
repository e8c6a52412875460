package com.fc.clock.utils.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.fc.clock.utils.PermissionUtils;

/**
 * The overlay ("float window") permission: whether this phone asks for it, whether it is granted,
 * and opening the screen that grants it. The checks are PermissionUtils'.
 */
public class FloatPermissionHelper {

    /** A way of checking the overlay permission. */
    public interface Permission {
        boolean hasOverlayPermission(Context context);
    }

    private static final FloatPermissionHelper INSTANCE = new FloatPermissionHelper();

    public static FloatPermissionHelper getInstance() {
        return INSTANCE;
    }

    /** Whether the permission exists here: API 23+, or a MIUI, Huawei or Meizu system. */
    public boolean isPermissionRequired() {
        return Build.VERSION.SDK_INT >= 23 || PermissionUtils.isMiui() || PermissionUtils.isHuawei()
                || PermissionUtils.isMeizu();
    }

    public boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        return PermissionUtils.isOverlayAllowed(context);
    }

    public void requestPermission(Context context) {
        PermissionUtils.openPermissionSettings(context);
    }

    /** Whether AppOpsManager allows the operation for this app (API 19+). */
    public static boolean checkOp(Context context, int op) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        Object mode = PermissionUtils.invokeHiddenMethod(appOps, "checkOp", op, Binder.getCallingUid(),
                context.getPackageName());
        return Integer.valueOf(0).equals(mode);
    }
}
