package com.fc.clock.component.utils;

import android.content.Context;

import com.fc.clock.utils.ScreenUtils;

/**
 * The name the start-up and log code use for ScreenUtils.getProcessName.
 */
public class ProcessUtil {

    public static String getProcessName(Context context) {
        return ScreenUtils.getProcessName(context);
    }
}
