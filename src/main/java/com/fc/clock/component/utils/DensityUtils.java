package com.fc.clock.component.utils;

import android.content.Context;

/**
 * The name EditFuncSwitchView uses for the dp conversion of DisplayUtils.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}
