/*
 * Checks the main screen. Launched through ProgramStart, the last activity must be a MainActivity
 * on the alarm tab with the alarm view visible. Built from an alarm intent and then recreated, the
 * screen must hold exactly one AlarmMainFragment, and going back must leave the main fragment
 * container empty.
 */
package com.fc.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.ui.edit.AlarmMainFragment;
import com.fc.clock.widget.MainTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void launcherOpensTheMainScreenOnTheAlarmTab() {
        List<Activity> screens = ProgramStart.run(3);
        Activity main = screens.get(screens.size() - 1);
        assertTrue(main instanceof MainActivity);
        MainTabLayout tabs = main.findViewById(R.id.main_tab_layout);
        assertNotNull(tabs);
        assertEquals(MainActivity.TAB_ALARM, tabs.getTabType());
        assertEquals(View.VISIBLE, main.findViewById(R.id.alarm_main_view).getVisibility());
    }

    @Test
    public void aRotatedScreenHasOneAlarmTabAndTheOpenedEditorStillCloses() {
        // The alarm time given is one hour (3600000 ms) after now; the later arguments are passed
        // as they stand.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createAlarmIntent(RuntimeEnvironment.getApplication(), "test", "Work", "",
                        System.currentTimeMillis() + 3600000L, 0, 0)).setup();
        // recreate runs a configuration change, so fragments are restored from saved state; a
        // second AlarmMainFragment would make the count below 2.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        int alarmTabs = 0;
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlarmMainFragment) {
                alarmTabs++;
            }
        }
        assertEquals(1, alarmTabs);
        // After recreation, goBack must still close the opened editor, leaving no fragment in the
        // main container.
        screen.get().goBack();
        ShadowLooper.idleMainLooper();
        assertNull(screen.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment_container));
    }
}
