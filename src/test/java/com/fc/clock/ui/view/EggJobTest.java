/*
 * Checks the wallet tab's egg against a local backend over one or two program starts. On a first
 * visit the egg stays hidden; it shows after a second start or after 31 minutes of looper time. A
 * tap then credits a reward read back from the latest toast, which must be a plus sign and a
 * positive number. On a second start the number must also be added to today's coin label and the
 * egg hidden again. openWallet runs a full start and returns the attached wallet fragment, and egg
 * searches its view tree depth-first for the first egg view.
 */
package com.fc.clock.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.fragment.WalletFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * C15: the wallet tab's egg. It gets its reward on a first visit and shows from the next start;
 * a tap credits the reward (today's coins follow) and hides the egg until the next one is due.
 */
@RunWith(RobolectricTestRunner.class)
public class EggJobTest {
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

    private static void idle() throws InterruptedException {
        // Forty rounds of 100 ms of looper time, each followed by a 5 ms real sleep, let backend
        // replies that arrive off the main thread be posted and run.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    private static WalletFragment openWallet() throws InterruptedException {
        List<Activity> screens = ProgramStart.run(3);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        main.goToWalletTab();
        idle();
        // If no wallet fragment is attached, null comes back and the caller's first getView call
        // fails with a NullPointerException rather than an assertion.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WalletFragment) {
                return (WalletFragment) fragment;
            }
        }
        return null;
    }

    private static EggView egg(View view) {
        if (view instanceof EggView) {
            return (EggView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EggView egg = egg(((ViewGroup) view).getChildAt(i));
                if (egg != null) {
                    return egg;
                }
            }
        }
        return null;
    }

    @Test
    public void aTapOnTheEggCreditsItsReward() throws Exception {
        WalletFragment wallet = openWallet();
        assertEquals(View.GONE, egg(wallet.getView()).getVisibility());
        // Finishing the main screen ends the first start, so the next openWallet runs a second
        // start in the same test, the one on which the egg is expected to show.
        wallet.getActivity().finish();
        idle();

        wallet = openWallet();
        EggView egg = egg(wallet.getView());
        assertEquals(View.VISIBLE, egg.getVisibility());
        TextView today = wallet.getView().findViewById(R.id.today_cash_bean);
        int before = Integer.parseInt(today.getText().toString());
        egg.performClick();
        idle();

        String won = ShadowToast.getTextOfLatestToast();
        // Example: a toast of +25 passes, and the today label must then read the earlier value
        // plus 25; +0, a leading zero or a missing toast fails.
        assertTrue(won, won.matches("\\+[1-9][0-9]*"));
        assertEquals(String.valueOf(before + Integer.parseInt(won.substring(1))), today.getText().toString());
        assertEquals(View.GONE, egg.getVisibility());
    }

    @Test
    public void theRewardFetchedOnTheFirstVisitIsCreditedWhenTheEggIsDue() throws Exception {
        WalletFragment wallet = openWallet();
        EggView egg = egg(wallet.getView());
        assertEquals(View.GONE, egg.getVisibility());
        // Moving the looper clock 31 minutes ahead lets work posted with a delay come due without
        // restarting the program.
        ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES);
        idle();
        assertEquals(View.VISIBLE, egg.getVisibility());
        egg.performClick();
        idle();

        String won = ShadowToast.getTextOfLatestToast();
        // The null check is spelled out here because calling matches on a missing toast would
        // throw instead of failing with the message.
        assertTrue(won, won != null && won.matches("\\+[1-9][0-9]*"));
    }
}
