/*
 * Launches the splash screen under Robolectric with and without its ad-only extra, lets six
 * seconds of main-looper time pass so its countdown runs out, and checks whether it hands over to
 * the main screen. Each test starts with the phone-state permission granted and ends by clearing a
 * static flag.
 */
package com.fc.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch splash: its ad shows, counts down, and the main screen follows (not in ad-only mode). */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Before
    public void grantPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
    }

    @After
    public void reset() {
        // hasShownSplash is static, so it would carry into the next test in this JVM; it goes back
        // to false after each one.
        SplashActivity.hasShownSplash = false;
    }

    private SplashActivity runSplash(boolean onlyShowAd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("is_only_show_ad", onlyShowAd);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The main looper is paused, so the countdown's delayed posts only run when this moves its
        // clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return splash;
    }

    @Test
    public void adThenMainScreen() {
        SplashActivity splash = runSplash(false);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.fc.clock.activity.MainActivity", next.getComponent().getClassName());
    }

    @Test
    public void adOnly() {
        SplashActivity splash = runSplash(true);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
