package com.fc.clock.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
 * A13: the bedside clock shows the time of day in its digits.
 */
@RunWith(RobolectricTestRunner.class)
public class BedsideJobTest {
    @Test
    public void bedsideClockShowsTheTime() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BedsideActivity.class);
        BedsideActivity activity = Robolectric.buildActivity(BedsideActivity.class, intent).setup().get();
        Calendar now = Calendar.getInstance();
        int hour = AlarmUtils.is24HourFormat(activity) ? now.get(Calendar.HOUR_OF_DAY)
                : (now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR));
        ClockNumberView hours = activity.findViewById(R.id.hour_layout);
        ClockNumberView minutes = activity.findViewById(R.id.minute_layout);
        assertEquals(String.format(Locale.US, "%02d", hour), hours.getContentDescription().toString());
        assertEquals(String.format(Locale.US, "%02d", now.get(Calendar.MINUTE)),
                minutes.getContentDescription().toString());
    }
}
