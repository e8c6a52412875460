/*
 * Reads the three kinds of stored alarms through the content resolver and turns them into display
 * groups; it also flattens one alarm back into ContentValues for writing. loadAlarms calls the
 * three query helpers. Each helper walks a cursor into Alarm objects and tells each Alarm which
 * bean class to build from its row. Ordinary and agenda alarms each get a group of their own,
 * while timed reminders are merged into one group per alarm type value. The class is used as one
 * shared instance.
 */
package com.fc.clock.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.fc.clock.alarm.Alarm;
import com.fc.clock.bean.AffairBean;
import com.fc.clock.bean.AgendaBean;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.TimeAlarm;
import com.fc.clock.database.AlarmDatabase;
import com.fc.clock.utils.DaysOfWeek;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 闹钟数据管理类
 */

public class AlarmDataManager {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static AlarmDataManager instance;
    public static final String TAG = "g";
    public boolean forceRefresh = false;

    private AlarmDataManager() {
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from each building an instance.
     */
    public static AlarmDataManager getInstance() {
        if (instance == null) {
            synchronized (AlarmDataManager.class) {
                if (instance == null) {
                    instance = new AlarmDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only raises the flag; nothing is reloaded here.
     */
    public void refresh() {
        setForceRefresh(true);
    }

    public void setForceRefresh(boolean force) {
        forceRefresh = force;
    }

    /**
     * The result holds ordinary alarms first, then agenda alarms, then the timed-reminder groups.
     * When refresh is true, each Alarm's refresh(context) runs before it is wrapped. Empty tables
     * or null cursors give an empty list, never null.
     */
    public List<AlarmGroup> loadAlarms(Context context, boolean refresh) {
        List<AlarmGroup> alarms = new ArrayList<>();


        // 加载普通闹钟
        List<Alarm> affairAlarms = queryNormalAlarms(context);
        // 加载日程
        List<Alarm> agendaAlarms = queryDateAlarms(context);
        // 加载健康提醒类
        List<Alarm> timeAlarms = queryTypedAlarms(context);
        // 转换普通闹钟为ui显示类
        for (Alarm alarm : affairAlarms) {
            if (refresh) {
                alarm.refresh(context);
            }
            AlarmGroup newGroup = new AlarmGroup(alarm);
            alarms.add(newGroup);
        }
        // 转换日程为ui显示类
        for (Alarm alarm : agendaAlarms) {
            if (refresh) {
                alarm.refresh(context);
            }
            AlarmGroup newGroup = new AlarmGroup(alarm);
            alarms.add(newGroup);
        }
        // 转换时间提醒为ui显示类
        SparseArray<AlarmGroup> tArr = new SparseArray<>();
        for (Alarm timeAlarm : timeAlarms) {
            if (refresh) {
                timeAlarm.refresh(context);
            }
            AlarmGroup group = tArr.get(
                    timeAlarm.bean.getAlarmType().getTypeValue());
            if (group == null) {
                group = new AlarmGroup(timeAlarm);
                tArr.put(timeAlarm.bean.getAlarmType().getTypeValue(), group);
            } else {
                group.addAlarm(timeAlarm);
            }
        }
        // SparseArray keeps its keys sorted, so the type groups come out in ascending type value,
        // not in query order.
        int size = tArr.size();
        for (int i = 0; i < size; i++) {
            alarms.add(tArr.valueAt(i));
        }

        return alarms;
    }

    /**
     * Queries every row with no selection or sort order; a null cursor yields an empty list.
     */
    private List<Alarm> queryNormalAlarms(Context context) {
        Cursor cursor = context.getContentResolver().query(
                AlarmDatabase.AlarmTables.AFFAIR_URI,
                AffairBean.columnNames,
                null,
                null,
                null);
        List<Alarm> alarms = new LinkedList<>();
        if (cursor == null) {
            return alarms;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    alarms.add(new Alarm(cursor, AffairBean.class.getName()));
                } while (cursor.moveToNext());
            }
        } finally {
            // Runs in finally, so the cursor is closed even if an Alarm constructor throws part
            // way through.
            cursor.close();
        }
        return alarms;
    }

    /**
     * Same cursor walk as queryNormalAlarms, against the agenda table and its column names.
     */
    private List<Alarm> queryDateAlarms(Context context) {
        Cursor cursor = context.getContentResolver().query(
                AlarmDatabase.AlarmTables.AGENDA_URI,
                AgendaBean.columnNames,
                null,
                null,
                null);
        List<Alarm> alarms = new LinkedList<>();
        if (cursor == null) {
            return alarms;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    alarms.add(new Alarm(cursor, AgendaBean.class.getName()));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return alarms;
    }

    /**
     * Same cursor walk again, against the timed-reminder table with TimeAlarm.COLUMNS.
     */
    private List<Alarm> queryTypedAlarms(Context context) {
        Cursor cursor = context.getContentResolver().query(
                AlarmDatabase.AlarmTables.TIME_ALARM_URI,
                TimeAlarm.COLUMNS,
                null,
                null,
                null);
        List<Alarm> alarms = new LinkedList<>();
        if (cursor == null) {
            return alarms;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    alarms.add(new Alarm(cursor, TimeAlarm.class.getName()));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return alarms;
    }

    /**
     * Fills the id only when it is set, then the fields of the bean's concrete class, then the
     * columns shared by every bean. The capacity argument is only an initial size hint.
     */
    public ContentValues toContentValues(Alarm alarm, String[] columns) {
        ContentValues values = new ContentValues(columns.length + 1);
        // -1 marks an alarm with no row yet; leaving _id out lets the database assign one on
        // insert.
        if (alarm.bean.getId() != -1L) {
            values.put("_id", alarm.bean.getId());
        }
        if (alarm.bean instanceof AffairBean) {
            values.put("snoozeTimes",((AffairBean)alarm.bean).getSnoozeTimes());
        } else if (alarm.bean instanceof AgendaBean) {
            values.put("aheadReminderMode", ((AgendaBean)alarm.bean).getAheadState());
            values.put("year",((AgendaBean)alarm.bean).getYear());
            values.put("month",((AgendaBean)alarm.bean).getMonth());
            values.put("day",((AgendaBean)alarm.bean).getDayOfMonth());
            values.put("alarm_describe",((AgendaBean)alarm.bean).getDescription());
            values.put("custom_action",((AgendaBean)alarm.bean).getCustomAction());

        } else if (alarm.bean instanceof TimeAlarm) {
            values.put("alarm_describe", alarm.bean.getDescription());
        }
        values.put("snooze_state", alarm.bean.getSnooze());
        values.put("enabled", alarm.bean.isEnable() ? 1 : 0);
        values.put("hour", alarm.bean.getHourOfDay());
        values.put("minutes", alarm.bean.getMinute());
        // A missing repeat mask is replaced on the bean itself with DaysOfWeek(127) before it is
        // written, so this call can change the alarm passed in.
        if (alarm.bean.getRepeatBit() != null) {
            values.put("repeate_bit", alarm.bean.getRepeatBit().getBits());
        } else {
            alarm.bean.setRepeatBit(new DaysOfWeek(127));
            values.put("repeate_bit", alarm.bean.getRepeatBit().getBits());
        }
        values.put("vibrate", alarm.bean.isVibrate() ? 1 : 0);
        values.put("label", alarm.bean.getLabel());
        values.put("alarm_type", alarm.bean.getAlarmType().getTypeValue());

        // The ringtone is stored as its string form; a null ringtone is written as an explicit
        // NULL.
        if (alarm.bean.getRingtone() == null) {
            values.putNull("ringtone");
        } else {
            values.put("ringtone", alarm.bean.getRingtone().toString());
        }
        values.put("shareSenderID", alarm.bean.getSenderId());
        values.put("ringtone_length_mode", alarm.bean.getRingtoneLength());
        values.put("remind_mode", alarm.bean.getRemindeMode());
        return values;
    }


}
