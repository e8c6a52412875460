/*
 * Opens SettingActivity and drives its rows by clicking them. Results are read back from the
 * "settings" shared preferences or from the processing overlay's visibility. The calendar sync
 * test also installs a default uncaught exception handler, so errors thrown by other threads are
 * gathered in a list that is checked at the end.
 */
package com.fc.clock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.SeekBar;

import com.fc.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The settings screen: its switches write the "settings" prefs through AppSettings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    /**
     * Runs the main looper once after setup, so work the screen posts while starting is done
     * before any row is touched.
     */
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
        // False is the default here, so a missing key fails the check as well.
        assertTrue(app.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getBoolean("sp_screen_locker", false));
    }

    @Test
    public void calendarSyncOverlayIsHiddenOnTheMainThreadOnceTheAlarmsAreReloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A CopyOnWriteArrayList takes additions from any thread while the test thread reads it.
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        // Replaces the process-wide default handler, so an exception escaping any thread lands in
        // the list.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        SettingActivity screen = open();
        View overlay = screen.findViewById(R.id.processing_layout);
        // sync on asks for the calendar permission, with the overlay shown; the user grants it
        screen.findViewById(R.id.alarm_setting_calendar_sync).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        String[] calendar = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        shadowOf(app).grantPermissions(calendar);
        // The grant is delivered by hand, with request code 0 and both calendar permissions
        // granted.
        screen.onRequestPermissionsResult(0, calendar,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // the registry's reload answers with its reason 4 event, which hides the overlay
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, overlay.getVisibility());
        // after a drag of the volume bar, sync off still hides the overlay once reloaded
        screen.onStopTrackingTouch((SeekBar) screen.findViewById(R.id.alarm_setting_volume));
        screen.findViewById(R.id.alarm_setting_calendar_sync).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, overlay.getVisibility());
        // Half a second of wall time lets work on other threads finish and report any exception
        // before the list is checked; the list's text becomes the failure message.
        Thread.sleep(500);
        assertTrue(thrown.toString(), thrown.isEmpty());
    }
}
