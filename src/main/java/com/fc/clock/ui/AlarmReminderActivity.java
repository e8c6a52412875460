/*
 * Runs a full-screen alarm page that shows the current time and date, the alarm's type colour,
 * icon, title and description, and a slide control whose two directions snooze or dismiss the
 * alarm. handleAlarmIntent loads the AlarmInstance named by the intent's id, from onCreate and
 * again from onNewIntent, and sets the type flags that decide what each slide does. The alarm
 * field is set to null once the alarm is snoozed or dismissed, so later lifecycle steps skip the
 * ringtone and notification work. A receiver registered in onResume redraws the clock on each
 * minute tick and, on a klaxon stop broadcast, shortens the system screen timeout for a while. On
 * a plain dismiss the page stays open while a remind-coins request runs, and it closes on a
 * failure or an empty result.
 */
package com.fc.clock.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmInstance;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.request.ClockRemindRequest;
import com.fc.clock.api.result.CommonResult;
import com.fc.clock.app.AppApplication;
import com.fc.clock.app.XActivity;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.controller.AlarmStateManager;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.dialog.RemindCoinsObtainDialogFragment;
import com.fc.clock.headsup.HeadsUpManager;
import com.fc.clock.service.AlarmNotifier;
import com.fc.clock.service.AlarmRingtonePlayer;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.FontUtils;
import com.fc.clock.widget.CustomWakeView;
import com.fc.clock.widget.animation.ColorfulLampView;
import com.ft.lib_common.rx.SchedulerTransformer;

import io.reactivex.functions.Consumer;

import java.util.Calendar;

public class AlarmReminderActivity extends XActivity {
    private TextView dateView;
    private TextView hourView;
    private TextView minuteView;
    private TextView ampmView;
    private ColorfulLampView lampView = null;
    private TextView noteView;
    private TextView labelView;
    private ImageView alarmIcon;
    private CustomWakeView wakeView;
    private RelativeLayout adContainer;
    private String alarmLabel;
    private AlarmInstance alarm;
    /**
     * Set together with isOpenApp in handleAlarmIntent from the alarm type; the two flags choose
     * what each slide direction does, and isOpenApp is checked first.
     */
    private boolean isFuncSwitch;
    private boolean isOpenApp;
    private View mainLayout;
    private AlarmEventReceiver receiver;
    private IntentFilter filter;
    /**
     * Comes from the intent's is_screen_on extra and defaults to true; only when it is false does
     * the klaxon stop broadcast shorten the screen timeout.
     */
    private boolean isScreenOn;
    /**
     * handleAlarmIntent only ever sets this to false, so mainLayout is made visible there.
     */
    private boolean isHidden;
    /**
     * Id from the intent's id extra, default 0; it keeps feeding the snooze and dismiss state
     * broadcasts even after alarm is set to null.
     */
    private long alarmId;
    private Runnable pendingRunnable = null;
    /**
     * The decimal text of the alarm's trigger time in milliseconds; it is sent as remindTime so
     * the coins request names the alarm time being shown.
     */
    private String remindTimeKey;
    /**
     * Blocks a second coins request while one is in flight; both the result and the error callback
     * set it back to false.
     */
    private boolean requestingCoins;
    /**
     * Set on the first registration so that later onResume calls do not register the receiver
     * again; nothing in this class sets it back to false.
     */
    private boolean receiverRegistered;

    /**
     * Handles the two actions that onCreate adds to filter: the system minute tick, which redraws
     * the clock, and the app's alarm_klaxon_stop broadcast.
     */
    private class AlarmEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.TIME_TICK")) {
                AlarmReminderActivity.this.updateClock();
            } else if (action.equals("alarm_klaxon_stop")) {
                // Only for a page that was started with the screen off: the stored timeout is
                // read, the system value is set to 15000 ms, and a task posted for 20000 ms later
                // writes the old value back.
                if (!AlarmReminderActivity.this.isScreenOn) {
                    int screen_off_timeout_init = 0;
                    try {
                        // getInt throws when the setting is absent, and writes can throw without
                        // the write-settings permission; either failure lands in the catch before
                        // the restore task is posted.
                        screen_off_timeout_init = Settings.System.getInt(AlarmReminderActivity.this.getContentResolver(), "screen_off_timeout");
                        Settings.System.putInt(AlarmReminderActivity.this.getContentResolver(), "screen_off_timeout", 15000);
                        // Copied into a final local so that the anonymous Runnable can capture it.
                        final int restoreTimeout = screen_off_timeout_init;
                        // restore the original screen timeout later
                        ThreadPool.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Settings.System.putInt(AlarmReminderActivity.this.getContentResolver(), "screen_off_timeout", restoreTimeout);
                            }
                        }, 20000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This runs for every klaxon stop, whether or not the timeout branch ran.
                AlarmReminderActivity.this.getWindow().clearFlags(128);
            }
        }
    }


    private void initContent() {
    }

    /**
     * Only increments the reminder-times counter in AppSettings, and only for a loaded alarm whose
     * type is not WAKEUP; it runs once for each handled intent.
     */
    private void stopAlarmIfNeeded() {
        if (alarm != null && alarm.alarmType != AlarmType.WAKEUP.getTypeValue()) {
            AppSettings.getInstance(this).incrementAlarmReminderTimes();
        }
    }

    /**
     * Order matters: the views must be bound before handleAlarmIntent writes to them, and filter
     * and receiver must exist before onResume registers them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy resets the task id and the current activity to -1 and null.
        AppApplication.setTabIndex(getTaskId());
        AppApplication.setCurrentActivity(this);
        getWindow().addFlags(6815872);
        setContentView(R.layout.activity_alarm_notification_new);
        bindViews();
        initContent();
        filter = new IntentFilter("android.intent.action.TIME_TICK");
        filter.addAction("alarm_klaxon_stop");
        receiver = new AlarmEventReceiver();
        handleAlarmIntent(getIntent());
    }

    private void bindViews() {
        mainLayout = findViewById(R.id.main_layout);
        dateView = (TextView) findViewById(R.id.date_text);
        noteView = (TextView) findViewById(R.id.alarm_notification_note);
        labelView = (TextView) findViewById(R.id.alarm_notification_label);
        hourView = (TextView) findViewById(R.id.time_hour);
        minuteView = (TextView) findViewById(R.id.time_minute);
        ampmView = (TextView) findViewById(R.id.alarm_notification_ampm);
        adContainer = (RelativeLayout) findViewById(R.id.ad_content);
        wakeView = (CustomWakeView) findViewById(R.id.wake_layout);
        alarmIcon = (ImageView) findViewById(R.id.alarm_icon);
        lampView = (ColorfulLampView) findViewById(R.id.colorful_view);
        // By type: for open-app and function-switch alarms the snooze slide dismisses and closes
        // the page; for other types it snoozes.
        wakeView.setOnSlideListener(new CustomWakeView.SlideListener() {
            @Override
            public void onSnooze() {
                if (AlarmReminderActivity.this.isOpenApp) {
                    AlarmReminderActivity.this.dismissAlarmWithFinish(true);
                } else if (AlarmReminderActivity.this.isFuncSwitch) {
                    AlarmReminderActivity.this.dismissAlarmWithFinish(true);
                } else {
                    AlarmReminderActivity.this.snoozeAlarm();
                }
            }

            @Override
            public void onDismiss() {
                // The dismiss slide opens the app, turns on the screen, or for other types starts
                // the coins request, then dismisses without closing the page.
                if (AlarmReminderActivity.this.isOpenApp) {
                    AlarmReminderActivity.this.openAppAndClose();
                } else if (AlarmReminderActivity.this.isFuncSwitch) {
                    AlarmReminderActivity.this.turnOnAndClose();
                } else {
                    // The page stays for the coins of this alarm time; their dialog closes it.
                    AlarmReminderActivity.this.requestRemindCoins();
                    AlarmReminderActivity.this.dismissAlarm(false, true);
                }
            }
        });
        FontUtils.applyLightFont(minuteView, hourView);

    }

    /**
     * The alarm's action runs before the dismiss because dismissAlarm sets alarm to null.
     */
    private void openAppAndClose() {
        if (alarm != null) {
            alarm.openApp(this);
        }
        // The argument only becomes keepBtn; close is always true here, so the page finishes.
        dismissAlarmWithFinish(false);
    }

    private void turnOnAndClose() {
        if (alarm != null) {
            alarm.turnOnScreen(this);
            getApplicationContext();
        }
        dismissAlarmWithFinish(false);
    }

    /**
     * Sends the snooze state intent with the alarm id and code 4, stops the ringtone, and sets
     * alarm to null before finish, so onPause and onStop skip the ringtone stop and the
     * notification.
     */
    private void snoozeAlarm() {
        sendBroadcast(AlarmStateManager.createStateIntent(this, "SNOOZE_TAG", alarmId, Integer.valueOf(4)));
        AlarmRingtonePlayer.getInstance().stop();
        alarm = null;
        finish();
    }

    private void dismissAlarmAndClose() {
        dismissAlarmWithFinish(true);
    }

    /**
     * clock_remind: a reward order for dismissing the alarm shows the coin dialog, whose video
     * takes the coins and closes the page; no reward or a failed request closes the page.
     */
    private void requestRemindCoins() {
        if (requestingCoins) {
            return;
        }
        requestingCoins = true;
        // remindTimeKey is set in handleAlarmIntent before any slide can happen, so it names the
        // alarm on screen.
        ClockRemindRequest remindRequest = new ClockRemindRequest();
        remindRequest.remindTime = remindTimeKey;
        addDisposable(ApiClient.getService().clockRemind(remindRequest)
                .compose(new SchedulerTransformer<CommonResult>())
                .subscribe(new Consumer<CommonResult>() {
                    @Override
                    public void accept(CommonResult result) {
                        requestingCoins = false;
                        // A dialog opens only for a non-null result with non-null data; once the
                        // earlier dismissAlarm(false, true) has run, alarm is null and this call
                        // only finishes the page.
                        if (result != null && result.getData() != null) {
                            RemindCoinsObtainDialogFragment.show(getSupportFragmentManager(), result.getCoins(), result.getData());
                        } else {
                            dismissAlarm(true, true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        requestingCoins = false;
                        dismissAlarm(true, true);
                    }
                }));
    }

    /**
     * Always closes the page; needFinish is passed on as keepBtn.
     */
    private void dismissAlarmWithFinish(boolean needFinish) {
        dismissAlarm(true, needFinish);
    }

    /**
     * A new alarm intent for the running page reloads all state through the same path as onCreate.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleAlarmIntent(intent);
    }

    /**
     * Synchronized on the activity. A missing id extra gives 0, and that id is still passed to
     * loadAlarm; a null result stops the ringtone and closes the page.
     */
    private synchronized void handleAlarmIntent(Intent intent) {
        if (intent != null) {
            alarmId = intent.getLongExtra("id", 0);
            isScreenOn = intent.getBooleanExtra("is_screen_on", true);
            intent.getBooleanExtra("is_from_notification", false);
            AlarmInstance loadedAlarm = AlarmInstance.loadAlarm(getContentResolver(), this.alarmId);
            if (loadedAlarm == null) {
                AlarmRingtonePlayer.getInstance().stop();
                finish();
            } else {
                alarm = loadedAlarm;
                // Example: a trigger time of 1000 ms gives the key "1000".
                remindTimeKey = String.valueOf(alarm.getAlarmTime().getTimeInMillis());
                isHidden = false;
                mainLayout.setVisibility(isHidden ? View.GONE : View.VISIBLE);
                AlarmType alarmType = AlarmType.produceAlarmType(alarm.alarmType);
                int bgColor = alarmType.getBGColor();
                mainLayout.setBackgroundColor(bgColor);
                int alarmTypeValue = alarmType.getTypeValue();
                // MATCH alarms show no icon; all other types show their type's icon.
                if (alarmTypeValue == AlarmType.MATCH.getTypeValue()) {
                    alarmIcon.setVisibility(View.GONE);
                } else {
                    alarmIcon.setVisibility(View.VISIBLE);
                    alarmIcon.setImageResource(alarmType.getIcon());
                }
                boolean funcSwitch = false;
                // Both flags are recomputed on every intent, so a new intent of another type does
                // not keep the previous slide behavior.
                isOpenApp = alarmTypeValue == AlarmType.OPEN_APP.getTypeValue();
                if (alarmTypeValue == AlarmType.FUNC_SWITCH.getTypeValue()) {
                    funcSwitch = true;
                }
                isFuncSwitch = funcSwitch;
                // The icon pairs are app and dismiss for open-app alarms, turn-on and dismiss for
                // function-switch alarms, and dismiss and snooze otherwise; each icon has a plain
                // and an _l drawable.
                int dismissIcon, snoozeIcon;
                if (isOpenApp) {
                    dismissIcon = R.drawable.ic_alarm_app;
                    int dismissIcon_l = R.drawable.ic_alarm_app_l;
                    snoozeIcon = R.drawable.ic_alarm_dismiss;
                    int snoozeIcon_l = R.drawable.ic_alarm_dismiss_l;
                    wakeView.setDismissIcons(dismissIcon, dismissIcon_l);
                    wakeView.setSnoozeIcons(snoozeIcon, snoozeIcon_l);
                } else if (isFuncSwitch) {
                    dismissIcon = R.drawable.ic_alarm_turnon;
                    int dismissIcon_l = R.drawable.ic_alarm_turnon_l;
                    snoozeIcon = R.drawable.ic_alarm_dismiss;
                    int snoozeIcon_l = R.drawable.ic_alarm_dismiss_l;
                    wakeView.setDismissIcons(dismissIcon, dismissIcon_l);
                    wakeView.setSnoozeIcons(snoozeIcon, snoozeIcon_l);
                } else {
                    dismissIcon = R.drawable.ic_alarm_dismiss;
                    int dismissIcon_l = R.drawable.ic_alarm_dismiss_l;
                    snoozeIcon = R.drawable.ic_alarm_snooze;
                    int snoozeIcon_l = R.drawable.ic_alarm_snooze_l;
                    wakeView.setDismissIcons(dismissIcon, dismissIcon_l);
                    wakeView.setSnoozeIcons(snoozeIcon, snoozeIcon_l);
                }
                // Snooze is turned off on the slide control for TIMER alarms only.
                wakeView.setSnoozeEnabled(!alarmType.equals(AlarmType.TIMER));
                int state = AlarmStateManager.computeAlarmState(this, alarm);
                if (alarm.alarmType == AlarmType.WAKEUP.getTypeValue()) {
                    if (state >= Alarm.computeDelay(this, this.alarm.alarmId.longValue())) {
                    }
                }
                // Open-app and function-switch alarms put the description in labelView and the
                // title in noteView, the reverse of every other type.
                if (alarm.alarmType == AlarmType.OPEN_APP.getTypeValue() || alarm.alarmType == AlarmType.FUNC_SWITCH.getTypeValue()) {
                    labelView.setText(AlarmUtils.getAlarmDescription(this, alarm.alarmId.longValue(), alarmType));
                    alarmLabel = AlarmUtils.getAlarmTitle(this, alarm.alarmId.longValue(), alarmType);
                    noteView.setText(alarmLabel);
                } else {
                    noteView.setText(AlarmUtils.getAlarmDescription(this, alarm.alarmId.longValue(), alarmType));
                    alarmLabel = AlarmUtils.getAlarmTitle(this, alarm.alarmId.longValue(), alarmType);
                    labelView.setText(alarmLabel);
                }

                stopAlarmIfNeeded();
            }
        }

    }

    /**
     * The clock is redrawn at once because the tick receiver only fires at the next minute change.
     */
    protected void onResume() {
        super.onResume();
        updateClock();
        if (!receiverRegistered) {
            registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
        if (wakeView != null) {
            wakeView.refreshAnimation();
        }
        // Back in front, the page hides the heads-up view and cancels notification 8755; onStop
        // posts an alarm notification again if the page is left with an alarm still set.
        HeadsUpManager.getInstance().hide();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(8755);
        ThreadPool.cancel(pendingRunnable);
        pendingRunnable = null;
        // Started here and stopped and hidden again in onStop.
        lampView.setStartAnim(true);
        lampView.setVisibility(View.VISIBLE);
    }

    /**
     * Leaving the page while an alarm is still set stops its ringtone; the slide animation stops
     * until onResume refreshes it.
     */
    protected void onPause() {
        if (alarm != null) {
            AlarmRingtonePlayer.getInstance().stop();
        }
        if (wakeView != null) {
            wakeView.stopAnimation();
        }
        super.onPause();
    }

    /**
     * The dismiss state intent with code 9 and the ringtone stop happen only while alarm is set,
     * so a repeated call only sets the field to null and maybe finishes.
     */
    public void dismissAlarm(boolean close, boolean keepBtn) {
        if (alarm != null) {
            sendBroadcast(AlarmStateManager.createStateIntent(this, "DISMISS_TAG", alarmId, Integer.valueOf(9)));
            AlarmRingtonePlayer.getInstance().stop();
            if (alarm.alarmType != AlarmType.WAKEUP.getTypeValue()) {
                adContainer.getVisibility();
            }
        }
        // Set to null even when it already is, so the later onPause and onStop skip the ringtone
        // and notification work.
        alarm = null;
        if (close) {
            finish();
        }
    }

    /**
     * The snooze, dismiss and failed-load paths all close through this override.
     */
    public void finish() {
        super.finish();
        // Also closes the lock page AppApplication tracks, so both close together.
        Activity activity = AppApplication.getLockActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Returns true for key code 4 and false for every other key, without calling super, so no key
     * event reaches the views or the default handling.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return event.getKeyCode() == 4;
    }

    /**
     * An alarm that is still set here means the page was left without a snooze or dismiss, so it
     * is posted again as a notification.
     */
    protected void onStop() {
        super.onStop();
        if (pendingRunnable != null) {
            ThreadPool.cancel(pendingRunnable);
            pendingRunnable = null;
        }
        if (alarm != null) {
            AlarmNotifier.showAlarmNotification(this, alarm);
        }
        this.lampView.setStartAnim(false);
        this.lampView.setVisibility(View.GONE);
    }

    protected void onDestroy() {
        AppApplication.setTabIndex(-1);
        AppApplication.setCurrentActivity(null);
        // unregisterReceiver throws when the receiver was never registered, for example if
        // onResume never ran; the empty catch absorbs that.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        super.onDestroy();
    }

    /**
     * The HH or hh pattern picks 24- or 12-hour text from the device setting; the minutes carry a
     * leading colon and the AM/PM marker gets a leading space.
     */
    private void updateClock() {
        Context context = getApplicationContext();
        Calendar calendar = Calendar.getInstance();
        String m24 = AlarmUtils.is24HourFormat(context) ? "HH" : "hh";
        String ampm = AlarmUtils.getAmPmMarker(this, calendar);
        hourView.setText(AlarmUtils.formatWithPattern(m24, calendar));
        minuteView.setText(AlarmUtils.formatWithPattern(":mm", calendar));
        ampmView.setText(" " + ampm);
        dateView.setText(getDateText());
    }

    /**
     * Builds day/month and a weekday tag; MONTH counts from 0, so 1 is added, and DAY_OF_WEEK runs
     * from 1 for Sunday to 7 for Saturday. Example: day 5 with MONTH 2 on a Tuesday gives "5/3
     * TUE", and case 0 never matches.
     */
    private String getDateText() {
        Calendar currentCal = Calendar.getInstance();
        int month = currentCal.get(Calendar.MONTH) + 1;
        int day = currentCal.get(Calendar.DATE);
        int week = currentCal.get(Calendar.DAY_OF_WEEK);
        String weekText = "";
        switch (week) {
            case 0:
                break;
            case 1:
                weekText = "SUN";
                break;
            case 2:
                weekText = "MON";
                break;
            case 3:
                weekText = "TUE";
                break;
            case 4:
                weekText = "WED";
                break;
            case 5:
                weekText = "THU";
                break;
            case 6:
                weekText = "FRI";
                break;
            case 7:
                weekText = "SAT";
                break;
        }
        return day + "/" + month + " " + weekText;
    }
}
