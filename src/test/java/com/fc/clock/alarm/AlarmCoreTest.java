/*
 * Exercises the alarm code under Robolectric. save adds a one-alarm group to AlarmRegistry and
 * idles the main looper; fire triggers whatever ShadowAlarmManager holds next and returns the
 * first stored AlarmInstance. Each test checks schedules, screens, notifications or stored state
 * after those steps. Snooze and dismiss are sent as broadcasts built by
 * AlarmStateManager.createStateIntent, then the looper is idled so the state change is stored
 * before it is read back. setUp clears the ringing alarm and the missed list first, because the
 * tests share that state.
 */
package com.fc.clock.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fc.clock.R;

import com.fc.clock.bean.AgendaBean;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.controller.AlarmStateManager;
import com.fc.clock.controller.MissedAlarmManager;
import com.fc.clock.service.AlarmNotifier;
import com.fc.clock.ui.AlarmReminderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

/**
 * The alarm core: saving schedules with AlarmManager, firing rings (the reminder screen shows the
 * time; an automatic alarm acts at once), snooze and dismiss move the instance on, an unanswered
 * alarm is missed.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmCoreTest {
    private Application app;
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The tests of this class share one process: no alarm rings from an earlier test.
        AlarmNotifier.currentAlarm = null;
        MissedAlarmManager.getInstance().clearAll();
    }

    private Alarm save(AlarmType type) {
        AlarmGroup group = BaseBean.createAlarmGroup(app, type);
        AlarmRegistry.getInstance().addGroup(group, app);
        ShadowLooper.idleMainLooper();
        return group.alarms.get(0);
    }

    /**
     * Stored instances are looked up by the bean's id and its type's value together.
     */
    private static List<AlarmInstance> instances(Context context, Alarm alarm) {
        return AlarmInstance.queryAlarms(context.getContentResolver(), alarm.bean.getId(),
                alarm.bean.getAlarmType().getTypeValue());
    }

    private AlarmInstance fire(Alarm alarm) {
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.peekNextScheduledAlarm();
        alarmManager.fireAlarm(scheduled);
        // One second of main-looper time lets the work the firing posts run before the instance is
        // read back.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return instances(app, alarm).get(0);
    }

    @Test
    public void savedAlarmIsStoredAndScheduledAtItsTime() {
        Alarm alarm = save(AlarmType.CUSTOM);

        List<AlarmInstance> stored = instances(app, alarm);
        assertEquals(1, stored.size());
        Calendar expected = alarm.bean.getCalendar();
        // Both times are cut to whole minutes by integer division, so only the minute must match:
        // a trigger 45 seconds into the expected minute still passes.
        assertEquals(expected.getTimeInMillis() / 60000,
                alarmManager.peekNextScheduledAlarm().triggerAtTime / 60000);
    }

    @Test
    public void firedAlarmOpensTheReminderScreenOrTheNotification() {
        Alarm alarm = save(AlarmType.CUSTOM);
        fire(alarm);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmReminderActivity.class.getName(), started.getComponent().getClassName());
        // Its time reads hours, one colon, minutes.
        AlarmReminderActivity reminder = Robolectric.buildActivity(AlarmReminderActivity.class, started)
                .setup().get();
        // The time is rebuilt from every TextView in the row that holds time_hour. The pattern
        // wants two digits, a colon, two digits and then only non-digits.
        ViewGroup timeRow = (ViewGroup) reminder.findViewById(R.id.time_hour).getParent();
        StringBuilder time = new StringBuilder();
        for (int i = 0; i < timeRow.getChildCount(); i++) {
            time.append(((TextView) timeRow.getChildAt(i)).getText());
        }
        assertTrue(time.toString(), time.toString().matches("\\d\\d:\\d\\d\\D*"));

        Alarm quiet = save(AlarmType.WAKEUP);
        // The changed remind mode is written back by save before this alarm is fired.
        quiet.bean.setRemindeMode(1);
        quiet.save(app);
        fire(quiet);
        NotificationManager nm = (NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(8755));
    }

    @Test
    public void automaticSwitchAlarmSwitchesByItselfWithNoReminderScreen() {
        AlarmGroup auto = BaseBean.createAlarmGroup(app, AlarmType.FUNC_SWITCH);
        ((AgendaBean) auto.alarms.get(0).bean).setCustomAction("11##wifiMode:1");
        AlarmRegistry.getInstance().addGroup(auto, app);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        // Activities started by the saves above are cleared, so the null check below sees only
        // what this firing started.
        shadowOf(app).clearNextStartedActivities();
        alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        // Wi-Fi was turned off just before, so an enabled state shows that the fired alarm acted
        // on its custom action.
        assertTrue(wifi.isWifiEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void snoozeSchedulesTheAlarmAgainBySnoozeMinutes() {
        Alarm alarm = save(AlarmType.CUSTOM);
        AlarmInstance fired = fire(alarm);
        long before = System.currentTimeMillis();
        app.sendBroadcast(AlarmStateManager.createStateIntent(app, "SNOOZE_TAG", fired.id, 4));
        ShadowLooper.idleMainLooper();

        AlarmInstance snoozed = AlarmInstance.loadAlarm(app.getContentResolver(), fired.id);
        assertEquals(AlarmInstance.SNOOZE_STATE, snoozed.state);
        // Integer division truncates: a snoozed time 4 minutes 59 seconds after before reads as 4,
        // and one 5 minutes 10 seconds after reads as 5; both pass.
        long minutes = (snoozed.getAlarmTime().getTimeInMillis() - before) / 60000;
        assertTrue(minutes == 4 || minutes == 5);
        // The scheduled trigger must equal the snoozed time to the millisecond, unlike the
        // minute-level check in the first test.
        assertEquals(snoozed.getAlarmTime().getTimeInMillis(),
                alarmManager.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void dismissSchedulesTheNextRepeat() {
        Alarm alarm = save(AlarmType.SLEEP);
        AlarmInstance fired = fire(alarm);
        app.sendBroadcast(AlarmStateManager.createStateIntent(app, "DISMISS_TAG", fired.id, 9));
        ShadowLooper.idleMainLooper();

        // After dismiss, the SLEEP alarm keeps one stored instance, set for a later time and
        // silent rather than fired.
        List<AlarmInstance> next = instances(app, alarm);
        assertEquals(1, next.size());
        assertTrue(next.get(0).getAlarmTime().after(Calendar.getInstance()));
        assertEquals(AlarmInstance.SILENT_STATE, next.get(0).state);
    }

    @Test
    public void alarmThatRingsOutUnansweredIsMissed() {
        Alarm alarm = save(AlarmType.CUSTOM);
        fire(alarm);
        int missedBefore = MissedAlarmManager.getInstance().getMissedCount();
        AlarmRegistry.getInstance().clear();
        // Two seconds of looper time run the ringing alarm's pending work; the missed count goes
        // up by one and no instance is left fired.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(missedBefore + 1, MissedAlarmManager.getInstance().getMissedCount());
        for (AlarmInstance left : instances(app, alarm)) {
            assertTrue(left.state != AlarmInstance.FIRED_STATE);
        }
    }

    @Test
    public void storedMissedAlarmWithHashInItsLabelReadsBack() {
        MissedAlarmManager.MissedAlarm missed =
                MissedAlarmManager.getInstance().new MissedAlarm("5#Gym #2#1#1700000000000");
        // The label holds its own hash, yet the read gives id 5, description "Gym #2", type 1 and
        // the trigger time, so the label's inner hash does not split the fields.
        assertEquals(5, missed.alarmId);
        assertEquals("Gym #2", missed.description);
        assertEquals(1, missed.alarmType);
        assertEquals(1700000000000L, missed.triggerTime);
    }
}
