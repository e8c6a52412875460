/*
 * Plain holder of per-day display flags: epoch day, day of month, today, in-month, selected and
 * has-alarm.
 */
package com.fc.clock.bean;

public class AlarmFlags {
    public int epochDay;
    public int dayOfMonth;
    public boolean today;
    public boolean inMonth;
    public boolean selectedDay;
    public boolean hasAlarm;
}
