package com.fc.clock.utils;

import com.fc.clock.prefs.AppPreferences;

/**
 * The name the settings and missed-alarm stores use for AppPreferences.
 */
public class PrefUtils extends AppPreferences {

    protected PrefUtils(String name) {
        super(name);
    }

    public static PrefUtils getInstance() {
        return new PrefUtils(null);
    }

    public static PrefUtils getInstance(String name) {
        return new PrefUtils(name);
    }
}
