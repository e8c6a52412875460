package com.fc.clock.prefs;

/**
 * One-time flags of the wallet screens, kept in the "settings" preferences.
 */
public class SettingsStore {

    private static AppPreferences prefs() {
        return AppPreferences.getInstance("settings");
    }

    public static void setNotificationSettingsShown(boolean shown) {
        prefs().putBoolean("notification_settings_shown", shown);
    }

    public static void setMiniProgramOpened(boolean opened) {
        prefs().putBoolean("mini_program_opened", opened);
    }
}
