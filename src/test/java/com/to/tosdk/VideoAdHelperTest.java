package com.to.tosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.to.tosdk.activity.view.ToDownloadAdActivity;
import com.to.tosdk.callback.AdInfo;
import com.to.tosdk.callback.RewardVideoListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The pendant reward: the ad screen opens, counts down and tells the caller the ad finished. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdHelperTest {

    /**
     * JUnit makes a new instance for each test method, so this list starts empty each time; the
     * callbacks append to it in the order they are called.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void rewardAdScreenReportsShowAndFinish() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAdHelper.showRewardVideo(caller, 257, new RewardVideoListener() {
            public void onAdLoad(boolean lastNoEcpm, AdInfo adInfo) { events.add("load"); }
            public void onAdShow(AdInfo adInfo) { events.add("show"); }
            public void onAdClick(AdInfo adInfo) { events.add("click"); }
            public void onAdSkip(AdInfo adInfo) { events.add("skip"); }
            public void onAdError(AdInfo adInfo) { events.add("error"); }
            public void onVideoComplete(AdInfo adInfo) { events.add("complete"); }
            public void onAdFinish(AdInfo adInfo) { events.add("finish"); }
            public void onAdClose(AdInfo adInfo) { events.add("close"); }
        });
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity hands out each started intent once and gives null until one
            // exists, which is what ends the poll.
            started = shadowOf(caller).getNextStartedActivity();
        }
        // the stand-in's ad has no video: its app is shown for a countdown
        assertEquals(ToDownloadAdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(257, started.getIntExtra("intent_key_ad_type", 0));

        ActivityController<ToDownloadAdActivity> screen =
                Robolectric.buildActivity(ToDownloadAdActivity.class, started).setup();
        for (int i = 0; i < 200 && !events.contains("show"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs every main-looper task due in the next 14 s, so the screen's timed steps can end
        // before the close tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        screen.get().findViewById(R.id.top_close_iv).performClick();
        screen.pause().stop().destroy();

        // The list's toString fixes both membership and order, so no click, skip or error callback
        // may occur.
        assertEquals("[load, show, complete, finish, close]", events.toString());
        assertTrue(screen.get().isFinishing());
    }
}
