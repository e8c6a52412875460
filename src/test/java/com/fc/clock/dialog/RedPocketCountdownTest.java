package com.fc.clock.dialog;

import static com.fc.clock.dialog.JobScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.controller.UserManager;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.fragment.WalletFragment;
import com.robinhood.ticker.TickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * C3: the wallet's floating red pocket gives its coins when the wallet opens, doubled by a video;
 * tapped during the countdown it shows the time left, and when the countdown ends the next red
 * pocket's coins come. The wallet's coins of today follow.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPocketCountdownTest {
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
    public void redPocketGivesCoinsAfterEachCountdown() throws Exception {
        List<Activity> screens = ProgramStart.run(3);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        main.goToWalletTab();
        settle();
        FragmentManager fm = main.getSupportFragmentManager();
        WalletFragment wallet = find(fm, WalletFragment.class);
        RedPocketPrizeDialog first = find(fm, RedPocketPrizeDialog.class);
        // the new user's welcome gift, taken at the start
        int welcome = 100;
        int coins1 = shownCoins(first);
        assertTrue(coins1 > 0);
        // doubled by its video
        first.getDialog().findViewById(R.id.tv_double).performClick();
        settle();
        // the user closes the video a moment after its reward
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(find(fm, RedPocketPrizeDialog.class));
        assertEquals(welcome + 2 * coins1, UserManager.getInstance().getCoin());

        TextView countDown = wallet.getView().findViewById(R.id.count_down);
        countDown.performClick();
        settle();
        CountDownDialogFragment left = find(wallet.getChildFragmentManager(), CountDownDialogFragment.class);
        assertNotNull(left);
        // the dialog shows the countdown from its next tick
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String shown = ((TextView) left.getDialog().findViewById(R.id.tv_count_down)).getText().toString();
        assertTrue(shown, shown.matches("0[45]:\\d\\d"));
        assertEquals(shown, countDown.getText().toString());

        // five minutes later, on the device and on the servers
        standIn.passTime(TimeUnit.MINUTES.toMillis(5));
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        settle();
        assertNull(find(wallet.getChildFragmentManager(), CountDownDialogFragment.class));
        RedPocketPrizeDialog second = find(fm, RedPocketPrizeDialog.class);
        int coins2 = shownCoins(second);
        assertTrue(coins2 > 0);
        assertEquals(welcome + 2 * coins1 + coins2, UserManager.getInstance().getCoin());
        assertEquals(String.valueOf(welcome + 2 * coins1 + coins2),
                ((TextView) wallet.getView().findViewById(R.id.today_cash_bean)).getText().toString());
    }

    private static int shownCoins(RedPocketPrizeDialog dialog) {
        String text = ((TickerView) dialog.getDialog().findViewById(R.id.tv_coins_count)).getText();
        return Integer.parseInt(text.substring(1));
    }

    /** Lets the backend's answers arrive. */
    private static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }
}
