/*
 * Inflates the stopwatch layout into a bare activity and links it to the StopwatchController
 * instance. Start, lap, stop and reset are then driven by clicking the layout's buttons. Time is
 * moved with ShadowSystemClock and the main looper, so the elapsed time is exact: 65 seconds must
 * show as "01:05". The notification check uses a separate TimerStopwatchFragment page, whose
 * visibility hint alone decides whether the running stopwatch's notification is posted.
 */
package com.fc.clock.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.ui.edit.TimerStopwatchFragment;
import com.fc.clock.widget.StopwatchMainLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * A12: the stopwatch screen runs, records laps and resets through its buttons; while it runs, its
 * notification shows only when its page is out of sight.
 */
@RunWith(RobolectricTestRunner.class)
public class StopwatchJobTest {
    @Test
    public void stopwatchRunsRecordsALapAndResets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StopwatchMainLayout layout = (StopwatchMainLayout) activity.getLayoutInflater()
                .inflate(R.layout.stopwatch_main_layout, null);
        activity.setContentView(layout);
        // setManager hands this controller to the layout, so the button clicks below change the
        // state that isRunning and getElapsed read.
        StopwatchController controller = StopwatchController.getInstance(activity);
        layout.setManager(controller);

        layout.findViewById(R.id.timer_start_button).performClick();
        assertTrue(controller.isRunning());
        // as a pager tells its pages: swiped away, then shown again
        NotificationManager notifications = (NotificationManager) activity.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        TimerStopwatchFragment page = TimerStopwatchFragment.newInstance(2);
        page.setUserVisibleHint(false);
        // While running and out of sight, exactly one notification is posted; once the page is
        // seen again, none is left.
        assertEquals(1, shadowOf(notifications).size());
        page.setUserVisibleHint(true);
        assertEquals(0, shadowOf(notifications).size());
        // 65 000 ms is 1 min 5 s, shown as 01:05 in the min:sec view; idling 100 ms of looper time
        // lets the display update run.
        ShadowSystemClock.advanceBy(Duration.ofMillis(65_000));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // While the stopwatch runs, this button records a lap, so the lap list holds one entry.
        layout.findViewById(R.id.timer_delete_button).performClick();
        RecyclerView laps = layout.findViewById(R.id.stopwatch_lap_list);
        assertEquals(1, laps.getAdapter().getItemCount());
        assertEquals("01:05", ((TextView) layout.findViewById(R.id.stopwatch_time_min_sec)).getText().toString());

        // The start button toggles, so this second click stops the stopwatch, and reset is pressed
        // only once it is stopped.
        layout.findViewById(R.id.timer_start_button).performClick();
        assertFalse(controller.isRunning());
        layout.findViewById(R.id.timer_reset_botton).performClick();
        // Reset must zero both the elapsed time and the lap list.
        assertEquals(0, controller.getElapsed());
        assertEquals(0, laps.getAdapter().getItemCount());
    }
}
