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
import com.fc.clock.utils.PreferenceUtils;
import com.fc.clock.widget.MainTabLayout;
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
 * pocket's coins come, also when it ended while another tab was in front. The wallet's coins of
 * today follow.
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
        pass(5);
        settle();
        assertNull(find(wallet.getChildFragmentManager(), CountDownDialogFragment.class));
        RedPocketPrizeDialog second = find(fm, RedPocketPrizeDialog.class);
        int coins2 = shownCoins(second);
        assertTrue(coins2 > 0);
        assertEquals(welcome + 2 * coins1 + coins2, UserManager.getInstance().getCoin());
        assertEquals(String.valueOf(welcome + 2 * coins1 + coins2),
                ((TextView) wallet.getView().findViewById(R.id.today_cash_bean)).getText().toString());

        // the next countdown ends while the clock tab is in front; showing the wallet again
        // brings its red pocket, but not one that is not yet due
        second.getDialog().findViewById(R.id.tv_i_got).performClick();
        settle();
        MainTabLayout tabs = main.findViewById(R.id.main_tab_layout);
        tabs.setTabByType(MainActivity.TAB_ALARM);
        pass(1);
        tabs.setTabByType(MainActivity.TAB_WALLET);
        settle();
        assertTrue(countDown.getText().toString(), countDown.getText().toString().matches("0[34]:\\d\\d"));
        assertNull(find(fm, RedPocketPrizeDialog.class));
        tabs.setTabByType(MainActivity.TAB_ALARM);
        pass(4);
        tabs.setTabByType(MainActivity.TAB_WALLET);
        assertEquals(main.getString(R.string.available), countDown.getText().toString());
        // its continue, tapped as soon as it shows, before its interstitial has loaded: it stays
        // until the interstitial is shown, which closes it
        RedPocketPrizeDialog third = null;
        for (int i = 0; i < 5000 && (third == null || third.getDialog() == null); i++) {
            Thread.sleep(1);
            ShadowLooper.getShadowMainLooper().runOneTask();
            third = find(fm, RedPocketPrizeDialog.class);
        }
        int coins3 = shownCoins(third);
        third.getDialog().findViewById(R.id.tv_i_got).performClick();
        assertTrue(third.getDialog().isShowing());
        settle();
        assertNull(find(fm, RedPocketPrizeDialog.class));
        assertEquals(welcome + 2 * coins1 + coins2 + coins3, UserManager.getInstance().getCoin());
    }

    /**
     * Time passes on the device and on the servers. AdManager reads the red pocket's ready time
     * against System.currentTimeMillis(), which under Robolectric is the host's clock, so that
     * time is moved back by as much.
     */
    private void pass(int minutes) {
        long millis = TimeUnit.MINUTES.toMillis(minutes);
        standIn.passTime(millis);
        PreferenceUtils prefs = PreferenceUtils.getInstance("file_common");
        prefs.putLong("key_red_pocket_ready_at", prefs.getLong("key_red_pocket_ready_at", 0L) - millis);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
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
