package com.fc.clock.activity;

import static com.fc.clock.dialog.JobScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import androidx.test.platform.app.InstrumentationRegistry;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.api.ApiClient;
import com.fc.clock.controller.UserManager;
import com.fc.clock.dialog.CoinPrizeLauncher;
import com.fc.clock.dialog.JobScreens;
import com.fc.clock.dialog.PrizeDialog;
import com.fc.clock.ui.fragment.WalletFragment;
import com.fc.clock.standin.BackendStandIn;
import com.robinhood.ticker.TickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * C7: from the wallet tab to the lottery; a draw credits its prize, and the wallet shows the new
 * balance when the user is back.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryJobTest {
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
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** One draw from a free start button; a coin prize's dialog is closed. False for a gift. */
    private static boolean draw(LotteryActivity lottery) throws InterruptedException {
        assertTrue(lottery.findViewById(R.id.start_lottery).isEnabled());
        lottery.findViewById(R.id.start_lottery).performClick();
        idle();
        PrizeDialog prize = find(lottery.getSupportFragmentManager(), PrizeDialog.class);
        if (prize != null) {
            prize.getView().findViewById(R.id.tv_i_got).performClick();
            idle();
        }
        return prize != null;
    }

    @Test
    public void aDrawCreditsItsPrize() throws Exception {
        List<Activity> screens = ProgramStart.run(3);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        main.goToWalletTab();
        idle();
        WalletFragment wallet = find(main.getSupportFragmentManager(), WalletFragment.class);
        // the wallet is a tab, with nothing to go back to; the lottery goes back
        assertEquals(View.GONE, wallet.getView().findViewById(R.id.back_iv).getVisibility());
        int before = UserManager.getInstance().getCoin();
        wallet.getView().findViewById(R.id.goto_lottery).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        ActivityController<LotteryActivity> lottery =
                Robolectric.buildActivity(LotteryActivity.class, started).setup();
        idle();
        // the wheel's picture at the config's turntable_image_url
        assertNotNull(((ImageView) lottery.get().findViewById(R.id.turntable)).getDrawable());

        lottery.get().findViewById(R.id.start_lottery).performClick();
        idle();
        PrizeDialog prize = find(lottery.get().getSupportFragmentManager(), PrizeDialog.class);
        String won = ((TickerView) prize.getView().findViewById(R.id.tv_coins_count)).getText();
        prize.getView().findViewById(R.id.tv_i_got).performClick();
        idle();
        assertTrue(won, won.matches("\\+[1-9][0-9]*"));
        assertEquals(before + Integer.parseInt(won.substring(1)), JobScreens.balance());

        // a doubled prize: its doubled result, once closed, asks for one draw (automatic draw on)
        lottery.get().findViewById(R.id.start_lottery).performClick();
        idle();
        CheckBox auto = lottery.get().findViewById(R.id.auto_draw);
        auto.setChecked(true);
        find(lottery.get().getSupportFragmentManager(), PrizeDialog.class).getView()
                .findViewById(R.id.tv_double).performClick();
        idle();
        find(lottery.get().getSupportFragmentManager(), CoinPrizeLauncher.class).getView()
                .findViewById(R.id.tv_i_got).performClick();
        idle();
        assertEquals(lottery.get().getString(R.string.remind_num_of_draw, 7),
                ((TextView) lottery.get().findViewById(R.id.remind_count)).getText().toString());
        auto.setChecked(false);
        find(lottery.get().getSupportFragmentManager(), PrizeDialog.class).getView()
                .findViewById(R.id.tv_i_got).performClick();
        idle();

        // a doubled prize whose claim answers only after the video has closed (a slow network):
        // no doubled result follows, and the start button is free all the same
        lottery.get().findViewById(R.id.start_lottery).performClick();
        idle();
        synchronized (standIn) {
            find(lottery.get().getSupportFragmentManager(), PrizeDialog.class).getView()
                    .findViewById(R.id.tv_double).performClick();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        idle();
        assertNull(find(lottery.get().getSupportFragmentManager(), CoinPrizeLauncher.class));

        // a closed prize frees the start button for the next draw; after five draws the 5 box
        // opens and the 30 box not yet
        draw(lottery.get());
        int drawn = JobScreens.balance();
        lottery.get().findViewById(R.id.box_30).performClick();
        idle();
        assertEquals(drawn, JobScreens.balance());
        lottery.get().findViewById(R.id.box_5).performClick();
        idle();
        assertEquals(drawn + 50, JobScreens.balance());
        find(lottery.get().getSupportFragmentManager(), PrizeDialog.class).getView()
                .findViewById(R.id.tv_i_got).performClick();
        idle();

        // the day's other five draws: the tenth is a gift, whose animation ends in its reward and
        // frees the start button as well
        int gifts = 0;
        for (int draw = 6; draw <= 10; draw++) {
            if (!draw(lottery.get())) {
                gifts++;
                assertEquals(View.GONE, lottery.get().findViewById(R.id.lottie_double).getVisibility());
            }
        }
        assertEquals(1, gifts);
        assertTrue(lottery.get().findViewById(R.id.start_lottery).isEnabled());

        assertEquals(View.VISIBLE, lottery.get().findViewById(R.id.back_iv).getVisibility());
        lottery.get().findViewById(R.id.back_iv).performClick();
        lottery.pause().stop().destroy();
        instrumentation.callActivityOnResume(main);
        idle();
        assertEquals(String.valueOf(JobScreens.balance()),
                ((TextView) wallet.getView().findViewById(R.id.my_cash_bean)).getText().toString());
    }
}
