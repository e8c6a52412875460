/*
 * Models one scheduled ringing as a value object and moves it to and from the instances content
 * provider. An instance is built from a Calendar and an alarm bean, copying the bean's ringing
 * settings, or from a cursor row. toContentValues writes it back for insert and update. At ring
 * time, loadBean finds the source bean by alarmId and alarmType. The snooze, open-app and switch
 * helpers each read that bean from the database again, so each call costs a query. The time is
 * kept to the minute in separate fields and rebuilt into a Calendar when asked for.
 */
package com.fc.clock.alarm;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.fc.clock.bean.AffairBean;
import com.fc.clock.bean.AgendaBean;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.bean.TimeAlarm;
import com.fc.clock.database.AlarmDatabase;
import com.fc.clock.toggle.ToggleHelper;
import com.fc.clock.utils.AlarmUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * One scheduled ringing of an alarm: a row of the instances table. month is 0-based, as in
 * Calendar. alarmId is the id of the alarm bean it was made from, in the table of its alarmType.
 */
public class AlarmInstance implements AlarmDatabase.Columns {
    public static final int SILENT_STATE = 0;
    public static final int SNOOZE_STATE = 4;
    public static final int FIRED_STATE = 5;
    public static final int MISSED_STATE = 8;
    public static final int DISMISSED_STATE = 9;

    /**
     * The private cursor constructor reads columns by position, so this order must match its
     * indexes 0 to 14; adding or moving a column here means changing both.
     */
    private static final String[] QUERY_COLUMNS = {ID, YEAR, MONTH, DAY, HOUR, MINUTES, LABEL,
            VIBRATE, RINGTONE, ALARM_ID, ALARM_STATE, ALARM_TYPE, RINGTONE_LENGTH_MODE,
            REMIND_MODE, GROUP_ID};

    public Long id;
    public int year;
    public int month;
    public int dayOfMonth;
    public int hourOfDay;
    public int minute;
    public String label = "";
    public boolean vibrate;
    public Uri ringtone;
    public Long alarmId;
    public Long groupId;
    public int state = SILENT_STATE;
    public int alarmType;
    public int ringDuration;
    public int remindMode;
    public int repeatMode;

    /**
     * Only the minute-level time and the bean's settings are taken; id stays null until insert,
     * state starts at SILENT_STATE, and groupId and repeatMode are left unset.
     */
    public AlarmInstance(Calendar time, BaseBean bean) {
        setAlarmTime(time);
        label = bean.getLabel();
        vibrate = bean.isVibrate();
        ringtone = bean.getRingtone();
        alarmId = bean.getId();
        alarmType = bean.getAlarmType().getTypeValue();
        ringDuration = bean.getRingtoneLength();
        remindMode = bean.getRemindeMode();
    }

    /**
     * The ringtone, alarm id and group id columns are checked with isNull first so an empty column
     * comes back as null rather than as a number; vibrate is true only when stored as 1.
     */
    private AlarmInstance(Cursor c) {
        id = c.getLong(0);
        year = c.getInt(1);
        month = c.getInt(2);
        dayOfMonth = c.getInt(3);
        hourOfDay = c.getInt(4);
        minute = c.getInt(5);
        label = c.getString(6);
        vibrate = c.getInt(7) == 1;
        ringtone = c.isNull(8) ? null : Uri.parse(c.getString(8));
        alarmId = c.isNull(9) ? null : c.getLong(9);
        state = c.getInt(10);
        alarmType = c.getInt(11);
        ringDuration = c.getInt(12);
        remindMode = c.getInt(13);
        groupId = c.isNull(14) ? null : c.getLong(14);
    }

    public Long getAlarmId() {
        return alarmId;
    }

    public Calendar getAlarmTime() {
        // A new Calendar in the default time zone on each call, so callers may change it; seconds
        // and milliseconds are zeroed, so two instances at the same minute give the same millis.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth, hourOfDay, minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Seconds and smaller are dropped: a time of 07:30:45 is stored as hour 7, minute 30.
     */
    public void setAlarmTime(Calendar time) {
        year = time.get(Calendar.YEAR);
        month = time.get(Calendar.MONTH);
        dayOfMonth = time.get(Calendar.DAY_OF_MONTH);
        hourOfDay = time.get(Calendar.HOUR_OF_DAY);
        minute = time.get(Calendar.MINUTE);
    }

    public String getLabel(Context context) {
        if (label != null && label.length() > 0) {
            return label;
        }
        // An empty or null label falls back to the edit title string of the instance's alarm type.
        return context.getString(AlarmType.produceAlarmType(alarmType).getEditTile());
    }

    /**
     * The alarm bean this instance rings for, read from its table; null when it is gone (timer
     * and push alarms have none).
     */
    public Alarm loadBean(Context context) {
        if (alarmId == null) {
            return null;
        }
        // The owning bean class of the type decides which table and column set are read; a type
        // whose class is none of the three listed here yields null.
        String beanClass = AlarmType.getBelongClassNameByTypeValue(alarmType);
        if (AgendaBean.class.getName().equals(beanClass)) {
            return Alarm.loadAlarm(context.getContentResolver(), alarmId, AgendaBean.columnNames,
                    BaseBean.AGENDA_ID_COLUMN);
        } else if (AffairBean.class.getName().equals(beanClass)) {
            return Alarm.loadAlarm(context.getContentResolver(), alarmId, AffairBean.columnNames,
                    BaseBean.AFFAIR_ID_COLUMN);
        } else if (TimeAlarm.class.getName().equals(beanClass)) {
            return Alarm.loadAlarm(context.getContentResolver(), alarmId, TimeAlarm.COLUMNS,
                    BaseBean.TIME_ID_COLUMN);
        }
        return null;
    }

    /**
     * The bean's snooze choice: 0, 1 and 2 are 5, 10 and 15 minutes, as the edit screen lists them.
     */
    public int getSnoozeMinutes(Context context) {
        Alarm alarm = loadBean(context);
        int index = alarm == null ? 0 : alarm.bean.getSnooze();
        // Index 1 gives 5 × 2 = 10; an out-of-range 7 is clamped to 2 and gives 15, a negative one
        // to 0 and gives 5; with no bean the index is 0, so 5 minutes.
        return 5 * (Math.max(0, Math.min(index, 2)) + 1);
    }

    private String getCustomAction(Context context) {
        Alarm alarm = loadBean(context);
        // Only agenda beans carry a custom action; any other bean, or none, yields null, which
        // makes the callers below do nothing or return false.
        if (alarm == null || !(alarm.bean instanceof AgendaBean)) {
            return null;
        }
        return ((AgendaBean) alarm.bean).getCustomAction();
    }

    /**
     * An "open app" or "switch functions" alarm set to act by itself (EditAutoView's modes 11 and
     * 12) when it rings.
     */
    public boolean isAutoAction(Context context) {
        String action = getCustomAction(context);
        return action != null && AlarmUtils.parseModeType(action) > 10;
    }

    /**
     * Opens the app that an "open app" alarm names: its custom action is type##package:label.
     */
    public boolean openApp(Context context) {
        String action = getCustomAction(context);
        if (action == null) {
            return false;
        }
        // For "1##pkg.name:Label" the split gives two items and the package is "pkg.name"; any
        // other number of "##" parts is refused.
        String[] items = action.split("##");
        if (items.length != 2) {
            return false;
        }
        String packageName = items[1].split(":")[0];
        // Null when the package has no launcher activity, for instance when it is not installed,
        // so the method returns false.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // The context may not be an activity, and starting an activity from another kind of
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Applies the switches of a "switch functions" alarm: airplane mode (its settings screen),
     * Wi-Fi, Bluetooth, silent and vibrate.
     */
    public void turnOnScreen(Context context) {
        String action = getCustomAction(context);
        if (action == null) {
            return;
        }
        // Each entry maps a switch index to its wanted state; indexes outside 0 to 4 are ignored.
        for (Map.Entry<Integer, Boolean> entry : AlarmUtils.parseFlagSwitches(action).entrySet()) {
            boolean on = entry.getValue();
            switch (entry.getKey()) {
                case 0:
                    if (on) {
                        // Airplane mode is only brought up as its settings screen, so a false
                        // value does nothing.
                        ToggleHelper.openAirplaneSettings(context);
                    }
                    break;
                case 1:
                    ToggleHelper.setWifiEnabled(context, on);
                    break;
                case 2:
                    ToggleHelper.setBluetooth(context, on);
                    break;
                case 3:
                    // The flag means silent, so true turns the ringer off and false turns it on.
                    ToggleHelper.setRinger(context, !on);
                    break;
                case 4:
                    ToggleHelper.setVibrate(context, on);
                    break;
                default:
                    break;
            }
        }
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Without a valid id the column is left out, so the provider assigns a new row id.
        if (id != null && id >= 0) {
            values.put(ID, id);
        }
        values.put(YEAR, year);
        values.put(MONTH, month);
        values.put(DAY, dayOfMonth);
        values.put(HOUR, hourOfDay);
        values.put(MINUTES, minute);
        values.put(LABEL, label);
        values.put(VIBRATE, vibrate ? 1 : 0);
        values.put(RINGTONE, ringtone == null ? null : ringtone.toString());
        values.put(ALARM_ID, alarmId);
        values.put(ALARM_STATE, state);
        values.put(ALARM_TYPE, alarmType);
        values.put(RINGTONE_LENGTH_MODE, ringDuration);
        values.put(REMIND_MODE, remindMode);
        values.put(GROUP_ID, groupId);
        return values;
    }

    /**
     * Null when the cursor is null or the id has no row; the cursor is closed either way.
     */
    public static AlarmInstance loadAlarm(ContentResolver cr, long instanceId) {
        Cursor c = cr.query(ContentUris.withAppendedId(AlarmDatabase.AlarmTables.INSTANCE_URI,
                instanceId), QUERY_COLUMNS, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? new AlarmInstance(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The instances of one alarm bean, earliest first.
     */
    public static List<AlarmInstance> queryAlarms(ContentResolver cr, long alarmId, int alarmType) {
        return query(cr, ALARM_ID + "=? AND " + ALARM_TYPE + "=?",
                new String[]{String.valueOf(alarmId), String.valueOf(alarmType)});
    }

    public static List<AlarmInstance> query(ContentResolver cr, String selection, String[] args) {
        List<AlarmInstance> result = new ArrayList<>();
        // Ascending by year, month, day, hour and minute, which is time order; a null cursor gives
        // an empty list.
        Cursor c = cr.query(AlarmDatabase.AlarmTables.INSTANCE_URI, QUERY_COLUMNS, selection,
                args, YEAR + "," + MONTH + "," + DAY + "," + HOUR + "," + MINUTES);
        if (c == null) {
            return result;
        }
        try {
            while (c.moveToNext()) {
                result.add(new AlarmInstance(c));
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * Inserts the instance, or replaces the row of its id, and returns it with its row id.
     */
    public static AlarmInstance insert(ContentResolver cr, AlarmInstance instance) {
        // Deleting first and then inserting values that carry the same id keeps the row id stable
        // while every column is replaced.
        if (instance.id != null && instance.id >= 0) {
            cr.delete(ContentUris.withAppendedId(AlarmDatabase.AlarmTables.INSTANCE_URI,
                    instance.id), null, null);
        }
        Uri uri = cr.insert(AlarmDatabase.AlarmTables.INSTANCE_URI, instance.toContentValues());
        instance.id = ContentUris.parseId(uri);
        return instance;
    }

    public static boolean update(ContentResolver cr, AlarmInstance instance) {
        // True only when exactly one row changed; an id with no row gives false.
        return cr.update(ContentUris.withAppendedId(AlarmDatabase.AlarmTables.INSTANCE_URI,
                instance.id), instance.toContentValues(), null, null) == 1;
    }

    public static boolean deleteInstance(ContentResolver cr, Long instanceId) {
        if (instanceId == null) {
            return false;
        }
        return cr.delete(ContentUris.withAppendedId(AlarmDatabase.AlarmTables.INSTANCE_URI,
                instanceId), null, null) == 1;
    }

    public static Intent createIntent(Context context, Class<?> cls, Long instanceId) {
        // A null id becomes -1 in the data URI, so a receiver can still parse an id from it.
        return new Intent(context, cls).setData(ContentUris.withAppendedId(
                AlarmDatabase.AlarmTables.INSTANCE_URI, instanceId == null ? -1 : instanceId));
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash are by row id only, so a copy read again matches the one held in a
        // collection; an instance without an id matches nothing.
        return o instanceof AlarmInstance && id != null && id.equals(((AlarmInstance) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
