package com.fc.clock.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.fc.clock.component.AppContext;
import com.fc.clock.utils.rom.RomUtils;
import com.imusic.ringshow.accessibilitysuper.permissionfix.PermissionStatusChecker;
import com.imusic.ringshow.accessibilitysuper.util.PermissionStateHelper;

/**
 * The two ROM permissions with no Android API of their own: starting screens from the background
 * (MIUI, Vivo, Oppo) and showing on the lock screen (MIUI, Vivo). Their state is the one the
 * permission list keeps (PermissionStatusChecker), so both screens agree.
 */
public class BackgroundPermissionUtils {

    public static boolean needsBackgroundSetting() {
        return (RomUtils.isMiui() || RomUtils.isVivo() || RomUtils.isOppo())
                && !PermissionStatusChecker.isBackgroundJumpGranted();
    }

    public static boolean needsDisplayOnLockSetting() {
        return (RomUtils.isMiui() || RomUtils.isVivo())
                && !PermissionStatusChecker.isLockScreenShowGranted(AppContext.get());
    }

    public static void markBackgroundGuided() {
        PermissionStateHelper.getInstance(AppContext.get()).markGuided(PermissionStateHelper.BACKGROUND_JUMP);
    }

    public static void markDisplayOnLockGuided() {
        PermissionStateHelper.getInstance(AppContext.get()).markGuided(PermissionStateHelper.LOCK_SCREEN_SHOW);
    }

    /**
     * Opens the ROM's per-app permission page, where both switches are; the app's details page
     * where the ROM has none.
     */
    public static void openSettings(Context context) {
        if (RomUtils.isMiui()) {
            PermissionUtils.openMiuiPermissionEditor(context);
            return;
        }
        if (RomUtils.isVivo()) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
            intent.putExtra("packagename", context.getPackageName());
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                // Not on this version of the ROM: the details page below.
            }
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
