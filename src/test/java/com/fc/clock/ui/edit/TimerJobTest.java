package com.fc.clock.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.alarm.AlarmInstance;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.widget.numberpicker.CustomNumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A11: the timer, opened from the main screen, counts down the set time and then schedules the
 * timer alarm (id -10, type TIMER) with AlarmManager.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerJobTest {
    @Test
    public void timerRunsOutAndSchedulesTheTimerAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> screens = ProgramStart.run(3);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        main.showFunctionFragment(1, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ((CustomNumberPicker) main.findViewById(R.id.timer_second_set)).setValue(1);
        main.findViewById(R.id.timer_start_button).performClick();
        // The countdown runs on its own thread in real time.
        List<AlarmInstance> timer = null;
        for (int i = 0; i < 40 && (timer == null || timer.isEmpty()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            timer = AlarmInstance.queryAlarms(app.getContentResolver(), -10L,
                    AlarmType.TIMER.getTypeValue());
        }

        assertEquals(1, timer.size());
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(
                Context.ALARM_SERVICE));
        // The instance keeps hour and minute only, so it is due at the start of the minute the
        // countdown ran out in: up to a minute, plus this test's own time, before now.
        long due = alarmManager.peekNextScheduledAlarm().triggerAtTime;
        long late = System.currentTimeMillis() - due;
        assertTrue(late >= 0 && late < 120_000);
    }
}
