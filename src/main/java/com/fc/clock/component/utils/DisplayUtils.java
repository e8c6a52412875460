/*
 * Converts dp and sp to pixels and reports screen size and density. Every value comes from
 * metrics(), which uses the given Context's display metrics, else the application's, else the
 * system's. All the dp-named variants end in one rounding conversion.
 */
package com.fc.clock.component.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.fc.clock.component.AppContext;

/**
 * Screen size and unit conversion. The forms without a Context use the application's metrics
 * (AppContext), or the system's before AppContext is set.
 */
public class DisplayUtils {

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        // The system resources cover calls made before AppContext has a context.
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28 px. For negative dp the cast truncates toward zero,
        // so -1 dp at density 2 gives -1.5, which casts to -1.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)) + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(null, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // Uses the same rounding as dpToPx, but scales by the font scale as well as density.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static float getDensity() {
        return metrics(null).density;
    }

    /** The display density, or -1 when it is unknown. */
    public static float getDensityScale() {
        float density = getDensity();
        // Any non-positive density, such as 0, is reported as -1.
        return density > 0 ? density : -1.0f;
    }
}
