/*
 * Follows the wallet pendant's reward from tap to credit, against a BackendStandIn set up for each
 * test. After the program starts and the wallet tab opens, the pendant opens a dialog whose double
 * button starts an ad activity. That activity is built from the captured intent, and its 13-second
 * countdown is run on the looper, after which the reward dialog shows 100 coins. settle drains the
 * main looper in short steps, while waitFor polls a condition for about 2 s and fails if it never
 * holds. Last, PendantController's static listeners list is read by reflection to check that the
 * closed dialog is no longer in it.
 */
package com.fc.clock.dialog;

import static com.fc.clock.dialog.JobScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.controller.PendantController;
import com.fc.clock.controller.UserManager;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.fragment.WalletFragment;
import com.robinhood.ticker.TickerView;
import com.to.tosdk.activity.view.ToDownloadAdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * C2: the wallet's pendant, tapped, offers a video; once the video's ad has run its countdown the
 * pendant's coins are credited and shown, and the wallet's balance grows by them.
 */
@RunWith(RobolectricTestRunner.class)
public class PendantCoinsTest {
    private BackendStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = BackendStandIn.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIn.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIn.stop();
    }

    @Test
    public void pendantVideoCreditsItsCoins() throws Exception {
        List<Activity> screens = ProgramStart.run(3);
        final MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        // The wallet tab is opened and settled before the wallet fragment is looked up and its
        // views read.
        main.goToWalletTab();
        settle();
        final WalletFragment wallet = find(main.getSupportFragmentManager(), WalletFragment.class);
        TextView balance = wallet.getView().findViewById(R.id.my_cash_bean);
        // the coins credited so far (the red pocket the wallet takes on opening)
        int before = UserManager.getInstance().getCoin();
        // Before the tap, the pendant's button shows the reward it offers.
        assertEquals("+100", ((TextView) wallet.getView().findViewById(R.id.btn_text)).getText().toString());

        wallet.getView().findViewById(R.id.pendant_btn).performClick();
        settle();
        PendantDialogFragment pendant = find(wallet.getChildFragmentManager(), PendantDialogFragment.class);
        // The button is found through the dialog's window rather than the fragment's view, and it
        // must be enabled for the click to start the video.
        View watch = pendant.getDialog().findViewById(R.id.tv_double);
        assertTrue(watch.isEnabled());
        watch.performClick();
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes each intent it returns. The last intent with a component
        // is therefore kept in started, so later polls still see it once the queue is empty.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(main).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    started[0] = next;
                }
                return started[0] != null
                        && ToDownloadAdActivity.class.getName().equals(started[0].getComponent().getClassName());
            }
        });

        // The ad shows its app for a countdown of 13 s: the clock is moved on instead of waited.
        final ActivityController<ToDownloadAdActivity> ad =
                Robolectric.buildActivity(ToDownloadAdActivity.class, started[0]).setup();
        // The countdown view must be visible before the clock moves, so that the 13 s are spent by
        // a countdown that is already running.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ad.get().findViewById(R.id.top_count_down_tv).getVisibility() == View.VISIBLE;
            }
        });
        // Moves the main looper's clock forward by the full countdown in one call.
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The reward dialog is added to the wallet's child fragment manager, which is
                // where find looks for it.
                return find(wallet.getChildFragmentManager(), PendantRewardDialogFragment.class) != null;
            }
        });
        // The ad is closed and its controller taken through pause, stop and destroy, so its
        // lifecycle ends before the wallet is checked.
        ad.get().findViewById(R.id.top_close_iv).performClick();
        ad.pause().stop().destroy();
        settle();

        PendantRewardDialogFragment reward = find(wallet.getChildFragmentManager(), PendantRewardDialogFragment.class);
        assertEquals("+100", ((TickerView) reward.getDialog().findViewById(R.id.tv_coins_count)).getText());
        // Example: a base of 250 must read 350 in the wallet's balance text.
        assertEquals(String.valueOf(before + 100), balance.getText().toString());
        // the pendant counts down to its next reward
        assertTrue(((TextView) wallet.getView().findViewById(R.id.btn_text)).getText().toString()
                .matches("\\d\\d:\\d\\d"));

        // closed, the reward dialog is no longer held by the pendant's listeners
        reward.getDialog().findViewById(R.id.tv_i_got).performClick();
        settle();
        // listeners is a static field, so get receives null; setAccessible lets the test read the
        // private field.
        Field listeners = PendantController.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertFalse(((List<?>) listeners.get(null)).contains(reward));
    }

    /**
     * Twenty rounds of a 5 ms sleep followed by a full main-looper drain, so work finished on
     * other threads can post back and run.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Lets the backend's answers arrive, 2 s at most. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is tried once before any wait. Then come up to 200 rounds of a 10 ms sleep
        // and a looper drain, about 2 s plus the work done, before the assertion fails.
        boolean reached = done.call();
        for (int i = 0; i < 200 && !reached; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            reached = done.call();
        }
        assertTrue(reached);
    }
}
