package com.fc.clock.stopwatch;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.component.AppContext;
import com.fc.clock.listener.ClockAnimationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stopwatch: state 0 reset, 1 running, 2 stopped. While running it ticks the shown readout
 * ("mm:ss" or "h:mm:ss", then ".SS") to the ClockAnimationListener. The running state is kept in
 * the "stopwatch" preferences, so it survives the process; while the stopwatch screen is away
 * (onShow) a running stopwatch keeps an ongoing notification.
 */
public class StopwatchController {
    public static final int STATE_RESET = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_STOPPED = 2;

    private static final int NOTIFICATION_ID = 159361;
    private static final long TICK_MS = 31;

    /** Told of the stopwatch's state changes. onStart is called when a lap is recorded too. */
    public interface StopwatchListener {
        void onReset();

        void onRunning();

        void onStopped();

        void onStart();
    }

    /** One recorded lap: its number (from 1), its own length and the total at its end, in ms. */
    public static class Lap {
        public final int number;
        public final long lapTime;
        public final long totalTime;

        public Lap(int number, long lapTime, long totalTime) {
            this.number = number;
            this.lapTime = lapTime;
            this.totalTime = totalTime;
        }
    }

    private static StopwatchController instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state;
    /** SystemClock.elapsedRealtime() at the start of the current run, when running. */
    private long startTime;
    /** Time counted by the earlier runs. */
    private long accumulated;
    /** Newest first. */
    private final List<Lap> laps = new ArrayList<>();
    private StopwatchListener stateListener;
    private ClockAnimationListener timeListener;
    private boolean notificationShown;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            publishTime();
            if (state == STATE_RUNNING) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    private StopwatchController(Context context) {
        this.context = (context != null ? context : AppContext.getContext()).getApplicationContext();
        prefs = this.context.getSharedPreferences("stopwatch", Context.MODE_PRIVATE);
        state = prefs.getInt("state", STATE_RESET);
        startTime = prefs.getLong("start_time", 0);
        accumulated = prefs.getLong("accumulated", 0);
        // A start after now means the device restarted: the run goes on from now.
        if (startTime > SystemClock.elapsedRealtime()) {
            startTime = SystemClock.elapsedRealtime();
        }
        if (state == STATE_RUNNING) {
            handler.post(ticker);
        }
    }

    /** A null context stands for the application's (the timer screen passes null). */
    public static synchronized StopwatchController getInstance(Context context) {
        if (instance == null) {
            instance = new StopwatchController(context);
        }
        return instance;
    }

    public void setListeners(StopwatchListener stateListener, ClockAnimationListener timeListener) {
        this.stateListener = stateListener;
        this.timeListener = timeListener;
        publishTime();
        if (stateListener != null) {
            if (state == STATE_RUNNING) {
                stateListener.onRunning();
            } else if (state == STATE_STOPPED) {
                stateListener.onStopped();
            } else {
                stateListener.onReset();
            }
            if (!laps.isEmpty()) {
                stateListener.onStart();
            }
        }
    }

    public int getState() {
        return state;
    }

    public boolean isRunning() {
        return state == STATE_RUNNING;
    }

    /** Elapsed time in ms. */
    public int getElapsed() {
        long elapsed = accumulated;
        if (state == STATE_RUNNING) {
            elapsed += SystemClock.elapsedRealtime() - startTime;
        }
        return (int) Math.min(Integer.MAX_VALUE, elapsed);
    }

    /** Starts a reset or stopped stopwatch, stops a running one. */
    public void toggle() {
        if (state == STATE_RUNNING) {
            accumulated = getElapsed();
            state = STATE_STOPPED;
            handler.removeCallbacks(ticker);
            publishTime();
            save();
            if (stateListener != null) {
                stateListener.onStopped();
            }
        } else {
            startTime = SystemClock.elapsedRealtime();
            state = STATE_RUNNING;
            save();
            handler.removeCallbacks(ticker);
            handler.post(ticker);
            if (stateListener != null) {
                stateListener.onRunning();
            }
        }
        updateNotification();
    }

    public void reset() {
        state = STATE_RESET;
        accumulated = 0;
        startTime = 0;
        laps.clear();
        handler.removeCallbacks(ticker);
        save();
        cancelNotification();
        if (stateListener != null) {
            stateListener.onReset();
        }
    }

    /** Records a lap of a running stopwatch. */
    public void recordLap() {
        if (state != STATE_RUNNING) {
            return;
        }
        long total = getElapsed();
        long previous = laps.isEmpty() ? 0 : laps.get(0).totalTime;
        laps.add(0, new Lap(laps.size() + 1, total - previous, total));
        if (stateListener != null) {
            stateListener.onStart();
        }
    }

    /** The recorded laps, newest first (the live list). */
    public List<Lap> getLaps() {
        return laps;
    }

    /** A copy of the recorded laps as they are now, newest first. */
    public List<Lap> getLatestLaps() {
        return new ArrayList<>(laps);
    }

    /**
     * The stopwatch screen is going away: a running stopwatch goes on by itself, so its ticks
     * stop going to the screen's views.
     */
    public void requestStart() {
        stateListener = null;
        timeListener = null;
        if (state == STATE_RUNNING) {
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        }
    }

    /** The stopwatch screen is out of sight: a running stopwatch shows a notification. */
    public void onShow() {
        notificationShown = true;
        updateNotification();
    }

    /** The stopwatch screen is in sight: no notification. */
    public void onHide() {
        notificationShown = false;
        cancelNotification();
    }

    private void save() {
        prefs.edit().putInt("state", state).putLong("start_time", startTime)
                .putLong("accumulated", accumulated).apply();
    }

    private void publishTime() {
        if (timeListener == null) {
            return;
        }
        int elapsed = getElapsed();
        timeListener.onTimeChanged(formatTime(elapsed));
        timeListener.onTick(String.format(Locale.getDefault(), ".%02d", (elapsed % 1000) / 10));
    }

    /** "mm:ss" under an hour, "h:mm:ss" from an hour on. */
    public static String formatTime(long elapsedMillis) {
        long seconds = elapsedMillis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void updateNotification() {
        if (!notificationShown || state != STATE_RUNNING) {
            cancelNotification();
            return;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID,
                MainActivity.createIntent(context, ""), PendingIntent.FLAG_UPDATE_CURRENT);
        // The chronometer counts from the run's start, shifted back by the time already counted.
        long base = System.currentTimeMillis() - getElapsed();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_icon_clock)
                .setContentTitle(context.getString(R.string.tab_title_stopwatch))
                .setWhen(base)
                .setUsesChronometer(true)
                .setOngoing(true)
                .setContentIntent(contentIntent);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    private void cancelNotification() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
    }
}
