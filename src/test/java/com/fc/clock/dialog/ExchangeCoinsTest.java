/*
 * Checks the coin-to-cash exchange from the my tab, against a BackendStandIn set up for each test.
 * The exchange dialog is opened first with the starting coins, where its ok button must be
 * disabled. The backend then credits 12000 coins to the signed-in token, and the dialog, opened
 * again, offers the balance rounded down to whole hundreds. After ok, the my tab's cash and coin
 * texts and the wallet's balance are compared with figures computed from that same balance. MyTab
 * handles opening the tab, logging in and idling.
 */
package com.fc.clock.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.controller.UserManager;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.fragment.MyFragment;
import com.fc.clock.ui.fragment.MyTab;
import com.fc.clock.ui.fragment.WalletFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * C4: a signed-in user changes coins for cash from the my tab; the exchange opens only above
 * 10000 coins, and the my tab and the wallet then show the new balance.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCoinsTest {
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

    /**
     * Clicks the exchange entry, lets the program run, then looks the dialog up by its tag; the
     * result is null if no dialog was shown.
     */
    private static ExchangeDialogFragment openExchange(MyFragment my) throws InterruptedException {
        my.getView().findViewById(R.id.goto_exchange).performClick();
        MyTab.idle();
        return (ExchangeDialogFragment) my.getFragmentManager().findFragmentByTag("ExchangeDialogFragment");
    }

    @Test
    public void exchangeChangesCoinsForCash() throws Exception {
        MyFragment my = MyTab.open();
        MyTab.logIn(my);
        // the start's few coins can't be changed yet
        ExchangeDialogFragment exchange = openExchange(my);
        assertFalse(exchange.getView().findViewById(R.id.tv_ok).isEnabled());
        // The dialog is dismissed and the program idled, so the next open builds a new dialog that
        // reads the new balance.
        exchange.dismiss();
        MyTab.idle();

        // credit reports whether the backend took the token, which must come from the login above.
        assertTrue(standIn.credit(UserManager.getInstance().getToken(), 12000));
        int coins = ApiClient.getService().queryBalance(new EmptyRequest()).blockingFirst().balance;
        // Only whole hundreds are changed. Example: a balance of 12150 gives 12100 changed and 50
        // left.
        int changed = coins / 100 * 100;
        exchange = openExchange(my);
        assertEquals(String.valueOf(changed), JobScreens.text(exchange, R.id.my_cash_num));
        exchange.getView().findViewById(R.id.tv_ok).performClick();
        MyTab.idle();

        FragmentManager fm = my.getFragmentManager();
        assertNull(fm.findFragmentByTag("ExchangeDialogFragment"));
        // the coins changed at 10000 a yuan
        assertEquals(String.format("%.2f", changed / 10000f), JobScreens.text(my, R.id.cash_num));
        // With 12100 of 12150 changed, the cash text shows 1.21 and both coin texts show the 50
        // left over.
        assertEquals(String.valueOf(coins - changed), JobScreens.text(my, R.id.bean_num));
        // The wallet is looked up among the main screen's fragments; find returns null if it has
        // not been added.
        WalletFragment wallet = JobScreens.find((MainActivity) my.getActivity(), WalletFragment.class);
        assertEquals(String.valueOf(coins - changed), JobScreens.text(wallet, R.id.my_cash_bean));
    }
}
