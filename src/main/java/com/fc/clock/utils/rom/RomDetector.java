package com.fc.clock.utils.rom;

import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;

import com.fc.clock.utils.PermissionUtils;

/**
 * Which maker's system the phone runs, from the build's brand and manufacturer. MIUI, Huawei and
 * Meizu are recognised as PermissionUtils does.
 */
public class RomDetector {

    private static boolean is(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isMiui() {
        return PermissionUtils.isMiui();
    }

    public static boolean isXiaomi() {
        return is("Xiaomi");
    }

    public static boolean isHuawei() {
        return PermissionUtils.isHuawei();
    }

    public static boolean isMeizu() {
        return PermissionUtils.isMeizu();
    }

    public static boolean isOppo() {
        return is("OPPO");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isCoolpad() {
        return is("Coolpad") || is("YuLong");
    }

    public static boolean isLetv() {
        return is("Letv") || is("LeEco");
    }

    public static boolean isSamsung() {
        return is("samsung");
    }

    /**
     * An old system (before API 21) with on-screen navigation keys, which does not report the
     * navigation bar height.
     */
    public static boolean isLegacyRom(Context context) {
        return Build.VERSION.SDK_INT < 21 && !ViewConfiguration.get(context).hasPermanentMenuKey();
    }
}
