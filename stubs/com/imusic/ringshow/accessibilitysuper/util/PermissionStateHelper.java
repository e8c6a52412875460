// Stands in for com.imusic.ringshow.accessibilitysuper.util.PermissionStateHelper, part of a
// permission-fixing library that no registry serves. It keeps the state of the ROM permissions
// that have no public Android API: auto start, show on the lock screen and start activities
// from the background. On MIUI update() reads them from the platform's AppOps; where the
// platform reports nothing readable, a permission counts as granted once the user has been taken
// to its settings screen (markGuided), which is kept in the app's preferences.
package com.imusic.ringshow.accessibilitysuper.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.base.util.RomUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PermissionStateHelper {
    public static final String AUTO_START = "auto_start";
    public static final String LOCK_SCREEN_SHOW = "lock_screen_show";
    public static final String BACKGROUND_JUMP = "background_jump";

    /** MIUI's own AppOps codes for the three permissions. */
    private static final Map<String, Integer> MIUI_OPS = new HashMap<>();

    static {
        MIUI_OPS.put(AUTO_START, 10008);
        MIUI_OPS.put(LOCK_SCREEN_SHOW, 10020);
        MIUI_OPS.put(BACKGROUND_JUMP, 10021);
    }

    private static PermissionStateHelper instance;

    private final Context context;
    private final SharedPreferences guided;
    private final Map<String, Boolean> states = new HashMap<>();

    private PermissionStateHelper(Context context) {
        this.context = context.getApplicationContext();
        guided = this.context.getSharedPreferences("permission_state_helper", Context.MODE_PRIVATE);
    }

    public static synchronized PermissionStateHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionStateHelper(context);
        }
        return instance;
    }

    /** Reads the current state of every permission. */
    public synchronized void update(Context context) {
        for (String key : MIUI_OPS.keySet()) {
            Boolean state = RomUtil.isMiui() ? readMiuiOp(MIUI_OPS.get(key)) : null;
            states.put(key, state != null ? state : guided.getBoolean(key, false));
        }
    }

    public synchronized boolean isGranted(String key) {
        update(context);
        Boolean state = states.get(key);
        return state != null && state;
    }

    /** The user has been taken to the settings screen of {@code key}. */
    public void markGuided(String key) {
        guided.edit().putBoolean(key, true).apply();
    }

    /** True/false from AppOps, or null when the platform does not answer. */
    private Boolean readMiuiOp(int op) {
        if (Build.VERSION.SDK_INT < 19) {
            return null;
        }
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(appOps, op, context.getApplicationInfo().uid, context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return null;
        }
    }
}
