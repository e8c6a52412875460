package com.fc.clock.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.ui.AlarmReminderActivity;
import com.fc.clock.ui.ChoiceAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Push messages, taken from the start: a "new alarm" message saves the alarm it describes and opens
 * the alarm tab; an "edit alarm" message of the open-an-app type opens the editor, where the app is
 * chosen and the alarm saved, and the alarm, when it rings, opens that app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /** Lets the program run for about a second, its loaders on other threads too. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static void send(Application app, String json) throws InterruptedException {
        app.sendBroadcast(new Intent("fullImageBroadcastAction")
                .putExtra("notificationExtraMessageBean", json));
        idle();
    }

    /** One test: the handler, made once by the first Application's start-up, stays with it. */
    @Test
    public void messagesFromTheStartSaveAnAlarmAndLeadToAnOpenAppAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Activity> screens = ProgramStart.run(3);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        shadowOf(app).clearNextStartedActivities();

        send(app, "{\"target\":7,\"title\":\"Dentist\",\"descr\":\"Bring the card\",\"alarmType\":"
                + AlarmType.CUSTOM.getTypeValue() + ",\"startTime\":0,\"remindMode\":0}");
        boolean saved = false;
        for (AlarmGroup group : AlarmRegistry.getInstance().getAlarmMap().values()) {
            saved |= "Dentist".equals(group.getAlarms().get(0).bean.getLabel());
        }
        assertTrue(saved);
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Due in half an hour, before the new alarm (in an hour).
        long due = System.currentTimeMillis() / 1000 + 1800;
        send(app, "{\"target\":6,\"title\":\"Work\",\"descr\":\"\",\"alarmType\":"
                + AlarmType.OPEN_APP.getTypeValue() + ",\"startTime\":" + due + ",\"remindMode\":0}");
        // The main screen is in front: the system hands it the message's intent.
        new Instrumentation().callActivityOnNewIntent(main, shadowOf(app).getNextStartedActivity());
        idle();
        main.findViewById(R.id.edit_base_title_layout).performClick();
        ChoiceAppActivity choice = Robolectric.buildActivity(ChoiceAppActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView apps = choice.findViewById(R.id.select_app_recycler);
        for (int i = 0; i < 10 && apps.getAdapter().getItemCount() == 0; i++) {
            idle();
        }
        apps.measure(1080, 1920);
        apps.layout(0, 0, 1080, 1920);
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        choice.findViewById(R.id.btn_ok).performClick();
        main.findViewById(R.id.edit_comfirm_layout).performClick();
        idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmReminderActivity.class.getName(), ring.getComponent().getClassName());
        AlarmReminderActivity reminder = Robolectric.buildActivity(AlarmReminderActivity.class, ring)
                .setup().get();
        shadowOf(app).clearNextStartedActivities();
        reminder.findViewById(R.id.close_selected).performClick();
        assertEquals(notes, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
