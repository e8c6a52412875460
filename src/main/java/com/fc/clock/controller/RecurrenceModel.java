package com.fc.clock.controller;

import android.text.format.Time;

import java.util.Arrays;

/**
 * The repeat rule of a calendar alarm in the form the edit screens use. CalendarManager turns it
 * into an {@link com.fc.clock.utils.EventRecurrence} (buildRecurrence) and back (parseRecurrence).
 */
public class RecurrenceModel {
    /** 0 does not repeat, 1 repeats. */
    public int enabled = 0;
    /** 0 daily, 1 weekly, 2 monthly, 3 yearly. */
    public int frequency = 0;
    public int interval = 1;
    /** 0 never ends, 1 ends on endDate, 2 ends after count occurrences. */
    public int endType = 0;
    public Time endDate;
    public int count = 0;
    /** Weekly days, indexed 0 Sunday .. 6 Saturday. */
    public boolean[] weekdays = new boolean[7];
    /** Monthly: 0 on monthDay, 1 on the nthWeek-th nthWeekday. */
    public int monthlyType = 0;
    public int monthDay = 0;
    public int nthWeekday = 0;
    public int nthWeek = 0;

    @Override
    public String toString() {
        return "Model [enabled=" + enabled + ", frequency=" + frequency + ", interval=" + interval
                + ", endType=" + endType + ", endDate=" + (endDate == null ? null : endDate.format2445())
                + ", count=" + count + ", weekdays=" + Arrays.toString(weekdays)
                + ", monthlyType=" + monthlyType + ", monthDay=" + monthDay
                + ", nthWeekday=" + nthWeekday + ", nthWeek=" + nthWeek + "]";
    }
}
