package com.fc.clock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.toggle.controller.FlashlightToggle;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.widget.ClockNumberView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Calendar;
import java.util.Locale;

/**
 * A13: the bedside clock shows the time of day in its digits; its Wi-Fi button switches Wi-Fi; its
 * flashlight button shows the light off when the camera cannot be opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BedsideJobTest.BusyCamera.class)
public class BedsideJobTest {

    /** The camera is held by another app: opening it fails, as the system's Camera.open does. */
    @Implements(Camera.class)
    public static class BusyCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    public void bedsideClockShowsTheTime() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BedsideActivity.class);
        // the minute may turn while the screen is built; it is then built again
        Calendar now;
        BedsideActivity activity;
        do {
            now = Calendar.getInstance();
            activity = Robolectric.buildActivity(BedsideActivity.class, intent).setup().get();
        } while (Calendar.getInstance().get(Calendar.MINUTE) != now.get(Calendar.MINUTE));
        int hour = AlarmUtils.is24HourFormat(activity) ? now.get(Calendar.HOUR_OF_DAY)
                : (now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR));
        ClockNumberView hours = activity.findViewById(R.id.hour_layout);
        ClockNumberView minutes = activity.findViewById(R.id.minute_layout);
        assertEquals(String.format(Locale.US, "%02d", hour), hours.getContentDescription().toString());
        assertEquals(String.format(Locale.US, "%02d", now.get(Calendar.MINUTE)),
                minutes.getContentDescription().toString());

        // Its Wi-Fi button turns Wi-Fi off, then on again. The screen takes one tap each half
        // second of the wall clock (ClickThrottle), which Robolectric's looper time doesn't move.
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        for (boolean expected : new boolean[]{false, true}) {
            Thread.sleep(600);
            activity.findViewById(R.id.btn_wifi).performClick();
            assertEquals(expected, wifi.isWifiEnabled());
        }

        // Its flashlight button, while another app holds the camera: the light is shown off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ImageView light = activity.findViewById(R.id.btn_light);
        Thread.sleep(600);
        light.performClick();
        assertFalse(FlashlightToggle.getInstance(activity).enabled);
        assertEquals(R.drawable.sleep_icon_flashlight_off, shadowOf(light.getDrawable()).getCreatedFromResId());
    }
}
