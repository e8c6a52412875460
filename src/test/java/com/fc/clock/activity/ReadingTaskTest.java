/*
 * Checks a wallet reading task against a BackendStandIn. After the wallet tab opens and its ready
 * red-pocket dialog shows, the test finds the task row by its label text and clicks the row's last
 * child. The WebActivity is built from the recorded intent, and its url, mixed-content setting and
 * download handling are checked. Two taps are then dispatched on the page: the first must change
 * the coin count, and the second must not credit again. On return, the wallet must show the old
 * count plus 50, the row must read 1/1 and its button must be disabled.
 */
package com.fc.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.api.ApiClient;
import com.fc.clock.controller.UserManager;
import com.fc.clock.dialog.JobScreens;
import com.fc.clock.dialog.RedPocketPrizeDialog;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.fragment.WalletFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

/**
 * C13: a reading task of the wallet's list opens its page; the first tap on it credits the
 * task's coins, once, and the wallet shows them when the user comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTaskTest {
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
     * Depth-first search, parent before children: returns the first TextView whose text equals
     * text exactly, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the program run until the condition holds (the backend answers on other threads). */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Stops at the first pass where done holds, or after 15 s of real time, and returns in
        // either case.
        long end = System.currentTimeMillis() + 15000;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /**
     * A fixed wait of 20 passes, each with 100 ms of looper time and a 50 ms sleep, about 1 s of
     * real time. It is used where nothing should change, such as after the second tap.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * Dispatches a down and an up 50 ms apart at (100, 300) through the activity, so the page's
     * touch handling sees one tap.
     */
    private static void tap(Activity activity) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void readingTaskCreditsItsCoinsOnTheFirstTap() throws Exception {
        List<Activity> screens = ProgramStart.run(3);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        main.findViewById(R.id.tab_4).performClick();
        // The wallet opens; the red pocket that is ready pays out first.
        idleUntil(() -> JobScreens.find(main, RedPocketPrizeDialog.class) != null
                && find(JobScreens.find(main, WalletFragment.class).getView(), "阅读赚金币") != null);
        WalletFragment wallet = JobScreens.find(main, WalletFragment.class);
        int before = UserManager.getInstance().getCoin();
        // The label's grandparent is the task row; its last child is the action button and the
        // child before it is the progress text checked at the end.
        ViewGroup row = (ViewGroup) find(wallet.getView(), "阅读赚金币").getParent().getParent();
        row.getChildAt(row.getChildCount() - 1).performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // The loaded url is the backend url plus the task's path.
        assertEquals(standIn.url() + "h5/read?type=H5_COIN", shadowOf(web).getLastLoadedUrl());
        // no https page in it loads plain http content; a file a page offers opens at its own address
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // Calls the registered download listener directly; the page must then start an activity
        // whose data is the file's url.
        shadowOf(web).getDownloadListener().onDownloadStart(standIn.url() + "h5/read.pdf", "", "", "application/pdf", 1);
        assertEquals(standIn.url() + "h5/read.pdf", shadowOf(page).getNextStartedActivity().getDataString());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Main is paused while the page is in front and resumed after back, and the wallet text is
        // then expected to show the new balance.
        instrumentation.callActivityOnPause(main);
        tap(page);
        // Waits for any change in the coin count; the first tap alone must credit.
        idleUntil(() -> UserManager.getInstance().getCoin() != before);
        // A second tap followed by a fixed idle; a second credit would make the total below differ
        // from 50 more.
        tap(page);
        idle();
        page.onBackPressed();
        instrumentation.callActivityOnResume(main);
        idle();

        // Exactly 50 more in both UserManager and the wallet text; for example, 200 before gives
        // 250.
        assertEquals(before + 50, UserManager.getInstance().getCoin());
        assertEquals(String.valueOf(before + 50), ((TextView) wallet.getView().findViewById(R.id.my_cash_bean)).getText().toString());
        row = (ViewGroup) find(wallet.getView(), "阅读赚金币").getParent().getParent();
        // The row's progress text must read 1/1 and its button must be disabled, so the task
        // cannot pay twice.
        assertEquals("1/1", ((TextView) row.getChildAt(row.getChildCount() - 2)).getText().toString());
        assertFalse(row.getChildAt(row.getChildCount() - 1).isEnabled());
    }
}
