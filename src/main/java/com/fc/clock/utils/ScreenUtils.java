package com.fc.clock.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fc.clock.component.utils.DisplayUtils;

import java.util.List;

/**
 * 屏幕相关的工具类
 *
 */
public class ScreenUtils{

    /**
     * Zero means not read yet, or that no WindowManager was available, so the next call retries.
     * Once cached, the values do not follow rotation or display changes.
     */
    private static int cachedWidth;
    private static int cachedHeight;

    private static boolean isTabletChecked;
    private static boolean isTablet;

    public static final int sdkVersion = android.os.Build.VERSION.SDK_INT;

    /**
     * SDK version 4.3 and above
     */
    public final static boolean isJellyBeanMr2Plus = sdkVersion >= 18;

    /**
     * Whether the SDK version of 4.0 and above
     */
    public final static boolean isIceCreamSandwichPlus = sdkVersion >= 14;

    /**
     * SDK version 3.0 and above
     */
    public final static boolean isHoneycombPlus = sdkVersion >= 11;

    /**
     * Whether the SDK version of 4.4 and above
     */
    public final static boolean isKitKatPlus = Build.VERSION.SDK_INT >= 19;

    /**
     * Whether SDK version of 5.0 and above
     */
    public static final boolean isLollipopPlus = Build.VERSION.SDK_INT >= 21;

    /**
     * Whether the SDK version of 5.1 and above
     */
    public static final boolean isLollipopMr1Plus = Build.VERSION.SDK_INT >= 22;

    /**
     * Whether the SDK version of 6.0 and above
     */
    public static final boolean isMarshmallowPlus = Build.VERSION.SDK_INT >= 23;

    // Gets the current process name
    public static String getProcessName(Context context) {
        // Finds this pid among the running processes. Returns null when it is not listed or the
        // lookup throws.
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos != null){
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    if (processInfo.pid == pid) {
                        return processInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getScreenWidth(Context context) {
        if(cachedWidth == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager)context.getSystemService("window");

            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(metrics);
            }

            cachedWidth = metrics.widthPixels;
        }

        return cachedWidth;
    }

    public static int getScreenHeight(Context context){
        if (cachedHeight == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager)context.getSystemService("window");

            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(metrics);
            }

            cachedHeight = metrics.heightPixels;
        }

        return cachedHeight;
    }

    /**
     * Whether the screen looks like a tablet: density below 1.5 and a screen larger than 480 x 800
     *
     * @return yes the panel
     */
    private static boolean isTabletSize() {
        boolean isTablet = false;
        if (DisplayUtils.getDensity() < 1.5 && DisplayUtils.getDensity() > 0) {
            if (DisplayUtils.getScreenWidth() < DisplayUtils.getScreenHeight()) {
                if (DisplayUtils.getScreenWidth() > 480 && DisplayUtils.getScreenHeight() > 800) {
                    isTablet = true;
                }
            } else {
                if (DisplayUtils.getScreenWidth() > 800 && DisplayUtils.getScreenHeight() > 480) {
                    isTablet = true;
                }
            }
        }
        return isTablet;
    }

    /**
     * Whether the device is treated as a tablet, judged by screen size; the result is cached
     *
     * @return yes the panel
     */
    public static boolean isTablet(Context context) {
        // Computed once per process. The context argument is not used.
        if (isTabletChecked) {
            return isTablet;
        }
        isTabletChecked = true;

        isTablet = isTabletSize();
        return isTablet;
    }

    /**
     * Height of the status bar in pixels, 0 when the system does not say.
     */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Height of the navigation bar in pixels, 0 when the activity's screen has none.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int shown = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (shown > 0 && !res.getBoolean(shown)) {
            return 0;
        }
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Lets the content reach under a transparent status bar.
     */
    public static void setTranslucentStatus(Window window) {
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
