/*
 * Models a dated agenda entry. Besides hour and minute it stores year, month and day, an
 * ahead-reminder mode and a custom action text. The trigger methods build a full date from these
 * fields and pass it, with the repeat bits, to AlarmUtils.getNextTriggerDelay. copyAgenda extends
 * the base copy with the two fields this class adds, and clone and copy both return it.
 */
package com.fc.clock.bean;

import com.fc.clock.utils.AlarmUtils;

import java.util.Calendar;

public class AgendaBean extends BaseBean {

    /**
     * Passed to setQueryColumns by initialize. Unlike the affair columns it includes the date
     * fields, alarm_describe, aheadReminderMode and custom_action.
     */
    public static final String[] columnNames = {
            "_id",
            "year",
            "month",
            "day",
            "hour",
            "minutes",
            "enabled",
            "vibrate",
            "label",
            "ringtone",
            "repeate_bit",
            "alarm_type",
            "alarm_describe",
            "aheadReminderMode",
            "snooze_state",
            "ringtone_length_mode",
            "remind_mode",
            "custom_action",
            "shareSenderID"};

    /**
     * 事务的提前提醒模式
     */
    private int mAheadState = 0;

    /**
     * 事务的自定义动作描述
     */
    private String mCustomAction = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyAgenda();
    }

    @Override
    public BaseBean copy() throws CloneNotSupportedException {
        return copyAgenda();
    }

    public AgendaBean() {
    }

    public int getAheadState() {
        return mAheadState;
    }

    public void setAheadState(int aheadState) {
        this.mAheadState = aheadState;
    }

    public String getCustomAction() {
        return mCustomAction;
    }

    public void setCustomAction(String customAction) {
        this.mCustomAction = customAction;
    }

    @Override
    void initialize() {
        setQueryColumns(columnNames);
    }

    /**
     * A stored year of 0 leaves the current year in place. The month is stored 1-based, so a
     * stored 3 becomes Calendar index 2 (March). Without the minus one every entry would land a
     * month late.
     */
    @Override
    public long getTriggerTime() {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        if (getYear() != 0)
            calendar.set(Calendar.YEAR, getYear());
        calendar.set(Calendar.DAY_OF_MONTH, getDayOfMonth());
        calendar.set(Calendar.MONTH, getMonth() - 1);
        calendar.set(Calendar.HOUR_OF_DAY, getHourOfDay());
        calendar.set(Calendar.MINUTE, getMinute());
        return AlarmUtils.getNextTriggerDelay(getRepeatBit(), now, calendar);
    }

    /**
     * Builds the same date as getTriggerTime, but the reference instant is currentTime rather than
     * now, so several entries can be compared at one moment.
     */
    @Override
    public long computeNextTime(long currentTime) {
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(currentTime);
        Calendar calendar = Calendar.getInstance();
        if (getYear() != 0)
            calendar.set(Calendar.YEAR, getYear());
        calendar.set(Calendar.DAY_OF_MONTH, getDayOfMonth());
        calendar.set(Calendar.MONTH, getMonth() - 1);
        calendar.set(Calendar.HOUR_OF_DAY, getHourOfDay());
        calendar.set(Calendar.MINUTE, getMinute());
        return AlarmUtils.getNextTriggerDelay(getRepeatBit(), currentCal, calendar);
    }

    /**
     * The base copy covers the shared fields. The ahead mode and the custom action are assigned
     * here, and the action string is shared by reference, which is harmless because strings are
     * immutable.
     */
    public AgendaBean copyAgenda() throws CloneNotSupportedException {
        AgendaBean agendaBean = (AgendaBean) super.copy();
        agendaBean.mAheadState = mAheadState;
        agendaBean.mCustomAction = getCustomAction();
        return agendaBean;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("AgendaDataBean{");
        result.append("mAheadState=").append(mAheadState);
        result.append("CustomAction=").append(mCustomAction);
        result.append("}").append(super.toString());
        return result.toString();
    }

}
