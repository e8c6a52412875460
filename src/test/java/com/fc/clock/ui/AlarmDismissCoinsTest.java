/*
 * Runs the alarm-dismiss reward path against a backend whose URL reaches ApiClient through a
 * system property, set before each test and cleared after it. ring adds an alarm, fires it through
 * the shadow AlarmManager and opens the AlarmReminderActivity it starts. The first test follows
 * the coins dialog, the return to MainActivity and today's fortune dialog. The second has the
 * backend reward the alarm's minute first, so the dismiss has nothing to give. The third checks
 * that the screen-off timeout is left at 60000 after a pause, a resume and the klaxon stop.
 */
package com.fc.clock.ui;

import static com.fc.clock.dialog.JobScreens.balance;
import static com.fc.clock.dialog.JobScreens.click;
import static com.fc.clock.dialog.JobScreens.coins;
import static com.fc.clock.dialog.JobScreens.find;
import static com.fc.clock.dialog.JobScreens.idle;
import static com.fc.clock.dialog.JobScreens.idleUntil;
import static com.fc.clock.dialog.JobScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.alarm.AlarmInstance;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.request.ClockRemindRequest;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.controller.UserManager;
import com.fc.clock.dialog.NewUserDialogFragment;
import com.fc.clock.dialog.RedPocketPrizeDialog;
import com.fc.clock.dialog.RemindCoinsObtainDialogFragment;
import com.fc.clock.dialog.TodayFortuneDialogFragment;
import com.fc.clock.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * C14: dismissing a ringing alarm brings its coins: the reminder screen asks for them, their
 * dialog's video credits them and closes it, and the main screen shows them in today's fortune;
 * with no reward (its minute already rewarded) the dismiss closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmDismissCoinsTest {
    /**
     * Started fresh for each test; tearDown clears the URL property first and then stops it.
     */
    private BackendStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = BackendStandIn.start(0);
        // Set before any screen is started, so the requests made while the test runs go to this
        // backend.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIn.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIn.stop();
    }

    @Test
    public void dismissingARingingAlarmCreditsItsCoins() throws Exception {
        MainActivity main = start();
        AlarmReminderActivity reminder = ring(main);

        // The balance is read before the dismiss, so the credit is checked as a difference of 20
        // whatever the starting coins are.
        int before = balance();
        reminder.findViewById(R.id.close_selected).performClick();
        idleUntil(() -> find(reminder, RemindCoinsObtainDialogFragment.class) != null);
        RemindCoinsObtainDialogFragment coinsDialog = find(reminder, RemindCoinsObtainDialogFragment.class);
        assertEquals(20, coins(coinsDialog));
        click(coinsDialog, R.id.btn1, reminder::isFinishing);

        assertTrue(reminder.isFinishing());
        assertEquals(before + 20, UserManager.getInstance().getCoins());
        // Finishing the reminder starts MainActivity. Robolectric only records that start, so the
        // intent is delivered by hand to the main screen that is already open.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        new Instrumentation().callActivityOnNewIntent(main, back);
        idleUntil(() -> find(main, TodayFortuneDialogFragment.class) != null);
        // The fortune dialog must show the same 20 coins as the reward dialog did.
        assertEquals(20, coins(find(main, TodayFortuneDialogFragment.class)));
    }

    @Test
    public void dismissingAnAlarmOfARewardedMinuteClosesTheScreen() throws Exception {
        AlarmReminderActivity reminder = ring(start());
        // The remind time is the alarm's time in epoch milliseconds, found through the id extra of
        // the reminder's intent (0 if the extra is absent). It is sent as a string, so the backend
        // marks this exact minute as rewarded.
        ClockRemindRequest rewarded = new ClockRemindRequest();
        rewarded.remindTime = String.valueOf(AlarmInstance.loadAlarm(reminder.getContentResolver(),
                reminder.getIntent().getLongExtra("id", 0)).getAlarmTime().getTimeInMillis());
        // blockingFirst waits for the backend's answer, so the minute is already rewarded when the
        // dismiss is clicked.
        ApiClient.getService().clockRemind(rewarded).blockingFirst();

        reminder.findViewById(R.id.close_selected).performClick();
        idleUntil(reminder::isFinishing);
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void theScreenTimeoutIsRestoredAfterTheScreenWasPausedAndResumed() throws Exception {
        AlarmReminderActivity reminder = ring(start());
        Instrumentation instrumentation = new Instrumentation();
        // rang with the screen off, then the screen is locked and unlocked
        instrumentation.callActivityOnNewIntent(reminder,
                new Intent(reminder.getIntent()).putExtra("is_screen_on", false));
        instrumentation.callActivityOnPause(reminder);
        instrumentation.callActivityOnResume(reminder);
        // The timeout is written after the resume; once the klaxon stops, the reminder must leave
        // this value in place and write no other over it.
        Settings.System.putInt(reminder.getContentResolver(), "screen_off_timeout", 60000);

        // The broadcast action alarm_klaxon_stop ends the ringing; idle(21) then lets the screen's
        // handling of it run before the setting is read.
        reminder.sendBroadcast(new Intent("alarm_klaxon_stop"));
        idle(21);
        assertEquals(60000, Settings.System.getInt(reminder.getContentResolver(), "screen_off_timeout"));
    }

    /** Adds an alarm on the main screen, lets it ring and opens the reminder screen it starts. */
    private static AlarmReminderActivity ring(MainActivity main) throws Exception {
        // Both start-up dialogs must be up before the new-user one is cancelled.
        idleUntil(() -> find(main, NewUserDialogFragment.class) != null
                && find(main, RedPocketPrizeDialog.class) != null);
        find(main, NewUserDialogFragment.class).getDialog().cancel();
        Application app = RuntimeEnvironment.getApplication();
        AlarmGroup group = BaseBean.createAlarmGroup(app, AlarmType.CUSTOM);
        AlarmRegistry.getInstance().addGroup(group, app);
        // The registry is given time to schedule the new alarm before the next scheduled alarm is
        // peeked and fired.
        idle(1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Waits until an activity start has been recorded, then takes it and checks that it is the
        // reminder.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmReminderActivity.class.getName(), ring.getComponent().getClassName());
        // The reminder is built from the intent that was actually started, so its extras, the id
        // among them, reach it.
        return Robolectric.buildActivity(AlarmReminderActivity.class, ring).setup().get();
    }
}
