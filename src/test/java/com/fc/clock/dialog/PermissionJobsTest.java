/*
 * Tests two permission flows under Robolectric. In the first, the permission dialog's setting
 * button opens PermissionListActivity, and that screen's row opens the overlay settings screen and
 * then a tip screen. In the second, the guide dialog's floating row opens the overlay settings
 * screen and then PermissionGuideActivity with a permission type. Each step reads the intents that
 * the application's shadow recorded, in the order they were started, and builds the next screen
 * from them. The main looper is idled so that delayed starts and fragment commits run.
 */
package com.fc.clock.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.activity.PermissionGuideActivity;
import com.fc.clock.component.AppContext;
import com.test.rommatch.activity.PermissionListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The two permission jobs on a phone with no vendor ROM, where only the overlay permission is
 * asked for (and is off). A plain Application until AppApplication is in the build; setUp does
 * its AppContext.init.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionJobsTest {
    /**
     * The shadow of this application records every activity start made by the dialogs and screens,
     * so each read of getNextStartedActivity takes the next unread start.
     */
    private Application app;
    private AppCompatActivity host;

    @Before
    public void setUp() {
        // AppContext is initialised before the host exists, so every dialog and screen built later
        // sees it.
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // A fresh, fully set-up AppCompatActivity; its support fragment manager hosts the dialogs
        // that find and clickInDialog look up.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void permissionListShowsStateAndOpensTheOverlayScreenWithItsTip() {
        PermissionDialogFragment.show(host.getSupportFragmentManager());
        // Idling runs the pending fragment transaction; without it find would not see the dialog,
        // and clickInDialog would fail with a null.
        ShadowLooper.idleMainLooper();
        clickInDialog(PermissionDialogFragment.class, R.id.tv_setting);

        // The list screen must be the first start after the click, because each read removes the
        // intent it returns.
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionListActivity.class.getName(), list.getComponent().getClassName());
        PermissionListActivity listScreen = Robolectric.buildActivity(PermissionListActivity.class, list)
                .setup().get();
        // The row is located by its visible label, searched through the whole decor view.
        Button row = findButton(listScreen.getWindow().getDecorView(), "去开启");
        assertNotNull("the overlay row shows that it is off", row);

        row.performClick();
        // The overlay settings screen is started at once by the row's click.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The tip is expected only after the main clock moves 300 ms, so it is read after that
        // wait.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(com.test.rommatch.activity.PermissionGuideActivity.class.getName(),
                tip.getComponent().getClassName());
        // Fully qualified because the import names com.fc.clock.activity.PermissionGuideActivity,
        // a different screen.
        TextView tipText = Robolectric.buildActivity(com.test.rommatch.activity.PermissionGuideActivity.class, tip)
                .setup().get().findViewById(com.test.rommatch.R.id.tips_tv1);
        assertEquals("点击【在其他应用的上层显示或悬浮窗】，打开开关", tipText.getText().toString());
    }

    @Test
    public void guideDialogRowOpensTheOverlayScreenThenItsTypedGuide() {
        new PermissionGuideDialogFragment().showDialog(host.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        // The dialog's view fields are read directly, which works because the test shares its
        // package.
        PermissionGuideDialogFragment dialog = (PermissionGuideDialogFragment) find(PermissionGuideDialogFragment.class);
        assertEquals(View.VISIBLE, dialog.mFloatingSetText.getVisibility());
        assertEquals(View.VISIBLE, dialog.mAutoRunDoneView.getVisibility());

        clickInDialog(PermissionGuideDialogFragment.class, R.id.tv_floating_set);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent guide = shadowOf(app).getNextStartedActivity();
        // A default of 0 makes a missing extra fail the assertion, not read as type 1.
        assertEquals(1, guide.getIntExtra("permission_type", 0));
        PermissionGuideActivity screen = Robolectric.buildActivity(PermissionGuideActivity.class, guide).setup().get();
        TextView subtitle = screen.findViewById(R.id.tv_subtitle);
        assertEquals(app.getString(R.string.permission_floating_detail), subtitle.getText().toString());
    }

    /**
     * Returns the first fragment of the given type in the host's manager, or null. Child fragment
     * managers are not searched.
     */
    private Object find(Class<?> type) {
        for (Object fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * A dialog that isn't shown gives a null from getDialog, which fails here. The idle afterwards
     * runs whatever the click posted.
     */
    private void clickInDialog(Class<?> type, int id) {
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) find(type);
        dialog.getDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the first Button whose text equals the label. contentEquals
     * compares any CharSequence, so styled text matches too.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
