package com.fc.clock.utils;

import com.fc.clock.prefs.AppPreferences;

/**
 * The name the wallet side uses for AppPreferences: getInstance, of and get all open a named file.
 */
public class PreferenceUtils extends AppPreferences {

    protected PreferenceUtils(String name) {
        super(name);
    }

    public static PreferenceUtils getInstance(String name) {
        return new PreferenceUtils(name);
    }

    public static PreferenceUtils of(String name) {
        return new PreferenceUtils(name);
    }

    public static PreferenceUtils get(String name) {
        return new PreferenceUtils(name);
    }
}
