package com.fc.clock.widget;

import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.ui.edit.AlarmMainFragment;

import java.util.List;

/**
 * The alarm tab's page as AlarmMainFragment drives it: wired to the fragment, fed the loaded
 * alarm groups, and told about the page's lifecycle and scrolling.
 */
public interface AlarmMainContainer {

    void setFragment(AlarmMainFragment fragment);

    /** Called once, after setFragment, when the page is first built. */
    void init();

    /** Called each time the page shows again. */
    void refresh();

    void setAlarms(List<AlarmGroup> alarms);

    void pause();

    void release();

    void playEnterAnimation();

    void onPagePause();

    void onPageResume();

    void onPageDestroy();

    /** Page scroll: offset 0..1 of the page width, and the same in pixels. */
    void setPageOffset(float offset, int offsetPixels);

    void setPageSelected(boolean selected);

    /** Puts the page back as if it had not been scrolled. */
    void resetPageScroll();
}
