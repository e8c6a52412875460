/*
 * Drives the real main screen under Robolectric and checks what the alarm tab, the calendar tab
 * and the "more" menu show and do. The alarms come from save, which puts a custom group straight
 * into AlarmRegistry before ProgramStart.run starts the screens. Lists fill from background
 * loaders, so tests poll them with waitForText. Rows are found by their exact text through
 * findText, count and position, then climbed to an ancestor holding the switch or the row layout.
 * Thread.sleep keeps taps apart where the program throttles clicks.
 */
package com.fc.clock.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import com.fc.clock.activity.MainActivity;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.controller.AlarmListController;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.dialog.JobScreens;
import com.fc.clock.event.ActionDispatcher;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.ui.BedsideActivity;
import com.fc.clock.ui.SettingActivity;
import com.fc.clock.widget.CustomClockView;
import com.fc.clock.widget.MainTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A1: the alarm tab lists the saved alarm groups in the order they ring; a row's switch turns its
 * alarm off; an alarm edited from the list is listed once; the "more" menu opens the timer, the
 * settings and the bedside clock. A10: the calendar tab shows an alarm on its day.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockTabsTest {
    /**
     * The Robolectric application, shared by save, the system-service lookups and the shadows that
     * record started screens.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Depth-first search that returns the first TextView, in child order, whose whole text equals
     * the string, or null if none in the subtree matches; contentEquals compares characters, so a
     * styled text still matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // A TextView is not a ViewGroup, so a non-matching text view ends its branch here.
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

    /** Saves a one-time alarm for tomorrow (today's time may have passed). */
    private void save(int hour, int minute) {
        save(1, hour, minute);
    }

    private void save(int days, int hour, int minute) {
        // Only the group's first alarm is dated and timed below; the rest of the group keeps what
        // createAlarmGroup gave it.
        AlarmGroup group = BaseBean.createAlarmGroup(app, AlarmType.CUSTOM);
        Alarm alarm = group.alarms.get(0);
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls the month and year over, so five days from the 28th of a 30-day month
        // gives the 3rd of the next month.
        tomorrow.add(Calendar.DAY_OF_MONTH, days);
        alarm.bean.setYear(tomorrow.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so the bean is given the month counted from 1: January, 0,
        // is stored as 1.
        alarm.bean.setMonth(tomorrow.get(Calendar.MONTH) + 1);
        alarm.bean.setDayOfMonth(tomorrow.get(Calendar.DAY_OF_MONTH));
        alarm.bean.setHourOfDay(hour);
        alarm.bean.setMinute(minute);
        // The first test finds an alarm in the AlarmManager shadow right after save and before any
        // screen starts, so adding the group is what schedules it.
        AlarmRegistry.getInstance().addGroup(group, app);
        // Runs the work that adding the group posted to the main looper before the caller starts
        // any screen.
        ShadowLooper.idleMainLooper();
    }

    /** Lets the program's background loaders finish, until the list shows the text. */
    private static View waitForText(RecyclerView list, String text) throws InterruptedException {
        // At most 50 rounds of a 100 ms sleep, so background threads can post their results, plus
        // 100 ms of looper time to run them, about five seconds in all; on timeout the final
        // search returns null and the caller's assertion fails.
        for (int i = 0; i < 50 && findText(list, text) == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return findText(list, text);
    }

    @Test
    public void alarmTabListsTheSavedAlarmAndItsSwitchTurnsItOff() throws Exception {
        // 07:35 tomorrow, one day ahead by save's default.
        save(7, 35);
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(
                Context.ALARM_SERVICE));
        // Already scheduled by save alone, so the later null shows that the switch cancelled it.
        assertNotNull(alarmManager.peekNextScheduledAlarm());

        // The tests take the last screen ProgramStart.run returns as the main screen.
        List<Activity> screens = ProgramStart.run(3);
        RecyclerView list = screens.get(screens.size() - 1).findViewById(R.id.alarm_main_list);
        View time = waitForText(list, "07:35");
        assertNotNull(time);
        // Climbs from the time's TextView to the first ancestor whose subtree holds alarm_icon,
        // the row's switch.
        View row = (View) time.getParent();
        while (row.findViewById(R.id.alarm_icon) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.alarm_icon).performClick();
        // One second of looper time lets the switch's change be stored and the alarm be cancelled
        // before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Reads the first group in the registry's map, which in this test is expected to be the
        // one saved above.
        assertFalse(AlarmRegistry.getInstance().getAlarmMap().values().iterator().next()
                .alarms.get(0).bean.isEnable());
        // With its only alarm off, nothing is left in the alarm manager.
        assertNull(alarmManager.peekNextScheduledAlarm());
    }

    @Test
    public void liteStyleListsTheAlarmUnderARowWithItsDate() throws Exception {
        // the lite style (an older setting's style 1), set once the themes are loaded
        ThemeManager.getInstance();
        AppSettings.getInstance(app).setCurStyleName("Lite");
        save(7, 35);
        List<Activity> screens = ProgramStart.run(3);
        RecyclerView list = screens.get(screens.size() - 1).findViewById(R.id.alarm_main_list);
        assertNotNull(waitForText(list, "07:35"));
        // The same day that save(7, 35) gave the alarm, so the date row's text can be formatted
        // the same way.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // the date's own row comes first
        assertEquals(AlarmGroup.formatDate(tomorrow), ((TextView) list.getChildAt(0)).getText().toString());
        // Puts the Normal style back, so later steps don't start in the lite style.
        AppSettings.getInstance(app).setCurStyleName("Normal");
    }

    /**
     * Climbs from the matching TextView to the list's direct child and returns that child's
     * adapter position; a smaller number means higher in the list.
     */
    private static int position(RecyclerView list, String text) {
        View row = findText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return list.getChildAdapterPosition(row);
    }

    @Test
    public void alarmsAreListedAndCountedDownInTheOrderTheyRing() throws Exception {
        // The later alarm is saved first, so a list kept in the order of saving would fail the
        // position check below.
        save(5, 9, 5);
        save(1, 6, 40);
        List<Activity> screens = ProgramStart.run(3);
        Activity main = screens.get(screens.size() - 1);
        RecyclerView list = main.findViewById(R.id.alarm_main_list);
        waitForText(list, "06:40");
        assertTrue(position(list, "06:40") < position(list, "09:05"));
        // 06:40 tomorrow counts down in hours or as one day; 09:05 in five days as four or five.
        String header = ((TextView) main.findViewById(R.id.nextAlarm_time)).getText().toString();
        // The whole header must be "1" followed by the one-day unit; any text with a colon passes
        // as a countdown in hours.
        assertTrue(header, header.contains(":") || header.equals("1" + app.getString(R.string.unit_day_by_one)));
        // 06:40 switched off, the header counts down to 09:05.
        View row = findText(list, "06:40");
        while (row.findViewById(R.id.alarm_icon) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.alarm_icon).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        header = ((TextView) main.findViewById(R.id.nextAlarm_time)).getText().toString();
        // matches needs the whole text: a single 4 or 5 followed by the day unit, so a header
        // still counting to 06:40 fails.
        assertTrue(header, header.matches("[45]" + app.getString(R.string.unit_day)));
    }

    /**
     * Unlike findText, counts every matching TextView in the subtree, the view itself included, so
     * a duplicated row shows as 2.
     */
    private static int count(View view, String text) {
        int found = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found += count(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void editedAlarmIsListedOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save(10, 15);
        List<Activity> screens = ProgramStart.run(3);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        RecyclerView list = main.findViewById(R.id.alarm_main_list);
        View row = waitForText(list, "10:15");
        // Climbs to main_layout, the row layout whose click opens the editor.
        while (row.getId() != R.id.main_layout) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        EditAlarmFragment edit = JobScreens.find(main, EditAlarmFragment.class);
        // The alarms are read again while the editor is open (a calendar sync, the settings).
        AlarmRegistry.getInstance().refresh(app, true);
        // The edit goes to the editor's own alarms after the registry was re-read. The checks
        // below then show the new time once and the old time nowhere, so the re-read copy and the
        // edited one don't both appear.
        edit.alarms.get(0).bean.setHourOfDay(7);
        edit.alarms.get(0).bean.setMinute(50);
        main.findViewById(R.id.edit_comfirm_layout).performClick();
        assertNotNull(waitForText(list, "07:50"));
        assertEquals(0, count(list, "10:15"));
        assertEquals(1, count(list, "07:50"));
    }

    /** Opens the "more" menu and taps its entry, as far apart as a user (the throttle is 500 ms). */
    private static void openMenuAndTap(Activity main, int entry) throws InterruptedException {
        // The menu panel: visible after the tap on iv_more, hidden after the tap on the entry, as
        // checked in the loop.
        View menu = main.findViewById(R.id.alarm_add_full_layout);
        for (int id : new int[] {R.id.iv_more, entry}) {
            // 600 ms is longer than the 500 ms throttle, so no tap is dropped as a repeat.
            Thread.sleep(600);
            main.findViewById(id).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(id == entry, menu.getVisibility() != View.VISIBLE);
        }
        // Once an entry is chosen, the more button is shown again for the next round.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_more).getVisibility());
    }

    private String nextScreen() {
        // getNextStartedActivity takes the screen off the shadow's queue, so each call sees the
        // screen started after the one before.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void moreMenuOpensAndItsEntriesStartTheirScreens() throws Exception {
        List<Activity> screens = ProgramStart.run(3);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        // system back closes the open menu, and the screen stays
        Thread.sleep(600);
        main.findViewById(R.id.iv_more).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(600);
        main.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Either GONE or INVISIBLE passes; only a menu still shown fails.
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.alarm_add_full_layout).getVisibility());
        assertFalse(main.isFinishing());
        openMenuAndTap(main, R.id.tv_timer);
        // The timer opens inside the main screen, so its start button is in that screen's views
        // and no new activity is started.
        assertNotNull(main.findViewById(R.id.timer_start_button));
        openMenuAndTap(main, R.id.tv_setting);
        assertEquals(SettingActivity.class.getName(), nextScreen());
        openMenuAndTap(main, R.id.tv_beside_clock);
        assertEquals(BedsideActivity.class.getName(), nextScreen());
    }

    @Test
    public void calendarTabShowsTheAlarmOnItsDay() throws Exception {
        // Matches the day save(6, 20) uses, one day ahead.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        save(6, 20);

        List<Activity> screens = ProgramStart.run(3);
        Activity main = screens.get(screens.size() - 1);
        ((MainTabLayout) main.findViewById(R.id.main_tab_layout))
                .setTabByType(MainActivity.TAB_CALENDAR);
        AlarmListController.getInstance().setSelectedDate(tomorrow, true);
        // The calendar tab's own list, not alarm_main_list.
        RecyclerView list = main.findViewById(R.id.alarm_calendar_content);
        assertNotNull(waitForText(list, "06:20"));
    }

    @Test
    public void aClosedMainScreenTakesNoMoreMessages() {
        ActionDispatcher dispatcher = ActionDispatcher.getInstance();
        dispatcher.nextHandlerId(); // handler id 1 would also name group 1, every clock
        // Built directly, without ProgramStart, so only this screen's handlers are registered.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class)
                .setup().visible();
        // The handler ids are read before destroy, while the tab and the clock still exist.
        AlarmMainFragment tab = JobScreens.find(screen.get(), AlarmMainFragment.class);
        CustomClockView clock = screen.get().findViewById(R.id.main_analog_clock);
        // Runs the whole lifecycle down to destroy; afterwards dispatch must return false, meaning
        // no handler under either id takes message 1.
        screen.pause().stop().destroy();
        // message 1, the time changed, sent to each of them alone
        assertFalse(dispatcher.dispatch(tab.getMessageHandlerId(), this, 1, 0, new Object[0]));
        assertFalse(dispatcher.dispatch(clock.getMessageHandlerId(), this, 1, 0, new Object[0]));
    }
}
