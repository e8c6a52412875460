/*
 * Records alarms that went off unanswered, keeps them in memory and in a preference store, and
 * shows one notification with their count. Entries are keyed "type#id". addMissedAlarm keeps the
 * latest trigger time for each key, stores the entry in its toString form and redraws the
 * notification. loadMissedAlarms rebuilds the map from the store once, when the singleton is
 * created. getMissedAlarms collapses healthy-reminder types to their newest entry per type, so the
 * notified count can be lower than the number of stored entries. clearAll empties both stores and
 * cancels the notification.
 */
package com.fc.clock.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import com.fc.clock.R;
import com.fc.clock.alarm.AlarmInstance;
import com.fc.clock.app.DataNotifier;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.component.AppContext;
import com.fc.clock.ui.MissingAlarmActivity;
import com.fc.clock.utils.PrefUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MissedAlarmManager extends DataNotifier<MissedAlarmManager.MissedAlarm> {

    /**
     * One missed alarm; toString and the String constructor convert it to and from its stored
     * form.
     */
    public class MissedAlarm {
        public long alarmId;
        public String description;
        public int alarmType;
        public long triggerTime;

        /**
         * Parses the "id#description#type#time" form written by toString(). Fewer than four parts
         * leave every field at its default; the description itself may contain '#'.
         */
        public MissedAlarm(String str) {
            String[] parts = str.split("#");
            if (parts.length >= 4) {
                alarmId = Long.parseLong(parts[0]);
                // Example: "5#wake#up#2#1000" has length 16 and splits into five parts. Taking the
                // text from index 2 up to 16 − 4 − 1 − 2 = 9 gives "wake#up". The type and time
                // then come from the last two parts.
                description = str.substring(parts[0].length() + 1, str.length()
                        - parts[parts.length - 2].length() - parts[parts.length - 1].length() - 2);
                alarmType = Integer.parseInt(parts[parts.length - 2]);
                triggerTime = Long.parseLong(parts[parts.length - 1]);
            }
        }

        public MissedAlarm(long id, String desc, int type, long triggerTime) {
            this.alarmId = id;
            this.description = desc;
            this.alarmType = type;
            this.triggerTime = triggerTime;
        }

        /**
         * The parser splits on '#', so it depends on the id, type and time containing none.
         */
        @Override
        public String toString() {
            return new StringBuffer()
                    .append(alarmId)
                    .append("#")
                    .append(description)
                    .append("#")
                    .append(alarmType)
                    .append("#")
                    .append(triggerTime).toString();
        }
    }

    /**
     * Every recorded entry, keyed "type#id"; a concurrent map.
     */
    private Map<String, MissedAlarm> missedAlarms;
    /**
     * Scratch array that getMissedAlarms clears and refills on each call.
     */
    private SparseArray<MissedAlarm> missedByType;
    private PrefUtils storage;

    private MissedAlarmManager() {
        missedAlarms = new ConcurrentHashMap<>();
        missedByType = new SparseArray<>();
        storage = PrefUtils.getInstance("miss_alarm");
        loadMissedAlarms();
    }

    private static class InstanceHolder {
        private static final MissedAlarmManager instance = new MissedAlarmManager();
    }

    public static MissedAlarmManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A null alarm or context does nothing, not even a notification update. The trigger time is
     * the alarm's date and minute, with seconds and milliseconds zeroed. An entry whose time is
     * not later than the one already recorded under its key is not stored, but the notification is
     * still redrawn.
     */
    public void addMissedAlarm(AlarmInstance alarm, Context context) {
        if (alarm == null || context == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.YEAR, alarm.year);
        c.set(Calendar.MONTH, alarm.month);
        c.set(Calendar.DATE, alarm.dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, alarm.hourOfDay);
        c.set(Calendar.MINUTE, alarm.minute);
        long trigTime = c.getTimeInMillis();
        String key = alarm.alarmType + "#" + alarm.id;
        MissedAlarm old = missedAlarms.get(key);
        if (old == null || trigTime > old.triggerTime) {
            MissedAlarm missedAlarm = new MissedAlarm(alarm.id.longValue(), alarm.getLabel(context), alarm.alarmType, trigTime);
            String newKey = missedAlarm.alarmType + "#" + missedAlarm.alarmId;
            missedAlarms.put(newKey, missedAlarm);
            // The stored preference key is the same "type#id" form as the map key.
            storage.putString(newKey, missedAlarm.toString());
        }
        updateNotification();
    }

    /**
     * Listeners are told first, then the count is taken. A count of zero cancels the notification
     * under the same fixed id that notify uses.
     */
    private void updateNotification() {
        notifyListeners(null, 0, (Object[]) null);
        int missedCount = getMissedCount();
        Context context = AppContext.getContext();
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (missedCount <= 0) {
            manager.cancel(763892);
            return;
        }
        Intent intent = new Intent(context, MissingAlarmActivity.class);
        intent.putExtra("click_entrance", "0");
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT lets an already existing pending intent for this request code take
        // the new extras.
        PendingIntent pi = PendingIntent.getActivity(context,
                R.id.notifi_miss,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder
                .setLargeIcon(BitmapFactory.decodeResource(
                        context.getResources(),
                        R.drawable.notification_remind_icon_missclock))
                .setSmallIcon(R.drawable.icon_alarm)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(String.format(
                        context.getResources().getString(R.string.miss_alarm_title),
                        missedCount))
                .setAutoCancel(true)
                .setContentIntent(pi).build();

        try {
            // set the notification's priority field through reflection
            Field field = notification.getClass().getField("priority");
            field.setInt(notification, -2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.notify(763892, notification);
    }

    /**
     * Parses every stored value and rebuilds the key from the parsed fields; each value is cast to
     * String.
     */
    private void loadMissedAlarms() {
        Map<String, ?> alarms = storage.getPreferences().getAll();
        Iterator<? extends Map.Entry<String, ?>> iter = alarms.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ?> e = iter.next();
            MissedAlarm bean = new MissedAlarm((String)e.getValue());
            String key = bean.alarmType + "#" + bean.alarmId;
            missedAlarms.put(key, bean);
        }
    }

    /**
     * Counts the collapsed list, so each healthy reminder type counts at most once.
     */
    public int getMissedCount() {
        return getMissedAlarms().size();
    }

    /**
     * Example: a healthy type missed at 100 and 200 plus another alarm missed at 150 gives
     * [other@150, healthy@200]. Only the newer healthy entry is kept, and the list is sorted
     * oldest first.
     */
    public List<MissedAlarm> getMissedAlarms() {
        List<MissedAlarm> result = new ArrayList<>();
        missedByType.clear();
        for (Map.Entry<String, MissedAlarm> o : missedAlarms.entrySet()) {
            MissedAlarm alarm = o.getValue();
            if (AlarmType.isHealthyAlarmType(alarm.alarmType)) {
                MissedAlarm previous = missedByType.get(alarm.alarmType);
                if (previous == null || previous.triggerTime < alarm.triggerTime) {
                    missedByType.put(alarm.alarmType, alarm);
                }
            } else {
                result.add(alarm);
            }
        }
        int size = missedByType.size();
        for (int i = 0; i < size; i++) {
            result.add(missedByType.valueAt(i));
        }
        Collections.sort(result, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareTriggerTime ( (MissedAlarm) o, (MissedAlarm) o1);
            }

            public int compareTriggerTime(MissedAlarm bean1, MissedAlarm bean2) {
                if (bean1.triggerTime > bean2.triggerTime) {
                    return 1;
                } else if (bean1.triggerTime == bean2.triggerTime) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return result;
    }

    public void clearAll() {
        missedAlarms.clear();
        // commit writes the cleared store before the notification is updated.
        storage.edit().clear().commit();
        updateNotification();
    }
}
