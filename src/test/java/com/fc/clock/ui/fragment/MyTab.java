package com.fc.clock.ui.fragment;

import static com.fc.clock.dialog.JobScreens.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.activity.UserLoginActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A user's steps to the my tab, shared by the tests of the jobs reached from it: start from the
 * launcher, tap the my tab, sign in through its avatar.
 */
public final class MyTab {

    private MyTab() {
    }

    /** Rx work scheduled and not yet run: requests on their way, answers not yet taken. */
    private static final AtomicInteger pending = new AtomicInteger();

    static {
        RxJavaPlugins.setScheduleHandler(run -> {
            pending.incrementAndGet();
            return () -> {
                try {
                    run.run();
                } finally {
                    pending.decrementAndGet();
                }
            };
        });
    }

    /** Lets the program run until the answers from the backend have arrived and been taken. */
    public static void idle() throws InterruptedException {
        int i = 0;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        } while ((pending.get() > 0 || i < 3) && ++i < 500);
    }

    /** From the launcher to the main screen, then a tap on the my tab. */
    public static MyFragment open() throws InterruptedException {
        List<Activity> screens = ProgramStart.run(3);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        main.findViewById(R.id.tab_5).performClick();
        idle();
        return find(main, MyFragment.class);
    }

    /** Taps the avatar, then WeChat on the login screen (the sign-in stand-in answers). */
    public static void logIn(MyFragment my) throws InterruptedException {
        my.getView().findViewById(R.id.iv_avatar).performClick();
        Intent intent = shadowOf(my.getActivity()).getNextStartedActivity();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        login.findViewById(R.id.iv_wechat).performClick();
        idle();
    }
}
