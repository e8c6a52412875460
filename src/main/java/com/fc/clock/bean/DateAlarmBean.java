/*
 * Models an alarm row that stores a date and an alarm_state column. initialize registers the
 * column list for the base class's queries. The trigger methods pass a calendar for today at the
 * stored hour and minute, with the repeat bits, to AlarmUtils.getNextTriggerDelay. copyDate
 * extends the base copy with the state field.
 */
package com.fc.clock.bean;

import com.fc.clock.database.AlarmDatabase;
import com.fc.clock.utils.AlarmUtils;

import java.util.Calendar;

/**
 *
 * @ClassName: DateAlarmBean
 */
public class DateAlarmBean extends BaseBean implements AlarmDatabase.Columns {

    /**
     * Registered by initialize through setQueryColumns. It includes alarm_id and alarm_state but
     * no repeat or enable column.
     */
    public static final String[] columnNames = { "_id", "year",
            "month", "day", "hour",
            "minutes", "label", "vibrate",
            "ringtone", "alarm_id",
            "alarm_state", "alarm_type",
            "ringtone_length_mode", "remind_mode"};

    /**
     * Assigned only in copyDate. No method in this class reads it otherwise.
     */
    private int mAlarmState = 0;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyDate();
    }

    @Override
    public BaseBean copy() throws CloneNotSupportedException {
        return copyDate();
    }

    public DateAlarmBean() {
    }

    @Override
    void initialize() {
        setQueryColumns(columnNames);
    }

    /**
     * Only hour and minute reach the calendar. The stored year, month and day are not used here,
     * so the day comes from today and whatever AlarmUtils derives from the repeat bits.
     */
    @Override
    public long getTriggerTime() {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, getHourOfDay());
        calendar.set(Calendar.MINUTE, getMinute());
        return AlarmUtils.getNextTriggerDelay(getRepeatBit(), now,
                calendar);
    }

    /**
     * Matches getTriggerTime but measures from currentTime, the shared instant
     * AlarmGroup.getNextAlarm passes in.
     */
    @Override
    public long computeNextTime(long currentTime) {
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(currentTime);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, getHourOfDay());
        calendar.set(Calendar.MINUTE, getMinute());
        return AlarmUtils.getNextTriggerDelay(getRepeatBit(), currentCal,
                calendar);
    }

    /**
     * The base copy handles the shared fields, and the state is assigned explicitly here.
     */
    public DateAlarmBean copyDate() throws CloneNotSupportedException {
        DateAlarmBean dateAlarmBean = (DateAlarmBean) super.copy();
        dateAlarmBean.mAlarmState = mAlarmState;
        return dateAlarmBean;
    }
}
