package com.fc.clock.dialog;

import static com.fc.clock.dialog.JobScreens.click;
import static com.fc.clock.dialog.JobScreens.coins;
import static com.fc.clock.dialog.JobScreens.find;
import static com.fc.clock.dialog.JobScreens.start;
import static com.fc.clock.dialog.JobScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

/**
 * C9: at the main screen's first start the new-user guide gives the welcome coins, then the first
 * check-in, which a video doubles, and opens the wallet.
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
    public void newUserGuideGivesTheWelcomeCoinsAndTheFirstCheckInDoubled() throws Exception {
        MainActivity main = start();
        NewUserDialogFragment guide = find(main, NewUserDialogFragment.class);
        assertEquals("+100", text(guide, R.id.tv_coins));

        click(guide, R.id.btn1);
        assertEquals("+30", text(guide, R.id.tv_coins));
        click(guide, R.id.tv_double);
        assertEquals(30, coins(find(main, CoinPrizeLauncher.class)));
        click(guide, R.id.btn1);
        click(guide, R.id.btn1);

        assertNull(find(main, NewUserDialogFragment.class));
        // the welcome coins, the wallet's red pocket, the check-in and its double
        assertEquals(String.valueOf(100 + coins(find(main, RedPocketPrizeDialog.class)) + 30 + 30),
                text(find(main, WalletFragment.class), R.id.my_cash_bean));
    }
}
