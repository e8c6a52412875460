/*
 * Opens the alarm editor for a fresh custom group in two ways, as a fragment added to a bare
 * AppCompatActivity and through MainActivity.showEditFragment. Each test changes the alarm's
 * label, then leaves the editor. A dialog must appear before anything is saved. Its buttons are
 * found by their exact text with findText and clicked. The first test checks that saving schedules
 * the alarm at its minute; the second that the main clock stays collapsed while the question is
 * open and comes back once the change is discarded.
 */
package com.fc.clock.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.component.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Editing an alarm: leaving with a change asks first, by the editor's own back button or the
 * system's, and saving from that question schedules it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAlarmTest {

    /**
     * Returns the first TextView in child order whose whole text equals the string, or null if
     * none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void leavingWithAChangeAsksAndSavingSchedulesTheAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        // This test starts no ProgramStart, so the app context is set up here before the editor
        // uses it.
        AppContext.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Themed before the fragment is added, so the views inflated for it use the app theme.
        host.setTheme(R.style.AppTheme);

        AlarmGroup group = BaseBean.createAlarmGroup(app, AlarmType.CUSTOM);
        EditAlarmFragment edit = EditAlarmFragment.newInstance(group.getAlarmType(), group, 0, 12,
                AlarmListFragment.MODE_TAG_LIST);
        // commitNow attaches the fragment at once, so its views exist before the looper idles.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, edit).commitNow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The editor was handed this group, so the label set on its alarm counts as an unsaved
        // change.
        group.alarms.get(0).bean.setLabel("Dentist");
        edit.closeEdit(true, true);
        ShadowLooper.idleMainLooper();
        Dialog unsaved = ShadowDialog.getLatestDialog();
        assertNotNull(unsaved);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Nothing is scheduled while the question is still open.
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());

        // The buttons say what they do: the one that saves reads "保存" (save).
        assertNotNull(findText(unsaved.getWindow().getDecorView(), "不保存"));
        // findText compares whole texts, so this finds only the button whose text is exactly this
        // string, not the longer one checked above.
        findText(unsaved.getWindow().getDecorView(), "保存").performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // Both times are cut to whole minutes, so seconds and milliseconds don't matter:
        // 36,000,059,999 ms and 36,000,000,000 ms both give 600,000.
        assertEquals(group.alarms.get(0).bean.getCalendar().getTimeInMillis() / 60000,
                shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime / 60000);
    }

    @Test
    public void systemBackWhileEditingAsksFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> screens = ProgramStart.run(3);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        AlarmGroup group = BaseBean.createAlarmGroup(app, AlarmType.CUSTOM);
        main.showEditFragment(true, group, 12, AlarmListFragment.MODE_TAG_LIST);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        group.alarms.get(0).bean.setLabel("Dentist");
        main.onBackPressed();
        ShadowLooper.idleMainLooper();

        // The latest dialog is the question raised by the back press.
        View question = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(question, app.getString(R.string.dialog_exist_with_not_save_title)));
        // The clock fragment stays collapsed while the editor and its question are open;
        // discarding the change brings it back, as the last check shows.
        assertTrue(main.isClockFragmentCollapsed());
        findText(question, "不保存").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(main.isClockFragmentCollapsed());
    }
}
