/*
 * Checks that the external ad screens start and then finish on their own. The first test sets a
 * connected Wi-Fi network through the ConnectivityManager shadow and sends the connectivity
 * broadcast. It expects exactly one ExternalRedAdActivity start carrying the net-change ad id, and
 * that screen must finish after setup and one idle. The second test calls the static start methods
 * of three other ad screens. It builds each recorded intent in turn and advances the main looper
 * by six seconds before expecting that screen to be finishing.
 */
package com.fc.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;

import com.fc.clock.constants.ad.AdConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The out-of-app ads: each screen loads its ad and finishes once the ad is closed or counted down. */
@RunWith(RobolectricTestRunner.class)
public class ExternalAdTest {

    @Test
    public void networkChangeShowsAdAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Makes a connected Wi-Fi network the active one, so the broadcast below reports a
        // connection rather than a loss.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the broadcast and runs whatever the receiver posts before the started
        // activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ExternalRedAdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(AdConstant.AdId.INTERACTION_EXTERNAL_NET_CHANGE_AD_ID.getTTAdId(),
                started.getStringExtra("extra_ad_id"));
        // one ad screen for one change
        assertNull(shadowOf(app).getNextStartedActivity());

        ExternalRedAdActivity ad = Robolectric.buildActivity(ExternalRedAdActivity.class, started).setup().get();
        // The red ad screen must finish with no further input, only from idling the looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void eachOtherExternalAdFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExternalSplashAdActivity.start();
        ExternalFullScreenAdActivity.start();
        ExternalFullScreenVideoAdActivity.start();
        // Pops the three intents in start order; each activity's class comes from its intent's
        // component, so the loop does not depend on that order.
        for (int i = 0; i < 3; i++) {
            Intent started = shadowOf(app).getNextStartedActivity();
            Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            Activity ad = Robolectric.buildActivity(type, started).setup().get();
            // Advances six seconds of looper clock so delayed finish work can run; the class's
            // simple name serves as the assertion message.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertTrue(type.getSimpleName(), ad.isFinishing());
        }
    }
}
