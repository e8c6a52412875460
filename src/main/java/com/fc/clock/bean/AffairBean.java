/*
 * Models a time-of-day alarm row. Its column list tells the base class which fields to query. The
 * trigger methods pass the stored hour, minute and repeat bits to AlarmUtils.getNextTriggerDelay.
 * Both clone and copy go through copyAffair, which relies on the base copy for all shared fields.
 */
package com.fc.clock.bean;

import com.fc.clock.utils.AlarmUtils;

import java.util.Calendar;

public class AffairBean extends BaseBean {

    /**
     * Handed to setQueryColumns in initialize, so the names must match the stored schema exactly,
     * including the spelling "repeate_bit".
     */
    public static final String[] columnNames = {
            "_id",
            "hour",
            "minutes",
            "enabled",
            "vibrate",
            "label",
            "ringtone",
            "repeate_bit",
            "alarm_type",
            "snooze_state",
            "ringtone_length_mode",
            "remind_mode",
            "snoozeTimes",
            "shareSenderID"
    };

    /**
     * A new bean starts with 3. copyAffair does not assign it, so a copy carries it only as far as
     * the base copy does.
     */
    private int mSnoozeTimes = 3;

    /**
     * clone and copy both return copyAffair, so callers get the same AffairBean whichever entry
     * point they use.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyAffair();
    }

    @Override
    public BaseBean copy() throws CloneNotSupportedException {
        return copyAffair();
    }

    public AffairBean() {

    }

    public int getSnoozeTimes() {
        return mSnoozeTimes;
    }

    public void setSnoozeTimes(int mSnoozeTimes) {
        this.mSnoozeTimes = mSnoozeTimes;
    }

    @Override
    void initialize() {
        setQueryColumns(columnNames);
    }

    /**
     * Uses a calendar for today with the stored hour and minute. Seconds and milliseconds keep the
     * values of the current instant.
     */
    @Override
    public long getTriggerTime() {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, getHourOfDay());
        calendar.set(Calendar.MINUTE, getMinute());
        return AlarmUtils.getNextTriggerDelay(getRepeatBit(), now, calendar);
    }

    /**
     * Works like getTriggerTime but measures from currentTime, so AlarmGroup.getNextAlarm can
     * compare several alarms against one instant. The target calendar still starts from today, not
     * from the date of currentTime.
     */
    @Override
    public long computeNextTime(long currentTime) {
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(currentTime);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, getHourOfDay());
        calendar.set(Calendar.MINUTE, getMinute());
        return AlarmUtils.getNextTriggerDelay(getRepeatBit(), currentCal, calendar);
    }

    public AffairBean copyAffair() throws CloneNotSupportedException {
        AffairBean affairBean = (AffairBean) super.copy();
        return affairBean;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("AffairDataBean{");
        result.append("mSnoozeState=").append(snooze);
        result.append("mSnoozeTimes=").append(mSnoozeTimes);
        result.append("}").append(super.toString());
        return result.toString();
    }

}
