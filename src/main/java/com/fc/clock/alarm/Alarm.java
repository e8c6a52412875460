/*
 * Pairs an alarm bean with its scheduled instance and keeps both in step with the content provider
 * and the system schedule. A bean is read from a cursor row through a switch on column names, or
 * by loadAlarm, which picks the table and the bean class by matching the column array. save writes
 * the row, trying an update first and inserting when nothing was updated, and then calls
 * reschedule. reschedule deletes every existing instance, works out the next ringing from the
 * bean, and inserts and schedules it. remove disables the bean and reschedules before deleting the
 * row, so its instances are gone first.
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
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.bean.CalendarAlarm;
import com.fc.clock.bean.TimeAlarm;
import com.fc.clock.controller.AlarmDataManager;
import com.fc.clock.controller.AlarmStateManager;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.DaysOfWeek;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * An alarm bean together with its next scheduled ringing (group), which the instances table
 * holds and the system AlarmManager wakes.
 */
public class Alarm {
    public BaseBean bean;
    /**
     * The scheduled instance, or null when there is none. refresh and reschedule set it, and copy
     * shares it.
     */
    public AlarmInstance group;

    public Alarm(BaseBean bean) {
        this.bean = bean;
    }

    /**
     * Reads the row under the cursor into a new bean of the given class, column by column of the
     * bean's own query columns.
     */
    public Alarm(Cursor c, String beanClass) {
        // Columns that the switch below does not know are ignored.
        bean = AlarmUtils.createBeanByClassName(beanClass);
        for (int i = 0; i < c.getColumnCount(); i++) {
            readColumn(c, c.getColumnName(i), i);
        }
    }

    private void readColumn(Cursor c, String column, int i) {
        switch (column) {
            case "_id":
                bean.setId(c.getLong(i));
                break;
            case "year":
                bean.setYear(c.getInt(i));
                break;
            case "month":
                bean.setMonth(c.getInt(i));
                break;
            case "day":
                bean.setDayOfMonth(c.getInt(i));
                break;
            case "hour":
                bean.setHourOfDay(c.getInt(i));
                break;
            case "minutes":
                bean.setMinute(c.getInt(i));
                break;
            case "enabled":
                // Stored as an int, where only 1 counts as true.
                bean.setEnable(c.getInt(i) == 1);
                break;
            case "vibrate":
                bean.setVibrate(c.getInt(i) == 1);
                break;
            case "label":
                bean.setLabel(c.getString(i));
                break;
            case "ringtone":
                // A null column gives a null ringtone instead of passing null to Uri.parse.
                bean.setRingtone(c.isNull(i) ? null : Uri.parse(c.getString(i)));
                break;
            case "repeate_bit":
                bean.setRepeatBit(new DaysOfWeek(c.getInt(i)));
                break;
            case "alarm_type":
                bean.setAlarmType(c.getInt(i));
                break;
            case "snooze_state":
                bean.setSnooze(c.getInt(i));
                break;
            case "ringtone_length_mode":
                bean.setRingtoneLength(c.getInt(i));
                break;
            case "remind_mode":
                bean.setRemindeMode(c.getInt(i));
                break;
            case "shareSenderID":
                bean.setSenderId(c.getString(i));
                break;
            case "alarm_describe":
                bean.setDescription(c.getString(i));
                break;
            // The casts here and in the two cases below need the bean to be an AffairBean or an
            // AgendaBean; otherwise they throw ClassCastException.
            case "snoozeTimes":
                ((AffairBean) bean).setSnoozeTimes(c.getInt(i));
                break;
            case "aheadReminderMode":
                ((AgendaBean) bean).setAheadState(c.getInt(i));
                break;
            case "custom_action":
                ((AgendaBean) bean).setCustomAction(c.getString(i));
                break;
            default:
                break;
        }
    }

    public Alarm copy() throws CloneNotSupportedException {
        Alarm copy = new Alarm(bean.copy());
        // The copy refers to the same instance object as the original, not to a copy of it.
        copy.group = group;
        return copy;
    }

    /**
     * The next ringing from now on, or null when the alarm is off or will not ring again.
     */
    public AlarmInstance computeNextGroup(Calendar now) {
        if (!bean.isEnable()) {
            return null;
        }
        // The delay is in milliseconds from now, and a negative value means no future ringing. For
        // example, at 08:00 a delay of 5,400,000 ms gives an instance at 09:30.
        long delay = bean.computeNextTime(now.getTimeInMillis());
        if (delay < 0) {
            return null;
        }
        // Cloning leaves now untouched and keeps its time zone.
        Calendar time = (Calendar) now.clone();
        time.setTimeInMillis(now.getTimeInMillis() + delay);
        return new AlarmInstance(time, bean);
    }

    /**
     * Loads the scheduled instance of this alarm, scheduling one when an enabled alarm has none.
     */
    public void refresh(Context context) {
        // Calendar alarms and unsaved beans (negative id) have no instances here.
        if (bean instanceof CalendarAlarm || bean.getId() < 0) {
            return;
        }
        List<AlarmInstance> instances = AlarmInstance.queryAlarms(context.getContentResolver(),
                bean.getId(), bean.getAlarmType().getTypeValue());
        // Only the first instance found is kept.
        group = instances.isEmpty() ? null : instances.get(0);
        if (group == null && bean.isEnable()) {
            reschedule(context);
        }
    }

    /**
     * Drops the instances of this alarm and schedules its next ringing, if it has one.
     */
    public void reschedule(Context context) {
        ContentResolver cr = context.getContentResolver();
        // Every instance with this id and type is taken off the system schedule and deleted, so no
        // old schedule survives.
        for (AlarmInstance instance : AlarmInstance.queryAlarms(cr, bean.getId(),
                bean.getAlarmType().getTypeValue())) {
            AlarmStateManager.unregisterInstance(context, instance);
            AlarmInstance.deleteInstance(cr, instance.id);
        }
        group = computeNextGroup(Calendar.getInstance());
        if (group != null) {
            // The instance returned by insert replaces the computed one before it is scheduled.
            group = AlarmInstance.insert(cr, group);
            // Scheduling also finds the next alarm.
            AlarmStateManager.scheduleAlarm(context, group);
        } else {
            // When there is no next ringing, only updateNextAlarm runs.
            AlarmStateManager.updateNextAlarm(context);
        }
    }

    /**
     * AgendaBean is checked before TimeAlarm, and any other bean uses the affair columns.
     */
    private String[] columns() {
        if (bean instanceof AgendaBean) {
            return AgendaBean.columnNames;
        } else if (bean instanceof TimeAlarm) {
            return TimeAlarm.COLUMNS;
        }
        return AffairBean.columnNames;
    }

    /**
     * Writes the bean to its table (a new row when it has no id yet) and schedules it again.
     */
    public void save(Context context) {
        if (bean.getContentUri() == null) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        ContentValues values = AlarmDataManager.getInstance().toContentValues(this, columns());
        // A negative id, or an update that matches zero rows, leads to an insert, and the id
        // parsed from the new row's URI becomes the bean's id. For example, if the row with id 7
        // is gone, the update returns 0 and a new row is inserted.
        if (bean.getId() < 0 || cr.update(ContentUris.withAppendedId(bean.getContentUri(),
                bean.getId()), values, null, null) == 0) {
            bean.setId(ContentUris.parseId(cr.insert(bean.getContentUri(), values)));
        }
        // Rescheduling after the write means the instance is built from the saved values.
        reschedule(context);
    }

    /**
     * Deletes the bean's row and its scheduled instances.
     */
    public void remove(Context context) {
        if (bean.getContentUri() == null || bean.getId() < 0) {
            return;
        }
        // Disabling first makes computeNextGroup return null, so reschedule only clears the
        // instances before the row is deleted.
        bean.setEnable(false);
        reschedule(context);
        context.getContentResolver().delete(ContentUris.withAppendedId(bean.getContentUri(),
                bean.getId()), null, null);
    }

    /**
     * The alarm of the given id from the table whose columns are given, or null.
     */
    public static Alarm loadAlarm(ContentResolver cr, long id, String[] columns, String idColumn) {
        Uri uri;
        String beanClass;
        // Arrays.equals compares contents, so callers must pass one of these column arrays in the
        // same order. Any other array reads the affair table.
        if (Arrays.equals(columns, AgendaBean.columnNames)) {
            uri = BaseBean.AGENDA_URI;
            beanClass = AgendaBean.class.getName();
        } else if (Arrays.equals(columns, TimeAlarm.COLUMNS)) {
            uri = BaseBean.TIME_ALARM_URI;
            beanClass = TimeAlarm.class.getName();
        } else {
            uri = BaseBean.AFFAIR_URI;
            beanClass = AffairBean.class.getName();
        }
        Cursor c = cr.query(uri, columns, idColumn + "=?", new String[]{String.valueOf(id)}, null);
        if (c == null) {
            return null;
        }
        try {
            // Only the first row is read, and the cursor is closed in every case, even when
            // building the Alarm throws.
            return c.moveToFirst() ? new Alarm(c, beanClass) : null;
        } finally {
            c.close();
        }
    }

    public static Intent createIntent(Context context, Class<?> cls, long groupId, Long alarmId) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("group_id", groupId);
        // A null alarm id is stored as -1.
        intent.putExtra("alarm_id", alarmId == null ? -1L : alarmId);
        return intent;
    }

    /**
     * Milliseconds until the next ringing of the alarm of this id in the registry, or -1.
     */
    public static long computeDelay(Context context, long alarmId) {
        // Returns the trigger time of the first match across every group in the registry. Groups
        // without alarms are skipped.
        for (AlarmGroup group : AlarmRegistry.getInstance().getAlarmMap().values()) {
            if (group.alarms == null) {
                continue;
            }
            for (Alarm alarm : group.alarms) {
                if (alarm.bean.getId() == alarmId) {
                    return alarm.bean.getTriggerTime();
                }
            }
        }
        return -1;
    }
}
