/*
 * Starts the app, moves the main screen to the wallet tab and taps the video task's button and
 * then the download task's button in the task list. After each tap it waits with settle, finds the
 * result dialog, reads the coins it shows and checks that UserManager's coin count grew by exactly
 * that, keeping a running sum from the count taken before. At the end, each row's progress text
 * must read one step done. Row lookups rely on a fixed row layout: the title nested first, the
 * progress second to last and the button last.
 */
package com.fc.clock.activity;

import static com.fc.clock.dialog.JobScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.api.ApiClient;
import com.fc.clock.controller.UserManager;
import com.fc.clock.dialog.TaskDownloadCompleteRetDialogFragment;
import com.fc.clock.dialog.TaskVideoCompleteResultDialogFragment;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.fragment.WalletFragment;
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
 * C12: the wallet's video task and download task, started from their rows, play their video; the
 * task goes one step on, its coins are credited and the result dialog shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAndDownloadTasksTest {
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
    public void videoAndDownloadTasksCreditTheirCoins() throws Exception {
        List<Activity> screens = ProgramStart.run(3);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        main.goToWalletTab();
        settle();
        FragmentManager fm = main.getSupportFragmentManager();
        RecyclerView tasks = find(fm, WalletFragment.class).getView().findViewById(R.id.recycler_view);
        int before = UserManager.getInstance().getCoin();

        // Rows are found by their exact title text, so changing those titles breaks this lookup.
        button(tasks, "看视频赚金币").performClick();
        settle();
        TaskVideoCompleteResultDialogFragment video = find(fm, TaskVideoCompleteResultDialogFragment.class);
        assertNotNull(video);
        int videoCoins = shownCoins(video);
        assertEquals(before + videoCoins, UserManager.getInstance().getCoin());
        video.getDialog().findViewById(R.id.tv_i_got).performClick();
        settle();

        button(tasks, "下载试玩").performClick();
        settle();
        TaskDownloadCompleteRetDialogFragment download = find(fm, TaskDownloadCompleteRetDialogFragment.class);
        assertNotNull(download);
        int downloadCoins = shownCoins(download);
        assertEquals(before + videoCoins + downloadCoins, UserManager.getInstance().getCoin());

        // each task's row shows its step done
        assertEquals("1/5", progress(tasks, "看视频赚金币"));
        assertEquals("1/3", progress(tasks, "下载试玩"));
    }

    private static int shownCoins(android.support.v4.app.DialogFragment dialog) {
        String text = ((TickerView) dialog.getDialog().findViewById(R.id.tv_coins_count)).getText();
        // Drops the first character of the ticker's text before parsing, so a text such as "+50"
        // reads as 50.
        return Integer.parseInt(text.substring(1));
    }

    private static ViewGroup row(RecyclerView tasks, String name) {
        // getChildCount counts only the rows laid out now, so a row scrolled out of view is not
        // found and the AssertionError below is thrown.
        for (int i = 0; i < tasks.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) tasks.getChildAt(i);
            // The title is the first child of the row's first child, which must be a ViewGroup for
            // this cast.
            TextView title = (TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0);
            if (name.contentEquals(title.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static Button button(RecyclerView tasks, String name) {
        ViewGroup row = row(tasks, name);
        return (Button) row.getChildAt(row.getChildCount() - 1);
    }

    private static String progress(RecyclerView tasks, String name) {
        ViewGroup row = row(tasks, name);
        return ((TextView) row.getChildAt(row.getChildCount() - 2)).getText().toString();
    }

    /** Lets the backend's answers arrive and the screen lay out. */
    private static void settle() throws Exception {
        // 40 rounds of 5 ms real sleep and 20 ms of main-looper time: about 200 ms for network
        // answers and 800 ms of posted work.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }
}
