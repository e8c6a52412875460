package com.fc.clock.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fc.clock.activity.MainActivity;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A "new alarm" push message saves the alarm it describes and opens the alarm tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void newAlarmMessageSavesTheAlarmAndOpensTheClockTab() {
        Application app = RuntimeEnvironment.getApplication();
        PushMessageHandler.getInstance();
        shadowOf(app).clearNextStartedActivities();
        String json = "{\"target\":7,\"title\":\"Dentist\",\"descr\":\"Bring the card\",\"alarmType\":"
                + AlarmType.CUSTOM.getTypeValue() + ",\"startTime\":0,\"remindMode\":0}";
        app.sendBroadcast(new Intent("fullImageBroadcastAction")
                .putExtra("notificationExtraMessageBean", json));
        ShadowLooper.idleMainLooper();

        boolean saved = false;
        for (AlarmGroup group : AlarmRegistry.getInstance().getAlarmMap().values()) {
            saved |= "Dentist".equals(group.getAlarms().get(0).bean.getLabel());
        }
        assertTrue(saved);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
