/*
 * Runs three timer uses on the main screen while a connected Wi-Fi network is reported. It then
 * finds the rate prompt among the shown dialogs and presses its ok button, which must start a
 * market: intent naming the app's package. The second test shows two dialogs of the same class on
 * one activity, shows the first again and dismisses both. The first must then be closed.
 */
package com.fc.clock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.component.AppContext;
import com.fc.clock.widget.numberpicker.CustomNumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A19: after the timer has been used three times, stopping a running timer asks for a rating;
 * "like" opens the app's store page.
 */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    @Test
    public void thirdTimerUseAsksForARatingAndLikeOpensTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // The shadow reports an active, connected Wi-Fi network to any code that checks
        // connectivity.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        List<Activity> screens = ProgramStart.run(3);
        // The last of the screens ProgramStart.run returns is taken as the main screen.
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        // The timer views used below are looked up only after this page is shown; the second of
        // looper time lets it set up.
        main.showFunctionFragment(1, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((CustomNumberPicker) main.findViewById(R.id.timer_second_set)).setValue(30);
        // Each pass is one use: start, reset, then one second of looper time.
        for (int use = 0; use < 3; use++) {
            main.findViewById(R.id.timer_start_button).performClick();
            main.findViewById(R.id.timer_reset_botton).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        Dialog rate = null;
        // The last RateConfirmDialog that is still showing is kept; rate stays null if none is
        // showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RateDialogHelper.RateConfirmDialog && d.isShowing()) {
                rate = d;
            }
        }
        assertNotNull(rate);
        // Empties the record of earlier starts, so the next start read is the one the ok button
        // makes.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before the prompt
        }
        rate.findViewById(R.id.ok).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.fc.clock", store.getDataString());
    }

    @Test
    public void promptShownAgainBehindAnEqualOneIsStackedOnce() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(host);
        RateDialogHelper.RateConfirmDialog first = new RateDialogHelper.RateConfirmDialog(host);
        RateDialogHelper.RateConfirmDialog second = new RateDialogHelper.RateConfirmDialog(host);
        first.show();
        second.show();
        // first is shown again while second, a dialog of the same class, is already showing.
        first.show();

        first.dismiss();
        second.dismiss();
        // After one dismiss each, first must be closed, so showing it a second time left no extra
        // layer behind.
        assertFalse(first.isShowing());
    }
}
