/*
 * Follows one user across three starts of the program, against a BackendStandIn set up for each
 * test. On the first start the new-user guide is cancelled at once. On the second, the check-in
 * dialog appears and its double button pays the reward a second time. On the third, the wallet
 * still shows the check-in count. The JobScreens helpers start the program, poll until a condition
 * holds and read texts. The backend balance taken after the first start is the base for the sum 30
 * + 30.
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

import android.view.View;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.controller.UserManager;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.fragment.WalletFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * C9: a user who closed the new-user guide at once gets today's check-in at the main screen's
 * next start; it credits its coins and a video doubles them.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInJobTest {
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
    public void checkInOnALaterStartCreditsItsCoinsAndTheVideoDoublesThem() throws Exception {
        MainActivity first = start();
        // Waits until both the guide and the red-pocket dialog exist, so the cancel below happens
        // after both have appeared.
        idleUntil(() -> find(first, NewUserDialogFragment.class) != null
                && find(first, RedPocketPrizeDialog.class) != null);
        find(first, NewUserDialogFragment.class).getDialog().cancel();
        // Read from the backend at this point, so the coins of the later steps are measured
        // against it.
        int before = balance();

        MainActivity main = start();
        idleUntil(() -> find(main, CheckInDialogFragment.class) != null);
        CheckInDialogFragment checkIn = find(main, CheckInDialogFragment.class);
        // Check-in pays 30 coins, and the double button must be visible to offer a second 30.
        assertEquals(30, coins(checkIn));
        assertEquals(View.VISIBLE, checkIn.getView().findViewById(R.id.tv_double).getVisibility());
        // The wait ends once the prize launcher dialog exists; that dialog shows the doubled 30,
        // and by then the check-in dialog must be gone.
        click(checkIn, R.id.tv_double, () -> find(main, CoinPrizeLauncher.class) != null);
        assertEquals(30, coins(find(main, CoinPrizeLauncher.class)));
        assertNull(find(main, CheckInDialogFragment.class));
        // Example: a base of 100 must become 160 in UserManager once both the check-in and the
        // doubling are credited.
        assertEquals(before + 30 + 30, UserManager.getInstance().getCoins());

        // the wallet counts the day checked in, on this start and the next, and shows the coins
        main.goToWalletTab();
        // The wallet's balance text is filled in after the backend answers, so the test waits
        // until it matches a fresh backend read.
        idleUntil(() -> text(find(main, WalletFragment.class), R.id.my_cash_bean)
                .equals(String.valueOf(balance())));
        assertEquals(String.valueOf(balance()), text(find(main, WalletFragment.class), R.id.my_cash_bean));
        assertEquals("已连续签到1天", text(find(main, WalletFragment.class), R.id.check_in_days));
        // A third start checks that a new main screen still shows one day checked in.
        MainActivity next = start();
        next.goToWalletTab();
        idleUntil(() -> text(find(next, WalletFragment.class), R.id.check_in_days).equals("已连续签到1天"));
        assertEquals("已连续签到1天", text(find(next, WalletFragment.class), R.id.check_in_days));
    }
}
