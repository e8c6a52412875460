package com.fc.clock.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.fc.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings screen: its switches write the "settings" prefs through AppSettings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    private SettingActivity open() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void screenLockerSwitchIsStoredInTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity screen = open();
        screen.findViewById(R.id.alarm_setting_screen_locker).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(app.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getBoolean("sp_screen_locker", false));
    }
}
