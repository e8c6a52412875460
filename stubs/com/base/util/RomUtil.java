// Stands in for the permission library's com.base.util.RomUtil (not served by any registry): tells
// which vendor ROM the device runs, from what android.os.Build reports.
package com.base.util;

import android.os.Build;

import java.util.Locale;

public class RomUtil {

    private static boolean madeBy(String... names) {
        String manufacturer = lower(Build.MANUFACTURER);
        String brand = lower(Build.BRAND);
        for (String name : names) {
            if (manufacturer.contains(name) || brand.contains(name)) {
                return true;
            }
        }
        return false;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    public static boolean isMiui() {
        return madeBy("xiaomi", "redmi");
    }

    public static boolean isVivo() {
        return madeBy("vivo");
    }

    public static boolean isOppo() {
        return madeBy("oppo", "realme");
    }

    public static boolean isEmui() {
        return madeBy("huawei", "honor");
    }

    public static boolean isMeizu() {
        return madeBy("meizu") || lower(Build.DISPLAY).contains("flyme");
    }
}
