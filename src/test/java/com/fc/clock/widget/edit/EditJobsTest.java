/*
 * Exercises the alarm edit views and dialogs inside a bare themed AppCompatActivity. Quick add
 * must save a custom alarm and schedule it with AlarmManager, ChoiceAppActivity must write the
 * chosen launcher app into the bean, and the date wheels must clamp the day. The switch dialog and
 * the auto-execute checkbox must encode their choices in the bean's custom action. That action is
 * a prefix, then ##, then key:value pairs joined by semicolons. The last test adds the group to
 * AlarmRegistry, fires the scheduled PendingIntent by hand, and checks Wi-Fi, Bluetooth and the
 * notice that follow.
 */
package com.fc.clock.widget.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AppCompatActivity;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.bean.AgendaBean;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.component.AppContext;
import com.fc.clock.ui.ChoiceAppActivity;
import com.fc.clock.utils.DialogHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The edit jobs through the program's own views and screens: quick add, the app to open, the
 * switches to apply.
 */
@RunWith(RobolectricTestRunner.class)
public class EditJobsTest {
    private Application app;
    private AppCompatActivity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppContext is set up before any group or view is created, and the theme is set on both
        // the application and the host so inflated AppCompat widgets can resolve their attributes.
        AppContext.init(app);
        app.setTheme(R.style.AppTheme);
        // The host is a plain AppCompatActivity; each test puts its own dialogs or views on it.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
    }

    @Test
    public void quickAddSavesACustomAlarmThatIsScheduled() {
        // Storage permission is granted beforehand so the quick add is not held up by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DialogHelper.showQuickAddDialog(host);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);

        dialog.findViewById(R.id.set_done).performClick();
        ShadowLooper.idleMainLooper();

        AlarmGroup saved = null;
        // Any group whose first alarm has the CUSTOM type counts; when several match, the last one
        // in map order is kept.
        for (AlarmGroup group : AlarmRegistry.getInstance().getAlarmMap().values()) {
            if (group.alarms.get(0).bean.getAlarmType().getTypeValue() == AlarmType.CUSTOM.getTypeValue()) {
                saved = group;
            }
        }
        assertNotNull(saved);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Times are compared in whole minutes by dividing by 60000, so stray seconds do not
        // matter: 61000 ms and 119999 ms both give minute 1.
        assertEquals(saved.alarms.get(0).bean.getCalendar().getTimeInMillis() / 60000,
                shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime / 60000);
    }

    @Test
    public void appChosenInChoiceAppActivityIsWrittenToTheBean() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.Main");
        // A launcher activity is registered with the shadow package manager so ChoiceAppActivity
        // has an app labelled Notes to list; it is expected at position 0.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes).nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});

        AlarmGroup group = BaseBean.createAlarmGroup(app, AlarmType.OPEN_APP);
        EditStartAPPView row = new EditStartAPPView(host);
        row.bindData(host, group, group.alarms);
        host.setContentView(new FrameLayout(host));
        ((FrameLayout) host.findViewById(android.R.id.content)).addView(row);

        ActivityController<ChoiceAppActivity> screen = Robolectric.buildActivity(ChoiceAppActivity.class,
                new Intent(app, ChoiceAppActivity.class)).setup();
        RecyclerView list = screen.get().findViewById(R.id.select_app_recycler);
        // The app list fills in the background: this polls up to 50 times, 100 ms apart, about
        // five seconds, until the adapter has items.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The list is measured and laid out by hand so that findViewHolderForAdapterPosition has
        // bound holders to return.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        assertEquals("Notes", ((TextView) first.itemView.findViewById(R.id.app_name)).getText().toString());
        first.itemView.performClick();
        screen.get().findViewById(R.id.btn_ok).performClick();

        // Expected form: prefix 2, then ##, then the package and class of the chosen activity
        // joined by a colon.
        assertEquals("2##org.example.notes:org.example.notes.Main",
                ((AgendaBean) group.alarms.get(0).bean).getCustomAction());
    }

    @Test
    public void dateWheelsKeepTheGivenDateAndAValidDay() {
        EditCalendarSelectorView calendar = new EditCalendarSelectorView(host);
        calendar.bindData(host, null, null);
        // Months are 1-based here, since month 2 below is February: setting 2021, 1, 31 reads back
        // as 2021-1-31.
        calendar.setDate(2021, 1, 31);
        assertEquals("2021-1-31", calendar.year + "-" + calendar.month + "-" + calendar.day);

        calendar.monthPicker.setValue(2);
        // The listener is called by hand because NumberPicker.setValue does not fire it; moving
        // from month 1 to 2 in 2021 must clamp day 31 to 28, February's last day in a non-leap
        // year.
        calendar.valueChangedListener.onValueChange(calendar.monthPicker, 1, 2);
        assertEquals("2021-2-28", calendar.year + "-" + calendar.month + "-" + calendar.day);
    }

    @Test
    public void silentAndVibrateCanBeChosenBesideASavedVibrate() {
        AlarmGroup group = BaseBean.createAlarmGroup(app, AlarmType.FUNC_SWITCH);
        AgendaBean bean = (AgendaBean) group.alarms.get(0).bean;
        // A saved vibrate switch with the plain prefix 1, that is, auto-execute off.
        bean.setCustomAction("1##vibrate:1");

        EditFuncSwitchView.showSwitchDialog(host, group.alarms, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.switch_list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Five switch rows are expected; ticking the fourth, index 3, must add silent mode ahead
        // of the saved vibrate entry in the string.
        assertEquals(5, list.getChildCount());
        list.getChildAt(3).findViewById(R.id.item_check_on).performClick();
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("1##silentMode:1;vibrate:1", bean.getCustomAction());
    }

    @Test
    public void savedAirplaneSwitchTurnsAutoOffWhenTheRowIsFirstBound() {
        AlarmGroup group = BaseBean.createAlarmGroup(app, AlarmType.FUNC_SWITCH);
        AgendaBean bean = (AgendaBean) group.alarms.get(0).bean;
        // Prefix 11 is what a ticked auto-execute box produces, as the last test shows.
        bean.setCustomAction("11##flightMode:1");

        EditAutoView auto = new EditAutoView(host);
        auto.bindData(host, group, group.alarms);
        assertFalse(((CheckBox) auto.findViewById(R.id.checkbox)).isChecked());
        // Binding alone unticks the box and turns prefix 11 back into 1 when the saved switch is
        // airplane mode.
        assertEquals("1##flightMode:1", bean.getCustomAction());
    }

    @Test
    public void chosenSwitchIsStoredAndAppliedWhenTheAlarmRings() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off and Bluetooth on, the opposite of what will be chosen, so the checks
        // after the alarm fires show that the alarm changed them.
        wifi.setWifiEnabled(false);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.enable();
        AlarmGroup group = BaseBean.createAlarmGroup(app, AlarmType.FUNC_SWITCH);

        EditFuncSwitchView.showSwitchDialog(host, group.alarms, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.switch_list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Row 1 is Wi-Fi, ticked on; row 2 is Bluetooth, whose off control is used below, giving
        // wifiMode:1 and bluetooth:0.
        list.getChildAt(1).findViewById(R.id.item_check_on).performClick();
        // Bluetooth's 关 stands beside its 开.
        View off = list.getChildAt(2).findViewById(R.id.item_check_off);
        assertTrue(off.isShown());
        assertTrue(off.getRight() <= list.getChildAt(2).findViewById(R.id.item_check_on).getLeft());
        off.performClick();
        dialog.findViewById(R.id.ok).performClick();

        AgendaBean bean = (AgendaBean) group.alarms.get(0).bean;
        assertEquals("1##wifiMode:1;bluetooth:0", bean.getCustomAction());
        // 自动执行 ticked, the alarm will act by itself and the toast says so.
        EditAutoView auto = new EditAutoView(host);
        auto.bindData(host, group, group.alarms);
        auto.findViewById(R.id.checkbox).performClick();
        // Ticking auto-execute turns prefix 1 into 11 and leaves the switch list as it was.
        assertEquals("11##wifiMode:1;bluetooth:0", bean.getCustomAction());
        assertEquals("已开启自动执行，闹钟响起时将自动执行", ShadowToast.getTextOfLatestToast());

        // Adding the group schedules the alarm; Wi-Fi is checked to be still off, so nothing acted
        // before the alarm fired.
        AlarmRegistry.getInstance().addGroup(group, app);
        ShadowLooper.idleMainLooper();
        assertFalse(wifi.isWifiEnabled());
        // the system fires it: it acts by itself, and its notice says what it did
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm()
                .operation.send();
        ShadowLooper.idleMainLooper();
        assertTrue(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
        // The first posted notification is taken as the alarm's notice, and its remote content
        // view is inflated to read the description text.
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("将自动切换开关", ((TextView) notice.contentView.apply(app, null)
                .findViewById(R.id.notifi_descr)).getText().toString());
    }
}
