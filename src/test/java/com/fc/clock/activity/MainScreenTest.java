package com.fc.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.widget.MainTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
