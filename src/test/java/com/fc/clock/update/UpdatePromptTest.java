/*
 * Covers two routes by which an update is offered. The first writes an update into AppPreferences,
 * takes the about screen through pause, stop, restart, start and resume, and expects a showing
 * AvailableUpdateDialog with the stored title and message. The second publishes version 2.0 on a
 * local backend, starts the main screen, and waits for VersionUpgradeDialogFragment to be
 * attached. It then checks the version name and details and taps upgrade. That tap must start
 * AndPermission's PermissionActivity, which must also resolve through the manifest.
 */
package com.fc.clock.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.dialog.JobScreens;
import com.fc.clock.dialog.VersionUpgradeDialogFragment;
import com.fc.clock.prefs.AppPreferences;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.AboutActivity;
import com.fc.clock.update.dialog.AvailableUpdateDialog;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * An update stored in the prefs (UPDATE_*) is offered when the user comes back to a screen
 * (XActivity → UpdateManager → UpdatePrompter → AvailableUpdateDialog); a version published to
 * the backend is offered as the main screen starts (ConfigService.upgrade →
 * VersionUpgradeDialogFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    @Test
    public void storedUpdateIsOfferedOnReturningToTheAboutScreen() {
        AppPreferences prefs = AppPreferences.getInstance();
        // These four keys are all that is stored; the test expects them alone to produce the
        // prompt when the screen is returned to.
        prefs.putInt("UPDATE_VERSION", 100000);
        prefs.putString("UPDATE_FREQUENCY", "1");
        prefs.putString("UPDATE_TITLE", "Version 9");
        prefs.putString("UPDATE_CONTENT", "Faster alarms");

        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        // The full leave-and-return cycle is needed because the prompt follows a return to a
        // screen rather than its first start.
        about.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();

        AvailableUpdateDialog shown = null;
        // Every dialog shown so far is scanned and the last one still showing wins, so a dialog
        // already dismissed does not count.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AvailableUpdateDialog && d.isShowing()) {
                shown = (AvailableUpdateDialog) d;
            }
        }
        assertNotNull(shown);
        assertEquals("Version 9", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals("Faster alarms", ((TextView) shown.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void versionPublishedToTheBackendIsOfferedAsTheMainScreenStarts() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIn.url());
        standIn.publishVersion(2, "2.0", "Louder alarms", standIn.url() + "clock-2.0.apk", false);

        MainActivity main = JobScreens.start();
        // The version check answers asynchronously, so the looper is run until the dialog fragment
        // is attached before it is read.
        JobScreens.idleUntil(() -> JobScreens.find(main, VersionUpgradeDialogFragment.class) != null);
        VersionUpgradeDialogFragment upgrade = JobScreens.find(main, VersionUpgradeDialogFragment.class);
        assertNotNull(upgrade);
        assertEquals("2.0", JobScreens.text(upgrade, R.id.tv_version_name));
        assertEquals("Louder alarms", JobScreens.text(upgrade, R.id.tv_detail));
        // Upgrading asks for storage first, on AndPermission's screen, which the manifest declares.
        Application app = RuntimeEnvironment.getApplication();
        // Clearing earlier started activities makes the next one read below the one the upgrade
        // tap started.
        shadowOf(app).clearNextStartedActivities();
        upgrade.getView().findViewById(R.id.btn_upgrade).performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(ask, 0));
        // This test starts and stops its own backend, since the stored-update test needs none.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIn.stop();
    }
}
