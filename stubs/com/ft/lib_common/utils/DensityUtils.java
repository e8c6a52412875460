// Stands in for the maker's common library com.ft.lib_common (served nowhere): screen metrics and dp
// conversion.
package com.ft.lib_common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Read from the system's display metrics at load; BaseApplication refreshes them from its own. */
public class DensityUtils {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    static {
        read(Resources.getSystem().getDisplayMetrics());
    }

    public static void init(Context context) {
        read(context.getResources().getDisplayMetrics());
    }

    private static void read(DisplayMetrics metrics) {
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    public static int dp2px(float dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
