/*
 * Adds a ThemeItem whose sizeIndex is Integer.MAX_VALUE to ThemeManager's theme map and asks to
 * switch to it. switchTheme must return false and record a start of DialogActivity. Building that
 * activity from the recorded intent must show a dialog.
 */
package com.fc.clock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.fc.clock.theme.ThemeItem;
import com.fc.clock.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A theme that needs a newer app is not applied: ThemeManager opens DialogActivity, whose dialog
 * asks for the upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeUpgradeDialogTest {

    @Test
    public void themeForANewerAppOpensTheUpgradeDialog() {
        Application app = RuntimeEnvironment.getApplication();
        ThemeManager themes = ThemeManager.getInstance();
        ThemeItem future = new ThemeItem();
        future.packageName = "com.fc.clock.theme.future";
        // Integer.MAX_VALUE is the largest int, so no value it is compared with can be above it.
        future.sizeIndex = Integer.MAX_VALUE;
        themes.getThemes(app).put(future.packageName, future);
        // Clears earlier starts, so the next start read comes from switchTheme.
        shadowOf(app).clearNextStartedActivities();

        assertFalse(themes.switchTheme(app, future.packageName));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(DialogActivity.class, next).setup();
        // getLatestDialog returns the dialog shown last, here the one DialogActivity opens during
        // setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
