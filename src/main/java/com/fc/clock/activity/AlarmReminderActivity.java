/*
 * Shows a full-screen reminder for a ringing alarm over the lock screen, and turns the user's
 * slide into snooze, dismiss, app launch, function switch or a coin request. onCreate wakes the
 * device and lifts the keyguard. handleIntent then loads the alarm instance named in the intent
 * and sets icons, texts and slide actions by alarm type; onNewIntent repeats this for a later
 * alarm. The slide paths send a state-change broadcast for the loaded instance, stop the shared
 * ringtone player and clear currentAlarm. onPause and onStop read currentAlarm to decide whether
 * to silence the ringtone or post a notification. The locks taken in onCreate are released in
 * onDestroy.
 */
package com.fc.clock.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.Alarm2;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.request.ClockRemindRequest;
import com.fc.clock.api.result.CommonResult;
import com.fc.clock.app.AppApplication;
import com.fc.clock.app.XActivity;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.ReminderAlarmGroup;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.controller.AlarmStateManager;
import com.fc.clock.controller.SettingsManager;
import com.fc.clock.controller.contract.WithdrawContract;
import com.fc.clock.dialog.RemindCoinsObtainDialogFragment;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.FontUtils;
import com.fc.clock.widget.CustomWakeView;
import com.fc.clock.widget.animation.ColorfulLampView;
import com.ft.lib_common.rx.SchedulerTransformer;

import io.reactivex.functions.Consumer;

import java.util.Calendar;

public class AlarmReminderActivity extends XActivity {

    /**
     * Instance id read from the launching intent; sent back with each snooze or dismiss broadcast
     * so the state manager acts on this instance.
     */
    private long alarmInstanceId;

    /**
     * Whether the screen was already on when the alarm fired, from the is_screen_on extra (true
     * when missing); only false makes the receiver change the screen timeout.
     */
    private boolean screenOn;
    private IntentFilter intentFilter;
    private Runnable pendingTask = null;
    private ReminderReceiver reminderReceiver;
    private String alarmLabelText;
    /**
     * Alarm being shown; set to null once it is snoozed or dismissed, so onPause, onStop and
     * stopAlarm treat null as already handled.
     */
    private Alarm2 currentAlarm;
    private View mainLayout;
    private TextView labelText;
    private TextView hourText;
    private TextView minuteText;
    private TextView ampmText;
    private TextView dateText;
    private TextView noteText;
    private TextView leftTipsText;
    private boolean isOpenApp;
    /**
     * Alarm time in epoch milliseconds as a string, sent as the remind time of the coin request.
     */
    private String remindTimeKey;
    private boolean isFuncSwitch;
    private WithdrawContract.WithdrawPresenterApi controllerCallback;
    private boolean mainHidden;
    /**
     * Stops requestRemindCoins from starting a second request while one is in flight; both the
     * result callback and the error callback reset it.
     */
    private boolean requestingCoins;

    private CustomWakeView wakeView;

    private ColorfulLampView lampView = null;
    private ImageView alarmIcon;
    /**
     * The keyguard lock and wake lock are taken in onCreate and released in onDestroy; the two
     * must stay paired, or the keyguard stays off or the device stays awake.
     */
    private KeyguardManager.KeyguardLock keyguardLock;
    private PowerManager.WakeLock wakeLock;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this task and instance with the application; onDestroy resets them to -1 and
        // null.
        AppApplication.setReminderTaskId(getTaskId());
        AppApplication.setReminderActivity(this);

        // API 27 and up use the Activity methods for lock-screen display and screen-on; older
        // releases need the window flags, which also dismiss the keyguard.
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Disables the keyguard and holds a full wake lock that also wakes the device, so the
        // reminder shows even with the screen off; acquire has no timeout, so only the release in
        // onDestroy ends it.
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = km.newKeyguardLock("keyguard");
        keyguardLock.disableKeyguard();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP,
                AlarmReminderActivity.class.getSimpleName());
        wakeLock.acquire();

        setContentView(R.layout.activity_alarm_notification_new);

        // Views must be bound before handleIntent, which writes to them.
        initViews();

        // Built here but registered only in onResume; it covers the per-minute clock tick and the
        // ringtone-stop broadcast.
        intentFilter = new IntentFilter(
                Intent.ACTION_TIME_TICK);
        intentFilter.addAction(
                "alarm_klaxon_stop");
        reminderReceiver = new ReminderReceiver();

        // May finish the activity at once when the alarm instance no longer exists.
        handleIntent(getIntent());

        Analytics.logEvent(new EventBuilder().setAction("show_alarm_remind"));

    }

    /**
     * Wake-up alarms keep their feedback running; every other type has it stopped through
     * SettingsManager as soon as it is shown.
     */
    private void stopAlarmIfNotWakeup() {
        if (currentAlarm != null) {
            if (AlarmType.WAKEUP.getTypeValue() != currentAlarm.type) {
                SettingsManager.getInstance(this).stopAlarmFeedback();
            }
        }
    }

    // Consumes the back key; no key event is dispatched further.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handled = true;
                break;
        }
        // Back returns true and every other key returns false; super is not called on either path.
        return handled;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Returns false, so the base class's swipe-back is off for this screen.
        return false;
    }

    private void initViews() {
        mainLayout = findViewById(R.id.main_layout);
        dateText = ((TextView) findViewById(R.id.date_text));
        noteText = ((TextView) findViewById(R.id.alarm_notification_note));
        labelText = ((TextView) findViewById(R.id.alarm_notification_label));
        hourText = ((TextView) findViewById(R.id.time_hour));
        minuteText = ((TextView) findViewById(R.id.time_minute));
        ampmText = ((TextView) findViewById(R.id.alarm_notification_ampm));
        wakeView = (CustomWakeView) findViewById(R.id.wake_layout);
        alarmIcon = (ImageView) findViewById(R.id.alarm_icon);

        lampView = (ColorfulLampView) findViewById(R.id.colorful_view);

        // Open-app and function-switch alarms dismiss on a left slide, and other alarms snooze. On
        // a right slide, open-app alarms launch the app, function-switch alarms toggle the
        // function, and other alarms request coins and then dismiss.
        wakeView.setOnSlideListener(new CustomWakeView.OnSlideListener() {
            @Override
            public void onSlideLeft() {
                if (isOpenApp) {
                    dismissAlarm(true);
                } else if (isFuncSwitch) {
                    dismissAlarm(true);
                } else {
                    onSnoozeSlide();
                }
            }

            @Override
            public void onSlideRight() {
                if (isOpenApp) {
                    onDismissSlide();
                } else if (isFuncSwitch) {
                    onFuncSwitchSlide();
                } else {
                    requestRemindCoins();
                    // Dismisses without finishing (first argument false), so the screen stays up
                    // for the coin dialog; on failure, the error callback finishes it.
                    stopAlarm(false, true);
                }
            }
        });
        leftTipsText = (TextView) findViewById(R.id.tv_left_tips);

        FontUtils.applyLightFont(minuteText, hourText);
    }

    /**
     * Posts remindTimeKey to clockRemind, applies SchedulerTransformer and keeps the subscription
     * through addDisposable. A result with data shows the coin dialog with its coins and data, and
     * an empty result does nothing more. An error calls stopAlarm(true, true), which finishes the
     * activity; if currentAlarm is already null by then, no second dismiss broadcast goes out.
     */
    private void requestRemindCoins() {
        if (requestingCoins) {
            return;
        }
        requestingCoins = true;
        ClockRemindRequest remindRequest = new ClockRemindRequest();
        remindRequest.remindTime = remindTimeKey;
        addDisposable(ApiClient.getService().clockRemind(remindRequest)
                .compose(new SchedulerTransformer())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((CommonResult) o);
                    }

                    public void handleResult(CommonResult result) throws Exception {
                        requestingCoins = false;
                        if (result != null && result.getData() != null) {
                            RemindCoinsObtainDialogFragment.show(getSupportFragmentManager(), result.getCoins(), result.getData());
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable error) throws Exception {
                        requestingCoins = false;
                        stopAlarm(true, true);
                    }
                }));
    }

    /**
     * Launches the alarm's app first, then dismisses and finishes; if no alarm is loaded, only the
     * dismiss runs.
     */
    private void onDismissSlide() {
        if (currentAlarm != null) {
            currentAlarm.launchApp(this);
        }
        dismissAlarm(false);
    }

    /**
     * Applies the alarm's function switch, then dismisses and finishes.
     */
    private void onFuncSwitchSlide() {
        if (currentAlarm != null) {
            currentAlarm.switchFunction(this);
            getApplicationContext();
        }
        dismissAlarm(false);
    }

    /**
     * Sends the snooze state change for this instance and stops the ringtone directly. It clears
     * currentAlarm so that onStop posts no notification, then finishes.
     */
    private void onSnoozeSlide() {
        // Send message to snooze alarm
        Intent intent = AlarmStateManager.createStateChangeIntent(this,
                "SNOOZE_TAG", alarmInstanceId,
                4);
        sendBroadcast(intent);
        com.fc.clock.service.AlarmRingtonePlayer.getInstance().stop();
        currentAlarm = null;
        finish();
    }

    /**
     * Always finishes, since needShowAdBlur is passed as true.
     */
    private void dismissAlarm(boolean adBlurNeedShowForFullAd) {
        stopAlarm(true, adBlurNeedShowForFullAd);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private synchronized void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        alarmInstanceId = intent.getLongExtra("", 0);
        screenOn = intent.getBooleanExtra("is_screen_on", true);

        // Looks the instance up by id; if it no longer exists, the ringtone is stopped and the
        // screen closes without showing anything.
        Alarm2 alarm = Alarm2.query(getContentResolver(), alarmInstanceId);
        if (alarm == null) {
            com.fc.clock.service.AlarmRingtonePlayer.getInstance().stop();
            finish();
            return;
        }
        currentAlarm = alarm;
        // For example, an alarm time of 1700000000000 ms gives the key "1700000000000".
        remindTimeKey = String.valueOf(currentAlarm.getAlarmTime().getTimeInMillis());
        // The main layout is reset to visible for each incoming alarm.
        mainHidden = false;
        mainLayout.setVisibility(mainHidden ? View.GONE : View.VISIBLE);
        AlarmType type = AlarmType.produceAlarmType(currentAlarm.type);
        int bgColor = type.getBGColor();
        mainLayout.setBackgroundColor(bgColor);
        int typeId = type.getTypeValue();
        // Match alarms show no icon; every other type takes its icon from its AlarmType.
        if (typeId == AlarmType.MATCH.getTypeValue()) {
            alarmIcon.setVisibility(View.GONE);
        } else {
            alarmIcon.setImageResource(type.getIcon());
        }
        isOpenApp = typeId == AlarmType.OPEN_APP.getTypeValue();
        isFuncSwitch = typeId == AlarmType.FUNC_SWITCH.getTypeValue();
        if (isOpenApp) {
            wakeView.setRightIcon(R.drawable.ic_alarm_app, R.drawable.ic_alarm_app_l);
            wakeView.setLeftIcon(R.drawable.ic_alarm_dismiss, R.drawable.ic_alarm_dismiss_l);
        } else if (isFuncSwitch) {
            wakeView.setRightIcon(R.drawable.ic_alarm_turnon, R.drawable.ic_alarm_turnon_l);
            wakeView.setLeftIcon(R.drawable.ic_alarm_dismiss, R.drawable.ic_alarm_dismiss_l);
        } else {
            wakeView.setRightIcon(R.drawable.ic_alarm_dismiss, R.drawable.ic_alarm_dismiss_l);
            wakeView.setLeftIcon(R.drawable.ic_alarm_snooze, R.drawable.ic_alarm_snooze_l);
        }
        // Timer alarms cannot be slid left, so they have no snooze.
        wakeView.setLeftSlideEnabled(!type.equals(AlarmType.TIMER));
        int dismissCount = AlarmStateManager.getDismissCount(this, currentAlarm);
        if (currentAlarm.type == AlarmType.WAKEUP.getTypeValue()) {
            if (dismissCount >= Alarm.getMaxRemindCount(this, currentAlarm.alarmId)) {
            }
        }
        // Open-app and function-switch alarms put the description in the label and the title in
        // the note; all other types swap the two. In both branches alarmLabelText keeps the title.
        if (currentAlarm.type == AlarmType.OPEN_APP.getTypeValue() || currentAlarm.type == AlarmType.FUNC_SWITCH.getTypeValue()) {
            String alarmLableAndNoteText = AlarmUtils.getAlarmDescription(this, currentAlarm.alarmId, type);
            labelText.setText(alarmLableAndNoteText);
            String alarmDateText = AlarmUtils.getAlarmTitle(this, currentAlarm.alarmId, type);
            alarmLabelText = alarmDateText;
            noteText.setText(alarmDateText);
        } else {
            String alarmLableAndNoteText = AlarmUtils.getAlarmDescription(this, currentAlarm.alarmId, type);
            noteText.setText(alarmLableAndNoteText);
            String alarmDateText = AlarmUtils.getAlarmTitle(this, currentAlarm.alarmId, type);
            alarmLabelText = alarmDateText;
            labelText.setText(alarmDateText);
        }
        typeId = currentAlarm.type;
        // Runs after currentAlarm is set, because it reads that alarm's type.
        stopAlarmIfNotWakeup();

        // The tip count is 5 unless the type belongs to the basic, reminder or extra group. In
        // those cases it comes from Alarm.getLeftRemindCount with that group's key and maximum.
        int maxDismissCountByType = 5;
        if (AlarmType.getBelongClassNameByTypeValue(alarm.type).equals(com.fc.clock.bean.BasicAlarmGroup.class.getName())) {
            maxDismissCountByType = Alarm.getLeftRemindCount(this, alarm.alarmId, com.fc.clock.bean.BasicAlarmGroup.KEY, com.fc.clock.bean.BasicAlarmGroup.MAX_COUNT);
        } else if (AlarmType.getBelongClassNameByTypeValue(alarm.type).equals(ReminderAlarmGroup.class.getName())) {
            maxDismissCountByType = Alarm.getLeftRemindCount(this, alarm.alarmId, ReminderAlarmGroup.KEY, ReminderAlarmGroup.MAX_COUNT);
        } else if (AlarmType.getBelongClassNameByTypeValue(alarm.type).equals(com.fc.clock.bean.ExtraAlarmGroup.class.getName())) {
            maxDismissCountByType = Alarm.getLeftRemindCount(this, alarm.alarmId, com.fc.clock.bean.ExtraAlarmGroup.KEY, com.fc.clock.bean.ExtraAlarmGroup.MAX_COUNT);
        }
        leftTipsText.setText(getString(R.string.remind_left_tips, maxDismissCountByType));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the time at once, because the tick receiver first fires at the next minute
        // change.
        updateClock();
        registerReceiver(reminderReceiver, intentFilter);
        if (wakeView != null) {
            wakeView.startGuideAnimation();
        }
        // While the full screen is in front, it hides the heads-up banner and cancels the posted
        // notification.
        com.fc.clock.headsup.HeadsUpManager.getInstance().hide();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(8755);
        ThreadPool.removeCallbacks(pendingTask);
        pendingTask = null;
        // The lamp animation starts here and is stopped and hidden in onStop.
        lampView.setStartAnim(true);
        lampView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        // Leaving the screen silences a ringtone that is still active; the alarm itself stays
        // undismissed.
        if (currentAlarm != null) {
            com.fc.clock.service.AlarmRingtonePlayer.getInstance().stop();
        }
        if (wakeView != null) {
            wakeView.stopGuideAnimation();
        }
        super.onPause();
    }

    /**
     * Sends the dismiss state change and stops the ringtone only while an alarm is loaded, then
     * always clears currentAlarm. The activity finishes only when needShowAdBlur is true.
     */
    public void stopAlarm(boolean needShowAdBlur, boolean adBlurNeedShowForFullAd) {
        if (currentAlarm != null) {
            // Send dismiss alarm message
            Intent intent = AlarmStateManager.createStateChangeIntent(this,
                    "DISMISS_TAG", alarmInstanceId, 9);
            sendBroadcast(intent);
            com.fc.clock.service.AlarmRingtonePlayer.getInstance().stop();
        }
        currentAlarm = null;
        if (needShowAdBlur) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Also finishes the host activity registered in AppApplication, so closing the reminder
        // closes that screen as well.
        Activity activity = AppApplication.getHostActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pendingTask != null) {
            ThreadPool.removeCallbacks(pendingTask);
            pendingTask = null;
        }
        // An alarm still loaded at stop time was neither snoozed nor dismissed, so it is posted as
        // a notification.
        if (currentAlarm != null) {
            com.fc.clock.service.AlarmNotifier.showAlarmNotification(this, currentAlarm);
        }
        lampView.setStartAnim(false);
        lampView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        AppApplication.setReminderTaskId(-1);
        AppApplication.setReminderActivity(null);
        // unregisterReceiver throws when the receiver is not registered, so the failure is
        // swallowed and the rest of the cleanup still runs.
        try {
            // Unregister receiver
            unregisterReceiver(reminderReceiver);
        } catch (Exception e) {
        }

        if (controllerCallback != null) {
            controllerCallback.detach();
        }
        // Undoes the keyguard disable and wake lock acquire from onCreate.
        keyguardLock.reenableKeyguard();
        wakeLock.release();
        super.onDestroy();
    }

    /**
     * Formats the current time: hour and minute through AlarmUtils patterns chosen by the 24-hour
     * setting, the AM/PM marker with a leading space, and the date line from getDateText. Called
     * on resume and on each time tick.
     */
    private void updateClock() {

        Context context = getApplicationContext();
        Calendar localCalendar2 = Calendar.getInstance();
        boolean isIn24HourMode = AlarmUtils.is24HourFormat(context);
        String hourText;
        String amPmText;
        String minuteText;
        hourText = AlarmUtils.formatWithPattern(isIn24HourMode ? "" : "", localCalendar2);
        amPmText = AlarmUtils.getAmPmMarker(this, localCalendar2);
        minuteText = AlarmUtils.formatWithPattern("", localCalendar2);
        this.hourText.setText(hourText);
        this.minuteText.setText(minuteText);
        this.ampmText.setText(" " + amPmText);
        dateText.setText(getDateText());
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value maps to a
     * localized name. The result is the date in R.string.date_format, a space, then the weekday,
     * so a Wednesday ends with the wednesday string.
     */
    private String getDateText() {
        Calendar localCalendar = Calendar.getInstance();
        int day = localCalendar.get(Calendar.DAY_OF_WEEK);
        String weekdayName = "";
        switch (day) {
            case 1:
                weekdayName = getString(R.string.sunday);
                break;
            case 2:
                weekdayName = getString(R.string.monday);
                break;
            case 3:
                weekdayName = getString(R.string.tuesday);
                break;
            case 4:
                weekdayName = getString(R.string.wednesday);
                break;
            case 5:
                weekdayName = getString(R.string.thursday);
                break;
            case 6:
                weekdayName = getString(R.string.friday);
                break;
            case 7:
                weekdayName = getString(R.string.saturday);
                break;
        }
        return AlarmUtils.formatWithPattern(getString(R.string.date_format), localCalendar) + " " + weekdayName;
    }

    /**
     * Registered in onResume and unregistered in onDestroy; it updates the clock on each tick and
     * lets the screen turn off once the ringtone stops.
     */
    private class ReminderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                updateClock();
            } else if (action.equals("alarm_klaxon_stop")) {
                // When the screen was already on, the system timeout is left alone.
                if (!screenOn) {
                    // Shorten the screen timeout for a while, then restore the previous value.
                    try {
                        final int timeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                        // Sets a 15000 ms timeout and restores the saved value 20000 ms later, so
                        // the short timeout covers one screen-off before the user's setting
                        // returns. A failure to read or write the setting, such as a missing write
                        // permission, is only logged.
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
                        ThreadPool.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
                            }
                        }, 20000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Clearing keep-screen-on lets the screen time out now that the ringtone has
                // stopped.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
