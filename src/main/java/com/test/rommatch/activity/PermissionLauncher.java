package com.test.rommatch.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.base.util.RomUtil;
import com.imusic.ringshow.accessibilitysuper.manager.AccessibilityPlusManager;
import com.imusic.ringshow.accessibilitysuper.util.PermissionStateHelper;
import com.test.rommatch.entity.AutoPermission;
import com.test.rommatch.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Walks the user through the system settings screens of the permissions that are not granted
 * yet, one at a time: it opens the screen of the first one and, once that screen is up, posts its
 * tip (PermissionGuideActivity.showTip). The permission list calls {@link #next} when the user
 * comes back, until all are granted or the list is closed.
 */
public class PermissionLauncher {
    /** Time for the settings screen to come up before the tip is posted over it. */
    private static final long TIP_DELAY_MS = 300;

    private static PermissionLauncher instance;
    private static volatile boolean listClosed = true;

    private final List<AutoPermission> pending = new ArrayList<>();

    public static synchronized PermissionLauncher getInstance() {
        if (instance == null) {
            instance = new PermissionLauncher();
        }
        return instance;
    }

    /** Set when the permission list screen closes; it ends the walk-through. */
    public static void setListClosed(boolean closed) {
        listClosed = closed;
        if (closed) {
            getInstance().pending.clear();
        }
    }

    /**
     * Starts a walk-through of {@code permissions} and opens the first screen needed. Returns
     * false when every one of them is already granted.
     */
    public boolean launch(Context context, List<AutoPermission> permissions) {
        listClosed = false;
        pending.clear();
        pending.addAll(permissions);
        return next(context);
    }

    /** Opens the screen of the next permission still not granted, if a walk-through is on. */
    public boolean next(Context context) {
        if (listClosed) {
            return false;
        }
        Map<Integer, Boolean> status = PermissionUtil.getPermissionStatus(context);
        while (!pending.isEmpty()) {
            AutoPermission permission = pending.remove(0);
            Boolean granted = status.get(permission.getType());
            if (granted != null && granted) {
                continue;
            }
            if (openSettings(context, permission.getType())) {
                return true;
            }
        }
        return false;
    }

    private boolean openSettings(Context context, final int type) {
        final Context appContext = context.getApplicationContext();
        String pkg = context.getPackageName();
        Intent intent = null;
        String guidedKey = null;
        switch (type) {
            case AutoPermission.FLOAT:
                if (Build.VERSION.SDK_INT >= 23) {
                    intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + pkg));
                }
                break;
            case AutoPermission.AUTO_START:
                intent = autoStartIntent();
                guidedKey = PermissionStateHelper.AUTO_START;
                break;
            case AutoPermission.LOCKSCREEN_SHOW:
            case AutoPermission.BACKGROUND_JUMP:
                intent = romPermissionIntent(pkg);
                guidedKey = type == AutoPermission.LOCKSCREEN_SHOW
                        ? PermissionStateHelper.LOCK_SCREEN_SHOW : PermissionStateHelper.BACKGROUND_JUMP;
                break;
            case AutoPermission.ACCESS_NOTIFY:
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                break;
            case AutoPermission.MODIFY_SYSTEM:
                if (Build.VERSION.SDK_INT >= 23) {
                    intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + pkg));
                }
                break;
            default:
                return false;
        }
        if (!start(context, intent)
                && !start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg)))) {
            return false;
        }
        if (guidedKey != null) {
            PermissionStateHelper.getInstance(context).markGuided(guidedKey);
        }
        AccessibilityPlusManager.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                PermissionGuideActivity.showTip(type, appContext);
            }
        }, TIP_DELAY_MS);
        return true;
    }

    private static boolean start(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // No such screen on this ROM, or not exported to us.
            return false;
        }
    }

    private static Intent autoStartIntent() {
        ComponentName component = null;
        if (RomUtil.isMiui()) {
            component = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (RomUtil.isVivo()) {
            component = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
        } else if (RomUtil.isOppo()) {
            component = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
        } else if (RomUtil.isEmui()) {
            component = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } else if (RomUtil.isMeizu()) {
            component = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
        }
        return component == null ? null : new Intent().setComponent(component);
    }

    /** The ROM's per-app permission screen, where lock-screen and background starts are set. */
    private static Intent romPermissionIntent(String pkg) {
        if (RomUtil.isMiui()) {
            return new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", pkg);
        }
        if (RomUtil.isVivo()) {
            return new Intent().setComponent(new ComponentName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity")).putExtra("packagename", pkg);
        }
        return null;
    }
}
