/*
 * Robolectric test of the result of ToRewardVideoActivity. Started with task_id 42, the activity
 * has its video prepared by hand, then four seconds of main-looper time pass, and a tap on the
 * close button must leave result code 1234 with task_id 42 in the result intent.
 */
package com.fc.lib_tosdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import com.fc.lib_tosdk.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The task video: once the video has played, closing it answers 1234 with the task's id. */
@RunWith(RobolectricTestRunner.class)
public class ToRewardVideoActivityTest {

    @Test
    public void watchedVideoReturnsTaskResult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToRewardVideoActivity.class)
                .putExtra("task_id", 42);
        ToRewardVideoActivity activity = Robolectric.buildActivity(ToRewardVideoActivity.class, intent).setup().get();
        VideoView video = activity.findViewById(R.id.video_view);
        // Polls up to 200 times, 10 ms apart, until the VideoView has a prepared listener; the
        // sleep gives other threads time, and the idle runs what they posted.
        for (int i = 0; i < 200 && shadowOf(video).getOnPreparedListener() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the host has no media engine: the video reports itself ready, 3 s long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("video");
        // Calls the activity's own listener with a player whose source has registered info.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        // Four seconds is past the 3 s length of the clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        activity.findViewById(R.id.top_close_iv).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(1234, shadow.getResultCode());
        assertEquals(42, shadow.getResultIntent().getIntExtra("task_id", 0));
    }
}
