package com.fc.clock.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.activity.AlarmLockActivity;
import com.fc.clock.utils.AlarmUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Locale;

/**
 * The settings' screen-locker switch (AppSettings) decides whether ScreenLockManager2 puts the
 * lock page over the keyguard when the screen goes off. The page shows the time, the date and,
 * while charging, the battery level; its settings page closes with its back button; a slide of
 * more than a third of the screen unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenLockTest.PlainWallpaper.class)
public class ScreenLockTest {

    /**
     * The system's wallpaper service: a plain colour. Robolectric's own shadow names a class of a
     * later SDK (WallpaperDescription) and cannot be loaded on SDK 35.
     */
    @Implements(WallpaperManager.class)
    public static class PlainWallpaper {
        @Implementation
        protected Drawable getDrawable() {
            return new ColorDrawable(Color.BLUE);
        }
    }

    @Test
    public void screenOffShowsTheLockPageOnlyWithTheLockerOn() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenLockManager2 manager = ScreenLockManager2.getInstance();
        AppSettings.getInstance(app).setScreenLocker(false, false);
        shadowOf(app).clearNextStartedActivities();

        manager.screenReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        // the system's sticky battery broadcast: 3 of 4, on the charger
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 3)
                .putExtra(BatteryManager.EXTRA_SCALE, 4)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        app.sendStickyBroadcast(battery);
        AppSettings.getInstance(app).setScreenLocker(true, true);
        manager.screenReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmLockActivity.class.getName(), lock.getComponent().getClassName());

        // the page, started from that intent; the minute may turn meanwhile, it is then started again
        Calendar now;
        AlarmLockActivity page;
        do {
            now = Calendar.getInstance();
            page = Robolectric.buildActivity(AlarmLockActivity.class, lock).setup().get();
        } while (Calendar.getInstance().get(Calendar.MINUTE) != now.get(Calendar.MINUTE));
        int hour = AlarmUtils.is24HourFormat(page) ? now.get(Calendar.HOUR_OF_DAY)
                : (now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR));
        TextView time = page.findViewById(R.id.tv_time);
        assertEquals(String.format(Locale.US, "%02d:%02d", hour, now.get(Calendar.MINUTE)), time.getText().toString());
        assertEquals((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日",
                ((TextView) page.findViewById(R.id.tv_date)).getText().toString());
        TextView level = page.findViewById(R.id.tv_battery_level);
        assertEquals("75%", level.getText().toString());
        assertTrue(level.isShown());

        // the settings page, opened from its button, closes with its back button
        page.findViewById(R.id.iv_setting).performClick();
        ShadowLooper.idleMainLooper();
        Fragment settings = page.getSupportFragmentManager().findFragmentById(R.id.fl_lock_setting_fragment);
        assertTrue(settings.isVisible());
        page.findViewById(R.id.setting_back).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(settings.isVisible());

        // with no camera app, the photo button leaves the page locked
        page.findViewById(R.id.iv_photo).performClick();
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());

        // a slide across the clock: a sixth of the screen leaves it locked, half of it unlocks
        int[] at = new int[2];
        time.getLocationInWindow(at);
        int width = page.getResources().getDisplayMetrics().widthPixels;
        slide(page, at[0] + 1, at[1] + 1, width / 6);
        assertFalse(page.isFinishing());
        slide(page, at[0] + 1, at[1] + 1, width / 2);
        assertTrue(page.isFinishing());
    }

    private static void slide(AlarmLockActivity page, float x, float y, float by) {
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + by / 2, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + by, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + by, y, 0));
    }
}
