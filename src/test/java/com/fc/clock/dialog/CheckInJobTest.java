package com.fc.clock.dialog;

import static com.fc.clock.dialog.JobScreens.click;
import static com.fc.clock.dialog.JobScreens.coins;
import static com.fc.clock.dialog.JobScreens.find;
import static com.fc.clock.dialog.JobScreens.idle;
import static com.fc.clock.dialog.JobScreens.start;
import static com.fc.clock.dialog.JobScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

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
 * C9: a user who left the new-user guide at once gets today's check-in at the main screen's next
 * start; it credits its coins and a video doubles them.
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
        find(first, NewUserDialogFragment.class).getDialog().cancel();
        idle(1);

        MainActivity main = start();
        CheckInDialogFragment checkIn = find(main, CheckInDialogFragment.class);
        assertEquals(30, coins(checkIn));
        assertEquals(View.VISIBLE, checkIn.getView().findViewById(R.id.tv_double).getVisibility());
        click(checkIn, R.id.tv_double);
        assertEquals(30, coins(find(main, CoinPrizeLauncher.class)));
        assertNull(find(main, CheckInDialogFragment.class));

        main.goToWalletTab();
        idle(2);
        // the welcome coins, the wallet's red pocket, the check-in and its double
        assertEquals(String.valueOf(100 + coins(find(first, RedPocketPrizeDialog.class)) + 30 + 30),
                text(find(main, WalletFragment.class), R.id.my_cash_bean));
    }
}
