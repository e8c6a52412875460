/*
 * Alarm that fires at a fixed hour and minute, with its repetition taken from the inherited repeat
 * bits. Both trigger methods build a calendar for today at that hour and minute and let
 * AlarmUtils.getNextTriggerDelay turn the repeat bits into a delay from a reference time. Copies
 * come straight from BaseBean.copy with nothing added.
 */
package com.fc.clock.bean;

import com.fc.clock.utils.AlarmUtils;

import java.util.Calendar;

public class TimeAlarm extends BaseBean {

    /**
     * Columns that initialize hands to setQueryColumns, requested in this order.
     */
    public static final String[] COLUMNS = new String[] {
            "_id", "hour", "minutes", "enabled", "vibrate",
            "label", "ringtone", "repeate_bit", "snooze_state",
            "alarm_type",
            "ringtone_length_mode", "snooze_state",
            "alarm_describe", "remind_mode", "shareSenderID"
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyAlarm();
    }

    @Override
    public BaseBean copy() throws CloneNotSupportedException {
        return copyAlarm();
    }

    /**
     * Only hour and minute are taken from the calendar; the date and all other fields are ignored.
     */
    public static TimeAlarm fromCalendar(Calendar data1) {
        TimeAlarm alarm = new TimeAlarm();
        alarm.setHourOfDay(data1.get(Calendar.HOUR_OF_DAY));
        alarm.setMinute(data1.get(Calendar.MINUTE));
        return alarm;
    }

    @Override
    void initialize() {
        setQueryColumns(COLUMNS);
    }

    @Override
    public long getTriggerTime() {
        Calendar currentTime = Calendar.getInstance();
        // Seconds and milliseconds keep the current moment's values, because only hour and minute
        // are set.
        Calendar triggerTime = Calendar.getInstance();
        triggerTime.set(Calendar.HOUR_OF_DAY, getHourOfDay());
        triggerTime.set(Calendar.MINUTE, getMinute());
        return AlarmUtils.getNextTriggerDelay(getRepeatBit(), currentTime, triggerTime);
    }

    @Override
    public long computeNextTime(long currentTime) {
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTimeInMillis(currentTime);
        // The trigger calendar is still built on today's real date, not on currentTime's date;
        // only the reference point moves.
        Calendar triggerTime = Calendar.getInstance();
        triggerTime.set(Calendar.HOUR_OF_DAY, getHourOfDay());
        triggerTime.set(Calendar.MINUTE, getMinute());
        return AlarmUtils.getNextTriggerDelay(getRepeatBit(), nowTime, triggerTime);
    }

    public TimeAlarm copyAlarm() throws CloneNotSupportedException {
        TimeAlarm cloneBean = (TimeAlarm) super.copy();
        return cloneBean;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
