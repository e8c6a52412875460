package com.fc.clock.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fc.clock.component.AppContext;

/**
 * The distribution channel, from the manifest's UMENG_CHANNEL meta-data ("" when unset).
 */
public class ChannelUtils {

    public static String getChannel() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Whether this build is for the "qutt" channel, which has splash ads of its own. */
    public static boolean isQuttChannel() {
        return "qutt".equalsIgnoreCase(getChannel());
    }
}
