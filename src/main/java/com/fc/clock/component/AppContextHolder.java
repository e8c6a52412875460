package com.fc.clock.component;

import android.content.Context;

/**
 * The name the activity/ screens use for the application Context; it is the one AppContext holds.
 */
public class AppContextHolder {

    public static Context getContext() {
        return AppContext.getContext();
    }
}
