package com.fc.clock.dialog;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.request.EmptyRequest;
import com.robinhood.ticker.TickerView;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the coin screen tests of the check-in, fortune and alarm-coin jobs do as the user: start
 * the program from its launcher, tap views, read texts, let time pass.
 */
public final class JobScreens {

    private JobScreens() {
    }

    /** Starts the program from its launcher; returns the main screen it reaches. */
    public static MainActivity start() throws Exception {
        List<Activity> screens = ProgramStart.run(3);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        idle(2);
        return main;
    }

    /** Taps a view, then lets the program run until the condition holds. */
    public static void click(Fragment fragment, int id, BooleanSupplier until) throws Exception {
        fragment.getView().findViewById(id).performClick();
        idleUntil(until);
    }

    /** The coins the backend holds for this device now. */
    public static int balance() {
        return ApiClient.getService().queryBalance(new EmptyRequest()).blockingFirst().balance;
    }

    public static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The coins a result dialog shows ("+N"). */
    public static int coins(Fragment dialog) {
        return Integer.parseInt(((TickerView) dialog.getView().findViewById(R.id.tv_coins_count))
                .getText().substring(1));
    }

    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> cls) {
        return find(activity.getSupportFragmentManager(), cls);
    }

    public static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment fragment : fm.getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        return null;
    }

    /** Lets seconds of the program's time pass, the backend answering meanwhile. */
    public static void idle(int seconds) throws Exception {
        for (int i = 0; i < seconds * 20; i++) {
            step();
        }
    }

    /** Lets the program run until the condition holds (the backend answers on other threads). */
    public static void idleUntil(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        do {
            step();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    private static void step() throws InterruptedException {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }
}
