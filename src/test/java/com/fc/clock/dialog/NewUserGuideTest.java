/*
 * Walks the new-user guide on the first start, against a BackendStandIn set up for each test. The
 * guide first shows the 100-coin welcome gift. btn1 then moves it to the check-in step showing 30,
 * and the double button pays another 30 through the prize launcher. Two more btn1 clicks close the
 * guide on the wallet tab. The balance is read after the gift is shown, so the final sum counts
 * only the check-in and its doubling.
 */
package com.fc.clock.dialog;

import static com.fc.clock.dialog.JobScreens.balance;
import static com.fc.clock.dialog.JobScreens.click;
import static com.fc.clock.dialog.JobScreens.coins;
import static com.fc.clock.dialog.JobScreens.find;
import static com.fc.clock.dialog.JobScreens.idleUntil;
import static com.fc.clock.dialog.JobScreens.start;
import static com.fc.clock.dialog.JobScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.controller.UserManager;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.fragment.WalletFragment;
import com.fc.clock.widget.MainTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * C9: at the main screen's first start the new-user guide shows the welcome gift's coins; its next
 * step takes the first check-in, whose coins a video doubles, and its last step opens the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserGuideTest {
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
    public void newUserGuideTakesTheFirstCheckInDoubledAndOpensTheWallet() throws Exception {
        MainActivity main = start();
        // Both the guide and the red-pocket dialog must exist before the guide's texts are read.
        idleUntil(() -> find(main, NewUserDialogFragment.class) != null
                && find(main, RedPocketPrizeDialog.class) != null);
        NewUserDialogFragment guide = find(main, NewUserDialogFragment.class);
        // the welcome gift, 100 coins
        assertEquals("+100", text(guide, R.id.tv_coins));
        int before = balance();

        // The guide reuses tv_coins for each step; the wait ends once the text switches to the
        // check-in's +30.
        click(guide, R.id.btn1, () -> "+30".equals(text(guide, R.id.tv_coins)));
        assertEquals("+30", text(guide, R.id.tv_coins));
        click(guide, R.id.tv_double, () -> find(main, CoinPrizeLauncher.class) != null);
        assertEquals(30, coins(find(main, CoinPrizeLauncher.class)));
        // Example: a base of 200 must read 260 in UserManager after both 30s are credited.
        assertEquals(before + 30 + 30, UserManager.getInstance().getCoins());

        // These last two steps have nothing to wait for. Because idleUntil checks its condition
        // only after stepping, a condition that is always true idles for exactly one step per
        // click.
        click(guide, R.id.btn1, () -> true);
        click(guide, R.id.btn1, () -> true);
        assertNull(find(main, NewUserDialogFragment.class));
        // The guide's last step must leave the main tab bar on the wallet tab.
        assertEquals(MainActivity.TAB_WALLET,
                ((MainTabLayout) main.findViewById(R.id.main_tab_layout)).getTabType());
        // the wallet counts the day checked in
        idleUntil(() -> text(find(main, WalletFragment.class), R.id.check_in_days).equals("已连续签到1天"));
        assertEquals("已连续签到1天", text(find(main, WalletFragment.class), R.id.check_in_days));
    }
}
