package com.fc.clock.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.widget.ClockNumberView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

/**
 * A13: the bedside clock shows the time of day in its digits; its Wi-Fi button switches Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class BedsideJobTest {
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
    }
}
