package com.fc.clock.ui;

import static com.fc.clock.dialog.JobScreens.click;
import static com.fc.clock.dialog.JobScreens.coins;
import static com.fc.clock.dialog.JobScreens.find;
import static com.fc.clock.dialog.JobScreens.idle;
import static com.fc.clock.dialog.JobScreens.start;
import static com.fc.clock.dialog.JobScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.api.ApiClient;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.dialog.NewUserDialogFragment;
import com.fc.clock.dialog.RedPocketPrizeDialog;
import com.fc.clock.dialog.RemindCoinsObtainDialogFragment;
import com.fc.clock.dialog.TodayFortuneDialogFragment;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.fragment.WalletFragment;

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
 * dialog's video credits them, and the main screen shows them (today's fortune, the wallet).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmDismissCoinsTest {
    private BackendStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = BackendStandIn.start(0);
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
        find(main, NewUserDialogFragment.class).getDialog().cancel();
        Application app = RuntimeEnvironment.getApplication();
        AlarmGroup group = BaseBean.createAlarmGroup(app, AlarmType.CUSTOM);
        AlarmRegistry.getInstance().addGroup(group, app);
        idle(1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(1);
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmReminderActivity.class.getName(), ring.getComponent().getClassName());
        AlarmReminderActivity reminder = Robolectric.buildActivity(AlarmReminderActivity.class, ring)
                .setup().get();

        reminder.findViewById(R.id.close_selected).performClick();
        idle(2);
        RemindCoinsObtainDialogFragment coinsDialog = find(reminder, RemindCoinsObtainDialogFragment.class);
        assertEquals(20, coins(coinsDialog));
        click(coinsDialog, R.id.btn1);

        assertTrue(reminder.isFinishing());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        new Instrumentation().callActivityOnNewIntent(main, back);
        idle(1);
        assertEquals(20, coins(find(main, TodayFortuneDialogFragment.class)));
        main.goToWalletTab();
        idle(2);
        // the welcome coins, the wallet's red pocket and the alarm's coins
        assertEquals(String.valueOf(100 + coins(find(main, RedPocketPrizeDialog.class)) + 20),
                text(find(main, WalletFragment.class), R.id.my_cash_bean));
    }
}
