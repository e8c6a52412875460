/*
 * Checks that setting the notification show mode to 0 starts AppService. The started service must
 * then post an ongoing notification for a newly added one-time alarm, with the alarm's label and
 * time in its custom content view. The service is built by hand from the intent the setting change
 * started, and its start command runs before the alarm is added. The main looper is then idled, so
 * the registry's change is handled before the notification is read. Moving the mode to 1 and back
 * to 0 must cancel the notification and post it again.
 */
package com.fc.clock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.controller.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/**
 * A18: the service the program starts keeps an ongoing notification of the next alarm while the
 * notification bar setting is on (show mode 0), and takes it down and up again as the setting
 * changes.
 */
@RunWith(RobolectricTestRunner.class)
public class NextAlarmNotificationTest {
    @Test
    public void ongoingNotificationShowsTheNextAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).setNotificationShowMode(0);
        // Robolectric only records the service start, so the intent is popped here and used below
        // to create the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) means no flags and start id 1.
        Robolectric.buildService(AppService.class, started).create().startCommand(0, 1);

        AlarmGroup group = BaseBean.createAlarmGroup(app, AlarmType.CUSTOM);
        Alarm alarm = group.alarms.get(0);
        // a one-time alarm, tomorrow: today's 09:45 may have passed
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        alarm.bean.setYear(tomorrow.get(Calendar.YEAR));
        // Calendar counts months from 0, so one is added before the month is handed to the bean.
        alarm.bean.setMonth(tomorrow.get(Calendar.MONTH) + 1);
        alarm.bean.setDayOfMonth(tomorrow.get(Calendar.DAY_OF_MONTH));
        alarm.bean.setHourOfDay(9);
        alarm.bean.setMinute(45);
        alarm.bean.setLabel("Pills");
        AlarmRegistry.getInstance().addGroup(group, app);
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(AppService.NOTIFICATION_ID);
        assertNotNull(notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // apply inflates the RemoteViews into a real view tree, so its text views can be read; the
        // parent may be null.
        View shown = notification.contentView.apply(app, null);
        assertEquals("Pills",
                ((TextView) shown.findViewById(R.id.notification_name)).getText().toString());
        // contains rather than equals: the detail must hold the time, and any other text around it
        // is allowed.
        assertTrue(((TextView) shown.findViewById(R.id.notification_detail)).getText().toString()
                .contains("09:45"));

        // The settings' switch: the notification goes and comes with it.
        AppSettings.getInstance(app).setNotificationShowMode(1);
        // No looper idling sits between the setter and this read, so the cancel has already
        // happened by the time the setter returns.
        assertNull(shadowOf(nm).getNotification(AppService.NOTIFICATION_ID));
        AppSettings.getInstance(app).setNotificationShowMode(0);
        assertNotNull(shadowOf(nm).getNotification(AppService.NOTIFICATION_ID));
    }
}
