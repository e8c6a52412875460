package com.fc.clock.ui.edit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A1: the alarm tab lists the saved alarm groups; a row's switch turns its alarm off.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void alarmTabListsTheSavedAlarmAndItsSwitchTurnsItOff() throws Exception {
        AlarmGroup group = BaseBean.createAlarmGroup(app, AlarmType.CUSTOM);
        Alarm alarm = group.alarms.get(0);
        alarm.bean.setHourOfDay(7);
        alarm.bean.setMinute(35);
        AlarmRegistry.getInstance().addGroup(group, app);
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(
                Context.ALARM_SERVICE));
        assertNotNull(alarmManager.peekNextScheduledAlarm());

        List<Activity> screens = ProgramStart.run(3);
        RecyclerView list = screens.get(screens.size() - 1).findViewById(R.id.alarm_main_list);
        // The list loader reads the registry on a background thread.
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        View time = findText(list, "07:35");
        assertNotNull(time);
        View row = (View) time.getParent();
        while (row.findViewById(R.id.alarm_icon) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.alarm_icon).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(AlarmRegistry.getInstance().getAlarmMap().values().iterator().next()
                .alarms.get(0).bean.isEnable());
        assertNull(alarmManager.peekNextScheduledAlarm());
    }
}
