package com.fc.clock.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fc.clock.activity.AlarmLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings' screen-locker switch (AppSettings) decides whether ScreenLockManager2 puts the
 * lock page over the keyguard when the screen goes off.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    @Test
    public void screenOffShowsTheLockPageOnlyWithTheLockerOn() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenLockManager2 manager = ScreenLockManager2.getInstance();
        AppSettings.getInstance(app).setScreenLocker(false, false);
        shadowOf(app).clearNextStartedActivities();

        manager.screenReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        AppSettings.getInstance(app).setScreenLocker(true, true);
        manager.screenReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmLockActivity.class.getName(), lock.getComponent().getClassName());
    }
}
