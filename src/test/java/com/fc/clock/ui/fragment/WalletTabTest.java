/*
 * Drives the app through ProgramStart to the main screen and opens the wallet tab, backed by a
 * local BackendStandIn whose URL each test hands to ApiClient through a system property. The first
 * test checks the wallet's balance, tier and progress texts and its seven-row task list against
 * the balance JobScreens reads back. It then taps a task and waits until the label follows the new
 * balance. The second test rewrites the saved daily-task result before opening the wallet, so the
 * check-in label comes from a stored day count of 14.
 */
package com.fc.clock.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.result.DailyTaskResult;
import com.fc.clock.controller.AlarmSettings;
import com.fc.clock.dialog.JobScreens;
import com.fc.clock.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * C1: from the launcher to the main screen's wallet tab, which shows what the backend holds.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTabTest {
    private BackendStandIn standIn;

    @Before
    public void setUp() throws Exception {
        // The backend is started before each test so the base URL property set next points at it
        // before any screen reads it.
        standIn = BackendStandIn.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIn.url());
    }

    @After
    public void tearDown() {
        // The property is cleared before the backend stops, so a later test in the same JVM does
        // not pick up the address of a backend that is gone.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIn.stop();
    }

    @Test
    public void walletTabShowsTheBalanceAndTheTasks() throws Exception {
        // ProgramStart.run returns the screens it opened in order, and the last one is cast to
        // MainActivity, so a different final screen breaks the cast.
        List<Activity> screens = ProgramStart.run(3);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        main.goToWalletTab();
        // Twenty rounds of 100 ms of main-looper time with a short real sleep give backend replies
        // that arrive off the main thread time to be posted and run.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        WalletFragment wallet = JobScreens.find(main, WalletFragment.class);
        // the backend's coins (the welcome gift and the wallet's red pocket) and the coins still
        // missing to the first cash-out tier (1 yuan, 10000 coins)
        int coins = JobScreens.balance();
        assertEquals(String.valueOf(coins), JobScreens.text(wallet, R.id.my_cash_bean));
        assertEquals("10000", JobScreens.text(wallet, R.id.next_coin_tv));
        // Example: with a balance of 300 coins the expected text carries 9700, the 10000 of the
        // first tier minus the balance.
        assertEquals("再赚" + (10000 - coins) + "金币即可提现",
                JobScreens.text(wallet, R.id.check_in_earn_money));
        RecyclerView tasks = wallet.getView().findViewById(R.id.recycler_view);
        assertEquals(7, tasks.getAdapter().getItemCount());

        // coins credited while the wallet is shown (a video task) show at once
        ViewGroup video = (ViewGroup) tasks.getChildAt(0);
        // The first row's last child is tapped as that task's action; idleUntil then waits until
        // the backend balance has risen and the label already shows that newer balance.
        video.getChildAt(video.getChildCount() - 1).performClick();
        JobScreens.idleUntil(() -> JobScreens.balance() > coins
                && JobScreens.text(wallet, R.id.my_cash_bean).equals(String.valueOf(JobScreens.balance())));
        assertEquals(String.valueOf(JobScreens.balance()), JobScreens.text(wallet, R.id.my_cash_bean));
    }

    @Test
    public void twoWeeksOfCheckInsShowTheSeventhDay() throws Exception {
        MainActivity main = JobScreens.start();
        JobScreens.idle(2);
        DailyTaskResult days = AlarmSettings.getInstance().getDailyTaskResult();
        // The stored count of 14 consecutive days is expected to appear as seven days in the label
        // asserted below.
        days.currentDayNum = 14;
        AlarmSettings.getInstance().setDailyTaskResult(days);
        main.goToWalletTab();
        JobScreens.idle(1);
        assertEquals("已连续签到7天", JobScreens.text(JobScreens.find(main, WalletFragment.class), R.id.check_in_days));
    }
}
