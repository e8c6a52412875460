/*
 * Drives the program from launch to the about screen and checks what that screen shows.
 * ProgramStart.run(3) returns the started activities, and the last one is the main screen; its tab
 * layout is switched to the my tab. A depth-first view search finds the about row by its string
 * resource, and the test climbs from there to a clickable ancestor and clicks it. The about
 * activity is then built from the intent Robolectric recorded, and the test checks the version
 * text and that the privacy row starts an intent carrying a data URI.
 */
package com.fc.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.widget.MainTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * A19: the my tab's "about" entry opens the about screen with the version and the privacy link.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {
    /**
     * Depth-first search that checks a node before its children and visits children in index
     * order. It returns the first TextView whose text equals text exactly, or null when no
     * descendant matches.
     */
    private static View findRow(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findRow(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void myTabOpensTheAboutScreen() {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> screens = ProgramStart.run(3);
        Activity main = screens.get(screens.size() - 1);
        ((MainTabLayout) main.findViewById(R.id.main_tab_layout)).setTabByType(MainActivity.TAB_MY);
        // Runs the posted main-looper work so the my tab's views exist before the search.
        ShadowLooper.idleMainLooper();
        View about = findRow(main.getWindow().getDecorView(), app.getString(R.string.about));
        // The matched label need not be the view with the click listener, so this walks up the
        // parents until one has a listener.
        while (!about.hasOnClickListeners()) {
            about = (View) about.getParent();
        }
        about.performClick();

        // Reads the intent the click recorded on the application; the screen is then built from
        // that intent by hand.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), opened.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, opened).setup().get();
        assertEquals("1.7.0", ((TextView) screen.findViewById(R.id.about_version)).getText().toString());
        screen.findViewById(R.id.about_privacy).performClick();
        // The privacy click must record another started activity whose intent has a data URI; the
        // URI's value is not checked.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertNotNull(browser.getData());
    }
}
