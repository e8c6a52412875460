/*
 * Plays the idiom game end to end against a BackendStandIn, whose url replaces the API base url
 * for each test. The program is launched twice, and the walk tab's more-play entry opens
 * IdiomActivity. The test picks its answers from the puzzle list the game stores in shared
 * preferences: first the right one, reading the won amount from the result dialog, then a wrong
 * one. Main is paused and resumed by hand around the idiom screen. On return, the wallet must show
 * the starting coins plus the win.
 */
package com.fc.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.result.IdiomContentListResult;
import com.fc.clock.controller.UserManager;
import com.fc.clock.dialog.JobScreens;
import com.fc.clock.dialog.IdiomAnswerResultDialogFragment;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.fragment.WalletFragment;
import com.fc.clock.ui.fragment.step.StepMorePlayFragment;
import com.ft.lib_common.utils.SharedPrefUtils;
import com.google.gson.Gson;
import com.robinhood.ticker.TickerView;

import androidx.test.platform.app.InstrumentationRegistry;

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
 * C8: from the walk tab's idiom entry to the idiom game; a right answer credits its coins, and
 * the wallet shows the new balance when the user is back.
 */
@RunWith(RobolectricTestRunner.class)
public class IdiomJobTest {
    /**
     * Answer view ids in option order. A puzzle's answerIndex indexes into this array, so it must
     * lie between 0 and 3.
     */
    private static final int[] ANSWERS = {R.id.tv_answer_a, R.id.tv_answer_b, R.id.tv_answer_c, R.id.tv_answer_d};

    private BackendStandIn standIn;

    @Before
    public void setUp() throws Exception {
        // The property is set before any screen starts so that ApiClient uses this url; tearDown
        // clears it and stops the server.
        standIn = BackendStandIn.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIn.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIn.stop();
    }

    /**
     * Forty passes, each with up to 100 ms of looper time and a 5 ms real sleep, give about 4 s of
     * looper time. This lets backend answers arrive from other threads and their main-thread
     * callbacks run.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /**
     * Searches fragments depth-first and returns the first instance of cls, or null. Children are
     * searched only inside fragments that are added.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> cls) {
        for (Fragment fragment : fragments) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), cls) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void aRightAnswerCreditsCoins() throws Exception {
        // The walk tab follows the configuration, which the splash asks for; the test's splash
        // goes on before the answer comes in real time, so the second run reads it.
        List<Activity> screens = ProgramStart.run(3);
        screens.get(screens.size() - 1).finish();
        idle();
        screens = ProgramStart.run(3);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        main.findViewById(R.id.tab_3).performClick();
        idle();
        // The coin count before any reward; the final wallet text is compared against this value
        // plus the win.
        int before = UserManager.getInstance().getCoin();
        StepMorePlayFragment morePlay = find(main.getSupportFragmentManager().getFragments(), StepMorePlayFragment.class);
        // The click only records the idiom activity's start, so the activity is built by hand from
        // the recorded intent below.
        morePlay.getView().findViewById(R.id.item_1).performClick();
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing main here makes the later callActivityOnResume a real pause and resume pair.
        instrumentation.callActivityOnPause(main);
        ActivityController<IdiomActivity> idiom = Robolectric.buildActivity(IdiomActivity.class, started).setup();
        idle();

        // The right choice of the puzzle on screen, as the game keeps today's puzzles.
        IdiomContentListResult puzzles = new Gson().fromJson(SharedPrefUtils.getInstance("file_common")
                .getString("key_idiom_content_list"), IdiomContentListResult.class);
        // currentIndex picks the puzzle on screen and answerIndex its right option; for example,
        // answerIndex 2 clicks tv_answer_c.
        int right = puzzles.idiomList.get(puzzles.currentIndex).answerIndex;
        idiom.get().findViewById(ANSWERS[right]).performClick();
        idle();
        IdiomAnswerResultDialogFragment result = find(idiom.get().getSupportFragmentManager().getFragments(),
                IdiomAnswerResultDialogFragment.class);
        // The ticker text has the form "+N" and is read before tv_i_got closes the dialog.
        String won = ((TickerView) result.getView().findViewById(R.id.tv_coins_count)).getText();
        result.getView().findViewById(R.id.tv_i_got).performClick();
        // a wrong answer to the next puzzle leaves the balance as the backend keeps it
        puzzles = new Gson().fromJson(SharedPrefUtils.getInstance("file_common")
                .getString("key_idiom_content_list"), IdiomContentListResult.class);
        // Adding one modulo 4 always gives a different option: answerIndex 3 gives 0, and any
        // other n gives n+1.
        int wrong = (puzzles.idiomList.get(puzzles.currentIndex).answerIndex + 1) % ANSWERS.length;
        idiom.get().findViewById(ANSWERS[wrong]).performClick();
        idle();
        // After the wrong answer, the local coin count must equal JobScreens.balance().
        assertEquals(JobScreens.balance(), UserManager.getInstance().getCoin());
        idiom.get().findViewById(R.id.back_iv).performClick();
        // The idiom screen is paused, stopped and destroyed before main is resumed, in the order a
        // real return takes.
        idiom.pause().stop().destroy();
        instrumentation.callActivityOnResume(main);
        main.goToWalletTab();
        idle();

        // The won text must be a plus sign followed by a positive integer with no leading zero,
        // for example "+30"; the won text is also the failure message.
        assertTrue(won, won.matches("\\+[1-9][0-9]*"));
        WalletFragment wallet = find(main.getSupportFragmentManager().getFragments(), WalletFragment.class);
        // For example, 120 coins before and "+30" won give the expected text "150", because
        // substring(1) drops the plus sign.
        assertEquals(String.valueOf(before + Integer.parseInt(won.substring(1))),
                ((TextView) wallet.getView().findViewById(R.id.my_cash_bean)).getText().toString());
    }
}
