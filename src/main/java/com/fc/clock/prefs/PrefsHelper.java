package com.fc.clock.prefs;

/**
 * The name the wallet side uses for AppPreferences. getDefault() is the "file_common" file, the
 * one the wallet's other preference calls name.
 */
public class PrefsHelper extends AppPreferences {

    protected PrefsHelper(String name) {
        super(name);
    }

    public static PrefsHelper getInstance(String name) {
        return new PrefsHelper(name);
    }

    public static PrefsHelper of(String name) {
        return new PrefsHelper(name);
    }

    public static PrefsHelper getDefault() {
        return new PrefsHelper("file_common");
    }
}
