/*
 * Drives MainActivity against BackendStandIn, using the JobScreens helpers to start it, wait on
 * conditions and read what the dialogs show. The new user's dialog is cancelled first. A new
 * intent with 20 alarm coins then brings the fortune dialog. Its button leads to the result
 * dialog, and "earn more" on that dialog switches to the wallet tab.
 */
package com.fc.clock.dialog;

import static com.fc.clock.dialog.JobScreens.click;
import static com.fc.clock.dialog.JobScreens.coins;
import static com.fc.clock.dialog.JobScreens.find;
import static com.fc.clock.dialog.JobScreens.idleUntil;
import static com.fc.clock.dialog.JobScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.navigation.ActivityIntentFactory;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.widget.MainTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * C10: the main screen, handed the coins just taken for dismissing an alarm (as
 * RemindCoinsObtainDialogFragment hands them on), shows today's fortune; after its video the
 * fortune's result, and "earn more" opens the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayFortuneTest {
    private BackendStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = BackendStandIn.start(0);
        // ApiClient's base URL property points at this backend's url. tearDown clears it so it
        // does not carry into other tests.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIn.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIn.stop();
    }

    @Test
    public void todayFortuneShowsTheAlarmCoinsThenItsResultAndOpensTheWallet() throws Exception {
        MainActivity main = start();
        idleUntil(() -> find(main, NewUserDialogFragment.class) != null);
        // The new user's dialog appears after start and is cancelled before the alarm's coins are
        // handed in.
        find(main, NewUserDialogFragment.class).getDialog().cancel();
        // increase_count carries the 20 coins. callActivityOnNewIntent delivers the intent to the
        // running activity the way a second launch would.
        Intent intent = ActivityIntentFactory.createIntent(main, "", true).putExtra("increase_count", 20);
        new Instrumentation().callActivityOnNewIntent(main, intent);
        idleUntil(() -> find(main, TodayFortuneDialogFragment.class) != null);

        TodayFortuneDialogFragment fortune = find(main, TodayFortuneDialogFragment.class);
        // The 20 from the extra should show unchanged in the fortune dialog, and the same 20 again
        // in its result.
        assertEquals(20, coins(fortune));
        // The click waits until the result dialog exists, and the next line checks that the
        // fortune dialog has closed.
        click(fortune, R.id.btn1, () -> find(main, TodayFortuneRetDialogFragment.class) != null);
        assertNull(find(main, TodayFortuneDialogFragment.class));
        TodayFortuneRetDialogFragment result = find(main, TodayFortuneRetDialogFragment.class);
        assertEquals(20, coins(result));
        String text = JobScreens.text(result, R.id.tv_result);
        // Any of the four result strings passes, because the test does not fix which one is
        // chosen.
        assertTrue(text, Arrays.asList(main.getString(R.string.today_fortune_ret_1),
                main.getString(R.string.today_fortune_ret_2), main.getString(R.string.today_fortune_ret_3),
                main.getString(R.string.today_fortune_ret_4)).contains(text));

        // The condition is already true, so the wait is no longer than the click itself.
        click(result, R.id.tv_get_more, () -> true);
        assertNull(find(main, TodayFortuneRetDialogFragment.class));
        assertEquals(MainActivity.TAB_WALLET,
                ((MainTabLayout) main.findViewById(R.id.main_tab_layout)).getTabType());
    }
}
