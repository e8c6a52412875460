/*
 * Runs a single shared countdown timer on a background CountdownThread and reports it to the UI
 * through the Handler given to setHandler: message 1 carries "h;m;s" text (arg1 is 1 for a tick, 0
 * for a reset), message 2 carries "remain;total" progress, and message 3 signals a finish. Start,
 * pause, resume and reset write the timer values, a start timestamp and the remaining milliseconds
 * to AppSettings. A wake lock is acquired on start and resume and released on pause and reset.
 * While the ongoing notification is active, ticks rewrite its detail text only when the shown unit
 * changes, and the thread sleeps in whole seconds instead of fine progress steps.
 * showTimerDoneDialog shows the completion dialog with ringtone and optional vibration, or falls
 * back to AlarmNotifier after one second.
 */
package com.fc.clock.controller;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.fc.clock.R;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.receiver.PhysicButtonReceiver;
import com.fc.clock.service.AlarmNotifier;
import com.fc.clock.service.AlarmRingtonePlayer;
import com.fc.clock.service.WakeLockFactory;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.widget.dialog.CommonDialog.AlertDialogBuilder;

import java.util.Calendar;

public class TimerController {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static TimerController instance;

    /**
     * Current countdown; null until the first startCountdown, and replaced by each later start.
     */
    private CountdownThread countdownThread = null;
    /**
     * Receiver of messages 1, 2 and 3; while null, the post methods send nothing.
     */
    private Handler handler = null;
    private Dialog dialog = null;

    private Notification notification = null;
    private NotificationManager notificationManager = null;

    /**
     * True between showNotification and hideNotification. The countdown thread reads it to choose
     * its step size, and postTimeUpdate reads it to decide whether to refresh the notification
     * text.
     */
    private boolean notificationActive = false;

    /**
     * Last values given to buildDetailText, used to detect a change of the shown unit; zeroing
     * them forces the next build to rewrite the text.
     */
    private int lastHours = 0;
    private int lastMinutes = 0;
    private int lastSeconds = 0;

    public static TimerController getInstance() {
        if (instance == null) {
            instance = new TimerController();
        }
        return instance;
    }

    /**
     * Acts only on a paused, not yet halted thread, so a running countdown is left alone.
     */
    public void stopCountdown() {
        if (countdownThread != null && !countdownThread.stopped && countdownThread.paused) {
            countdownThread.halt();
        }
    }

    /**
     * Any running thread is halted first, so only one thread counts at a time. The new thread's
     * constructor persists the values, e.g. (0, 1, 30) stores 90000 ms left.
     */
    public void startCountdown(int hours, int minutes, int seconds) {
        if (countdownThread != null && isRunning()) {
            countdownThread.halt();
        }
        // Exceptions from release, such as releasing a lock that is no longer held, are discarded
        // so that starting can go on.
        if (wakeLock != null ){
            try{wakeLock.release();}catch(Exception e){}
        }

        wakeLock = WakeLockFactory.create(AppContext.getContext());
        wakeLock.acquire();

        countdownThread = new CountdownThread(hours, minutes, seconds, true);
        countdownThread.start();
    }

    /**
     * Only halt sets stopped, so this stays true after a countdown reaches zero by itself, until
     * reset or a new start.
     */
    public boolean isRunning() {
        return countdownThread != null ? !countdownThread.stopped : false;
    }

    public boolean isPaused() {
        return countdownThread != null ? countdownThread.paused : false;
    }

    /**
     * Halts the thread, posts the finish message, drops the notification and the wake lock, then
     * restores the display to the last entered duration.
     */
    public void reset() {
        if (countdownThread != null) {
            countdownThread.halt();
            postFinished();
        }
        hideNotification();
        try{wakeLock.release();}catch(Exception e){}

        lastHours = 0;
        lastMinutes = 0;
        lastSeconds = 0;
        
        // handler is used here without a null check, so setHandler must run before reset. The
        // delayed task posts the saved h/m/s with arg1 0 and clears the persisted start and left
        // times.
        handler.postDelayed(new Runnable(){

            @Override
            public void run() {
                int hours = AppSettings.getInstance(AppContext.getContext()).getTimerHour();
                int minutes = AppSettings.getInstance(AppContext.getContext()).getTimerMinute();
                int seconds = AppSettings.getInstance(AppContext.getContext()).getTimerSecond();
                
                postTimeUpdate(hours, minutes, seconds, 0);
                AppSettings.getInstance(AppContext.getContext()).setTimerStartTime(0);
                AppSettings.getInstance(AppContext.getContext()).setTimerLeftTime(0);
            }}, 300);
    }

    /**
     * Pausing clears the persisted times. Resuming wakes the thread's wait loop and stores the
     * current time plus the remaining milliseconds, e.g. 45 s left gives 45000.
     */
    public void setPaused(boolean paused) {
        if (countdownThread != null) {
            countdownThread.setPaused(paused);
            if (paused) {
                if (wakeLock != null) {
                    try {
                        wakeLock.release();
                    } catch (Exception e) {
                    }
                }
                AppSettings.getInstance(AppContext.getContext()).setTimerStartTime(0);
                AppSettings.getInstance(AppContext.getContext()).setTimerLeftTime(0);
            } else {
                // notify must be called while holding the thread's monitor, or it throws
                // IllegalMonitorStateException.
                synchronized (countdownThread) {
                    countdownThread.notify();
                }

                // A new lock is acquired only when a lock object already exists from an earlier
                // start.
                if (wakeLock != null) {
                    wakeLock = WakeLockFactory.create(AppContext.getContext());
                    wakeLock.acquire();
                }
                AppSettings.getInstance(AppContext.getContext()).setTimerStartTime(
                        Calendar.getInstance().getTimeInMillis());
                AppSettings.getInstance(AppContext.getContext()).setTimerLeftTime(
                        countdownThread.getSeconds() * 1000);
            }
        }
    }

    /**
     * Returns whole seconds, not milliseconds; 0 when no countdown has been started.
     */
    public long getRemainingTime() {
        return countdownThread != null ? countdownThread.getSeconds() : 0;
    }

    /**
     * The notification is posted only while a countdown is running, and flushPendingUpdate then
     * fills its detail text straight away.
     */
    public void showNotification() {
        buildNotification(AppContext.getContext(), isPaused());
        if (notification != null && isRunning()) {
            notificationActive = true;
            notificationManager.notify(loadingNotificationId, notification);
            flushPendingUpdate();
        }
    }

    /**
     * Zeroes the last values so buildDetailText sees a change and writes the text. For example,
     * with lastMinutes 5 it compares 5 against 0 and rewrites; buildDetailText then stores 5
     * again.
     */
    private void flushPendingUpdate() {
        int hours = lastHours;
        int minutes = lastMinutes;
        int seconds = lastSeconds;

        lastHours = 0;
        lastMinutes = 0;
        lastSeconds = 0;
        buildDetailText(hours, minutes, seconds);
    }

    /**
     * Synchronized on the same monitor as the block in postTimeUpdate, so cancelling cannot
     * interleave with a detail update coming from the countdown thread.
     */
    public synchronized void hideNotification() {
        if (notification != null) {
            notificationActive = false;
            notificationManager.cancel(loadingNotificationId);
        }
    }

    /**
     * Each action uses its own request code, so the three broadcasts stay separate PendingIntents;
     * FLAG_UPDATE_CURRENT reuses a matching one and updates it.
     */
    private PendingIntent createPauseIntent(Context context) {
        Intent notificationIntent = new Intent(TIMER_BROCAST_PAUSE_ACTION);
        return PendingIntent.getBroadcast(context, pausePendingIntentId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createStartIntent(Context context) {
        Intent notificationIntent = new Intent(TIMER_BROCAST_START_ACTION);
        return PendingIntent.getBroadcast(context, startPendingIntentId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createStopIntent(Context context) {
        Intent notificationIntent = new Intent(TIMER_BROCAST_STOP_ACTION);
        return PendingIntent.getBroadcast(context, stopPendingIntentId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private RemoteViews notificationViews = null;

    private PowerManager.WakeLock wakeLock = null;

    /**
     * Rebuilds the notification and its views on every call and also sets notificationManager,
     * which later hide and update calls depend on. The toggle button sends start when paused and
     * pause otherwise.
     */
    public void buildNotification(Context context, boolean paused) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationViews = new RemoteViews(context.getPackageName(),
                R.layout.timer_notification_layout);
        notificationViews.setTextViewText(R.id.notification_name,
                context.getResources().getString(R.string.dialog_timer_done_title));
        notificationViews.setImageViewResource(R.id.notification_icon, R.drawable.notification_remind_icon_timer);

        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_icon_timer).setOngoing(true).setAutoCancel(
                        true);

        if (paused) {
            notificationViews.setTextViewText(R.id.timer_start_button,
                    context.getResources().getString(R.string.start));
            notificationViews.setOnClickPendingIntent(R.id.timer_start_button,
                    createStartIntent(context));
        } else {
            notificationViews.setTextViewText(R.id.timer_start_button,
                    context.getResources().getString(R.string.pause));
            notificationViews.setOnClickPendingIntent(R.id.timer_start_button,
                    createPauseIntent(context));
        }

        notificationViews.setOnClickPendingIntent(R.id.timer_stop_button,
                createStopIntent(context));
        // The notification id also serves as the request code of the activity PendingIntent opened
        // by tapping the body or the icon.
        PendingIntent clickIntent = PendingIntent.getActivity(context,
                loadingNotificationId, MainActivity.createIntent(context, ""), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationViews.setOnClickPendingIntent(R.id.timer_body_content, clickIntent);
        notificationViews.setOnClickPendingIntent(R.id.notification_icon, clickIntent);

        // Dismissing the notification sends the same stop broadcast as the stop button.
        nBuilder.setDeleteIntent(createStopIntent(AppContext.getContext()));

        // From Jelly Bean on, the same RemoteViews also serve as the expanded view, with maximum
        // priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            nBuilder.setPriority(Notification.PRIORITY_MAX);
            notification = nBuilder.build();
            notification.bigContentView = notificationViews;
        } else {
            notification = nBuilder.getNotification();
        }
        // buildDetailText later edits this contentView in place.
        notification.contentView = notificationViews;
    }

    private static final int loadingNotificationId = 159357;
    private static final String TIMER_BROCAST_PAUSE_ACTION = "timer_brocast_pause_action";
    private static final int pausePendingIntentId = 159358;
    private static final String TIMER_BROCAST_STOP_ACTION = "timer_brocast_stop_action";
    private static final int stopPendingIntentId = 159359;
    private static final String TIMER_BROCAST_START_ACTION = "timer_brocast_start_action";
    private static final int startPendingIntentId = 159360;

    /**
     * For example, (1, 0, 5, 1) sends what 1, arg1 1 and "1;0;5". All work, including the
     * notification refresh and hiding, is skipped while no handler is set.
     */
    public void postTimeUpdate(int hours, int minutes, int seconds, int arg1) {
        if (handler != null) {
            String payload = hours + ";" + minutes + ";" + seconds;
            handler.obtainMessage(1, arg1, 0, payload).sendToTarget();
            synchronized (this) {
                if (notificationActive && notification != null ){
                    buildDetailText(hours, minutes, seconds);
                }
            }
            // The parts are never negative here, so the sum is zero only at 0:00:00, which is the
            // last tick.
            if (hours + minutes + seconds == 0){
                hideNotification();
            }
        }
    }

    /**
     * Shows the largest non-zero unit and rewrites only when that unit's value changes. Under one
     * minute the text is set once, e.g. 0:01:00 then 0:00:59 writes the seconds text because
     * lastSeconds was 0, and 0:00:58 writes nothing.
     */
    private String buildDetailText(int hours, int minutes, int seconds) {
        String detailText = "";
        boolean needUpdate = true;
        String hoursText = String.format("%d ", hours)
                + (AppContext.getContext().getResources().getString(R.string.hours_label_description));
        String minutesText = String.format("%d ", minutes)
                + (AppContext.getContext().getResources().getString(R.string.minutes_label_description));
        String[] notifyButtons = AppContext.getContext().getResources()
                .getStringArray(R.array.timer_notifications);
        // Format strings come from timer_notifications: index 1 takes the hours text, index 2
        // takes an empty string plus the minutes text, and index 0 takes one empty string.
        if (hours != 0) {
            if (lastHours != hours) {
                detailText = String.format(notifyButtons[1], hoursText);
            } else {
                needUpdate = false;
            }
        } else if (minutes != 0) {
            if (lastMinutes != minutes) {
                detailText = String.format(notifyButtons[2], "",
                        minutesText);
            } else {
                needUpdate = false;
            }
        } else if (seconds != 0 && lastSeconds == 0) {
            detailText = String.format(notifyButtons[0], "");
        } else {
            needUpdate = false;
        }

        // Callers reach this only with a built notification, since notification.contentView is
        // used here.
        if (needUpdate) {
            notification.contentView.setTextViewText(R.id.notification_detail,
                    detailText);
            notificationManager.notify(loadingNotificationId, notification);
        }

        // Stored even when nothing was rewritten, so the next call compares against this tick.
        lastHours = hours;
        lastMinutes = minutes;
        lastSeconds = seconds;

        return detailText;
    }

    /**
     * For example, 89.984 left out of 90 s sends "89.984;90.0" as what 2.
     */
    public void postProgress(double remain, double total) {
        if (handler != null) {
            String payload = remain + ";" + total;
            handler.obtainMessage(2, payload).sendToTarget();
        }
    }

    public void postFinished() {
        if (handler != null) {
            handler.obtainMessage(3).sendToTarget();
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * On dismiss, the ringtone stops and the timer alarm state is updated. If the activity is
     * finishing or show throws, the dialog is cleared and AlarmNotifier is asked to show it again
     * after 1000 ms.
     */
    public void showTimerDoneDialog(final Activity mContext) {
        final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(
                mContext);
        alertDialogBuilder.setMessage(mContext.getString(R.string.dialog_timer_done_msg));
        alertDialogBuilder.setTitle(mContext.getString(R.string.dialog_timer_done_title));
        alertDialogBuilder.setPositiveButton(mContext.getString(R.string.dialog_timer_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (TimerController.this.dialog != null) {
                            TimerController.this.dialog.dismiss();
                        }
                    }
                });
        dialog = alertDialogBuilder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                AlarmRingtonePlayer.getInstance().stop();
                AlarmStateManager.updateAlarmState(mContext, -10L,
                        AlarmType.TIMER.getTypeValue());
            }
        });
        // Only the OK button or some other dismiss closes the dialog; touching outside does not.
        dialog.setCanceledOnTouchOutside(false);
        if (!mContext.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                ThreadPool.runDelayed(new Runnable(){

                    @Override
                    public void run() {
                        dialog = null;
                        AlarmNotifier.showTimerDialog(AppContext.getContext());
                    } }, 1000);
                // Returning here skips the ringtone and the vibration, which the retried dialog
                // handles.
                return;
            }
            Uri alarmUri = AlarmUtils.getDefaultRingtoneUri(mContext, AlarmType.TIMER.getTypeValue());
            // 60 * 1000 = 60000 is passed as the play length. isRinging is set 500 ms after
            // playback starts and cleared when it stops.
            AlarmRingtonePlayer.getInstance().play(alarmUri,
                    60 * 1000, true, true, new AlarmRingtonePlayer.PlayerCallback() {

                        @Override
                        public void onPlaybackStop() {
                            PhysicButtonReceiver.isRinging = false;
                        }

                        @Override
                        public void onPlaybackStart() {
                            ThreadPool.runDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    PhysicButtonReceiver.isRinging = true;
                                }

                            }, 500);
                        }
                    });
            if (AppSettings.getInstance(mContext).isRingVibration()) {
                final Vibrator vibrator = (Vibrator) mContext
                        .getSystemService(Context.VIBRATOR_SERVICE);
                // The pattern is wait 200, vibrate 400, wait 200, vibrate 400; repeat index -1
                // plays it once.
                vibrator.vibrate(new long[] { 200, 400, 200, 400 }, -1);
            }
        } else {
            ThreadPool.runDelayed(new Runnable(){

                @Override
                public void run() {
                    dialog = null;
                    AlarmNotifier.showTimerDialog(AppContext.getContext());
                } }, 1000);
        }
    }

    /**
     * Seconds the current countdown started with; 0 when none exists.
     */
    public long getInitialDuration() {
        return countdownThread != null ? countdownThread
                .getInitialSeconds() : 0;
    }

    /**
     * Holds the remaining time as hours, minutes and seconds. The controller writes stopped and
     * paused from other threads, and the run loop reads them after each step.
     */
    class CountdownThread extends Thread {

        private int hours = 0;
        private int minutes = 0;
        private int seconds = 0;

        private long initialSeconds = 0;

        private boolean stopped = false;
        private boolean paused = false;

        public CountdownThread(int hours, int minutes, int seconds,
                boolean autoStart) {
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
            // Fixed at construction and sent as the total in every progress message.
            this.initialSeconds = getSeconds();
            saveState();
        }

        public long getInitialSeconds() {
            return initialSeconds;
        }

        /**
         * Persists the entered duration, the current time and the remaining milliseconds, e.g. 0h
         * 1m 30s stores 90000.
         */
        private void saveState() {
            AppSettings.getInstance(AppContext.getContext()).setTimerHour(hours);
            AppSettings.getInstance(AppContext.getContext()).setTimerMinute(minutes);
            AppSettings.getInstance(AppContext.getContext()).setTimerSecond(seconds);
            AppSettings.getInstance(AppContext.getContext()).setTimerStartTime(
                    Calendar.getInstance().getTimeInMillis());
            AppSettings.getInstance(AppContext.getContext()).setTimerLeftTime(
                    getSeconds() * 1000);
        }

        /**
         * The notify wakes a thread waiting while paused. A thread that is sleeping finishes its
         * current step first and then returns on the stopped check.
         */
        public void halt() {
            stopped = true;
            synchronized (this) {
                notify();
            }
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        /**
         * Long arithmetic; e.g. 1h 2m 3s gives 3723.
         */
        public long getSeconds() {
            return hours * 3600L + minutes * 60L + seconds;
        }

        /**
         * value * 1000 / 1000f turns -1 into -1.0, and the result is truncated to a long and split
         * again, e.g. 3600 - 1 = 3599 gives 0h 59m 59s.
         */
        public void adjustTime(int value) {
            long s = (long) (getSeconds() + value * 1000 / 1000f);

            long h = s / 3600;
            s -= h * 3600L;

            long m = s / 60;
            s -= m * 60L;

            hours = (int) h;
            minutes = (int) m;
            seconds = (int) s;
        }

        @Override
        public void run() {
            while (!stopped) {

                // Progress value for this second, starting at the whole seconds left.
                double remain = getSeconds();
                if (getSeconds() <= 0) {
                    break;
                }
                try {
                    // One pass covers one counted second. Without a notification it runs steps of
                    // up to 16 ms totalling 1000 ms and posts progress each step; with one it
                    // sleeps 1000 ms once.
                    for (int i = 0; i < 1000;) {
                        // Fine-grained progress while no notification is shown, one-second steps otherwise
                        if (!notificationActive){
                            // 1000 / 60 is 16 in integer math, so a second is 62 steps of 16 ms
                            // (992 ms) and one final step of 8 ms.
                            int step = Math.min(1000 / 60, 1000 - i);
                            Thread.sleep(step);
                            i+=step;
                            // Each step removes its own length in seconds from the
                            // progress value.
                            remain -= step / 1000.0;
                            postProgress(remain, initialSeconds);
                        }else{
                            Thread.sleep(1000);
                            i+=1000;
                            remain -= 1;
                        }
                        // Blocks on this thread's monitor until setPaused(false) clears the flag
                        // or halt() stops it, and notifies. A pause takes effect only after the
                        // current step ends.
                        synchronized (this) {
                            while (paused && !stopped) {
                                try {
                                    wait();
                                } catch (InterruptedException e) {
                                    // The interrupt is discarded and the loop checks paused and
                                    // stopped again.
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (stopped) {
                            return;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                adjustTime(-1);
                // arg1 1 marks a tick, unlike the 0 sent by reset.
                postTimeUpdate(hours, minutes, seconds, 1);
            }
        }
    }
}
