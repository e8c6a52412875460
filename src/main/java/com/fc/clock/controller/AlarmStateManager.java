package com.fc.clock.controller;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmInstance;
import com.fc.clock.service.AlarmNotifier;
import com.fc.clock.service.AlarmRingtonePlayer;
import com.fc.clock.widget2.WidgetUpdater;

import java.util.Calendar;
import java.util.List;

/**
 * Schedules alarm instances with the system AlarmManager and moves them through their states:
 * fired when AlarmManager wakes this receiver, snoozed, dismissed, or missed when they ring out
 * unanswered. It also receives the buttons of the alarm notification and heads-up
 * ("android.notification.action.CLICK_ACTION": 101 snooze, 102 dismiss, 103 heads-up dismiss,
 * 105 stop, which opens the app or turns the functions on first).
 */
public class AlarmStateManager extends BroadcastReceiver {
    public static final String ACTION_FIRE = "com.fc.clock.ALARM_FIRE";
    public static final String ACTION_CHANGE_STATE = "com.fc.clock.ALARM_CHANGE_STATE";
    public static final String ACTION_CLICK = "android.notification.action.CLICK_ACTION";
    private static final String EXTRA_ID = "intent_instance_id";
    private static final String EXTRA_STATE = "alarm_state";

    /**
     * The instance that rings next, or null; kept by updateNextAlarm.
     */
    public static AlarmInstance nextAlarm;

    public static Intent createStateIntent(Context context, String tag, long instanceId,
            Integer state) {
        Intent intent = new Intent(context, AlarmStateManager.class);
        intent.setAction(ACTION_CHANGE_STATE);
        intent.addCategory(tag);
        intent.putExtra(EXTRA_ID, instanceId);
        intent.putExtra(EXTRA_STATE, state.intValue());
        return intent;
    }

    public static Intent createStateChangeIntent(Context context, String tag,
            AlarmInstance instance, int state) {
        return createStateIntent(context, tag, instance.id, state);
    }

    private static PendingIntent fireIntent(Context context, AlarmInstance instance) {
        Intent intent = new Intent(context, AlarmStateManager.class);
        intent.setAction(ACTION_FIRE);
        intent.putExtra(EXTRA_ID, instance.id);
        return PendingIntent.getBroadcast(context, instance.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Sets the system alarm that fires the instance at its time.
     */
    public static void scheduleAlarm(Context context, AlarmInstance instance) {
        if (instance == null || instance.id == null) {
            return;
        }
        setSystemAlarm(context, instance);
        updateNextAlarm(context);
    }

    private static void setSystemAlarm(Context context, AlarmInstance instance) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setExact(AlarmManager.RTC_WAKEUP, instance.getAlarmTime().getTimeInMillis(),
                fireIntent(context, instance));
    }

    public static void unregisterInstance(Context context, AlarmInstance instance) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(fireIntent(context, instance));
    }

    /**
     * Cancels and deletes every instance of the alarm of this id and type.
     */
    public static void cancelAlarm(Context context, long alarmId, int alarmType) {
        ContentResolver cr = context.getContentResolver();
        for (AlarmInstance instance : AlarmInstance.queryAlarms(cr, alarmId, alarmType)) {
            unregisterInstance(context, instance);
            AlarmInstance.deleteInstance(cr, instance.id);
        }
        updateNextAlarm(context);
    }

    /**
     * The alarm of this id and type has been answered: its instances end.
     */
    public static void updateAlarmState(Context context, long alarmId, int alarmType) {
        cancelAlarm(context, alarmId, alarmType);
    }

    /**
     * Schedules the next ringing of the instance's alarm bean, by its repeat rule.
     */
    public static void refreshAlarm(Context context, AlarmInstance instance) {
        Alarm alarm = instance.loadBean(context);
        if (alarm != null) {
            alarm.reschedule(context);
        } else {
            updateNextAlarm(context);
        }
    }

    /**
     * Sets every stored instance with the system AlarmManager again.
     */
    public static void refreshAlarms(Context context) {
        for (AlarmInstance instance : AlarmInstance.query(context.getContentResolver(),
                AlarmInstance.ALARM_STATE + "<>?",
                new String[]{String.valueOf(AlarmInstance.FIRED_STATE)})) {
            setSystemAlarm(context, instance);
        }
        updateNextAlarm(context);
    }

    public static int computeAlarmState(Context context, AlarmInstance instance) {
        AlarmInstance stored = AlarmInstance.loadAlarm(context.getContentResolver(), instance.id);
        return stored == null ? AlarmInstance.DISMISSED_STATE : stored.state;
    }

    /**
     * Finds the instance that rings next and tells the widgets and the bedside clock.
     */
    public static void updateNextAlarm(Context context) {
        AlarmInstance next = null;
        long now = System.currentTimeMillis();
        for (AlarmInstance instance : AlarmInstance.query(context.getContentResolver(), null,
                null)) {
            long time = instance.getAlarmTime().getTimeInMillis();
            if (time >= now && instance.state != AlarmInstance.FIRED_STATE
                    && (next == null || time < next.getAlarmTime().getTimeInMillis())) {
                next = instance;
            }
        }
        nextAlarm = next;
        WidgetUpdater.getInstance().notifyWidgetUpdate(context, next == null ? -1 : next.id);
    }

    /**
     * Instances that fired and were neither snoozed nor dismissed go to the missed list; their
     * alarms are scheduled for the next time.
     */
    public static void missFiredAlarms(Context context) {
        for (AlarmInstance instance : AlarmInstance.query(context.getContentResolver(),
                AlarmInstance.ALARM_STATE + "=?",
                new String[]{String.valueOf(AlarmInstance.FIRED_STATE)})) {
            AlarmNotifier.addMissedAlarm(context, instance);
            endInstance(context, instance);
        }
    }

    private static void endInstance(Context context, AlarmInstance instance) {
        unregisterInstance(context, instance);
        AlarmInstance.deleteInstance(context.getContentResolver(), instance.id);
        AlarmNotifier.cancelNotification(context, instance);
        refreshAlarm(context, instance);
    }

    private static void snooze(Context context, AlarmInstance instance) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, instance.getSnoozeMinutes(context));
        instance.setAlarmTime(time);
        instance.state = AlarmInstance.SNOOZE_STATE;
        AlarmInstance.update(context.getContentResolver(), instance);
        scheduleAlarm(context, instance);
        AlarmNotifier.showSnoozeNotification(context, instance);
    }

    private static void stopRinging(Context context) {
        AlarmRingtonePlayer.getInstance().stop();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(8755);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AlarmInstance instance = AlarmInstance.loadAlarm(context.getContentResolver(),
                intent.getLongExtra(EXTRA_ID, -1));
        if (instance == null || action == null) {
            return;
        }
        if (ACTION_FIRE.equals(action)) {
            instance.state = AlarmInstance.FIRED_STATE;
            AlarmInstance.update(context.getContentResolver(), instance);
            updateNextAlarm(context);
            if (instance.isAutoAction(context)) {
                // It acts by itself, with no ringing, and tells so in a notification.
                if (!instance.openApp(context)) {
                    instance.turnOnScreen(context);
                }
                endInstance(context, instance);
                AlarmNotifier.showAutoActionNotification(context, instance);
                return;
            }
            AlarmNotifier.onAlarmFired(context, instance);
            return;
        }
        int state;
        if (ACTION_CLICK.equals(action)) {
            int button = intent.getIntExtra("intent_button_id", 0);
            if (button == 105 && !instance.openApp(context)) {
                instance.turnOnScreen(context);
            }
            state = button == 101 ? AlarmInstance.SNOOZE_STATE : AlarmInstance.DISMISSED_STATE;
        } else if (ACTION_CHANGE_STATE.equals(action)) {
            state = intent.getIntExtra(EXTRA_STATE, AlarmInstance.DISMISSED_STATE);
        } else {
            return;
        }
        if (state == AlarmInstance.SNOOZE_STATE) {
            snooze(context, instance);
        } else {
            endInstance(context, instance);
        }
        stopRinging(context);
    }
}
