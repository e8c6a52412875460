/*
 * Turns a parsed EventRecurrence into a localized summary of its daily, weekly, monthly or yearly
 * repetition, optionally followed by its end condition. getRepeatText picks the text for the
 * frequency. formatWeekDay and toDayOfWeek turn recurrence day flags into Calendar days for
 * DateUtils names. loadNthWeekNames fills a static cache of nth-weekday string arrays, which
 * getRepeatText reads right after loading it.
 */
package com.fc.clock.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.TimeFormatException;

import com.fc.clock.R;

import java.util.Calendar;

public class RecurrenceFormatter {
    /**
     * The cache is indexed first by week day (0 Sunday to 6 Saturday), then by week of month. Rows
     * are loaded on demand and kept in static fields for the life of the process.
     */
    private static String[][] nthWeekNames;
    private static int[] nthWeekArrayIds;

    public static String getRepeatText(Context context, Resources res, EventRecurrence recur,
                                       boolean includeEndString) {
        // The end text is built first and appended to every frequency string. With both until and
        // count set, both phrases are appended in that order. An until value that fails to parse
        // is skipped without an error.
        String endString = "";
        if (includeEndString) {
            StringBuilder sb = new StringBuilder();
            if (recur.until != null) {
                try {
                    Time endDate = new Time();
                    endDate.parse(recur.until);
                    String endDateString = DateUtils.formatDateTime(context, endDate.toMillis(false),
                            DateUtils.FORMAT_NUMERIC_DATE);
                    sb.append(res.getString(R.string.endByDate, endDateString));
                } catch (TimeFormatException e) {
                }
            }
            if (recur.count > 0) {
                sb.append(res.getQuantityString(R.plurals.endByCount, recur.count, recur.count));
            }
            endString = sb.toString();
        }
        // An interval of 0, 1 or a negative value is treated as 1 before the plural form is
        // chosen.
        int interval = recur.interval;
        if (interval <= 1) {
            interval = 1;
        }
        switch (recur.freq) {
            case EventRecurrence.DAILY:
                return res.getQuantityString(R.plurals.daily, interval, interval) + endString;
            case EventRecurrence.WEEKLY: {
                if (recur.repeatsOnWeekdays()) {
                    return res.getString(R.string.every_weekday) + endString;
                }
                // One selected day is spelled with the long name and several with the medium name,
                // joined with ", ". For example, byday MO, WE, FR gives a list like "Mon, Wed,
                // Fri". The last day is appended outside the loop so no trailing separator
                // remains.
                int dayDiplayNameStyle = recur.bydayCount == 1 ?
                        DateUtils.LENGTH_LONG : DateUtils.LENGTH_MEDIUM;
                String monthDayString = null;
                StringBuilder conjSb = new StringBuilder();
                if (recur.bydayCount > 0) {
                    int count = recur.bydayCount - 1;
                    for (int i = 0; i < count; i++) {
                        conjSb.append(formatWeekDay(recur.byday[i], dayDiplayNameStyle)).
                                append(", ");
                    }
                    conjSb.append(formatWeekDay(recur.byday[count], dayDiplayNameStyle));

                } else {
                    // With no byday entries the start date's week day is used instead, and without
                    // a start date the method returns null.
                    if (recur.startDate == null) {
                        return null;
                    }
                    int weekDayInt = EventRecurrence.timeDayToDayFlag(recur.startDate.weekDay);
                    conjSb.append(formatWeekDay(weekDayInt, DateUtils.LENGTH_LONG));
                }
                monthDayString = conjSb.toString();
                return res.getQuantityString(R.plurals.weekly, interval, interval, monthDayString)
                        + endString;
            }
            case EventRecurrence.MONTHLY:
                // Only a single byday entry adds the nth-week suffix, and that suffix comes from
                // the start date, not from byday. Example: monthDay 15 gives week (15-1)/7 = 2,
                // the third entry of that weekday's array.
                if (recur.bydayCount == 1) {
                    int weekDay = recur.startDate.weekDay;
                    loadNthWeekNames(res, weekDay);
                    int week = (recur.startDate.monthDay - 1) / 7;
                    return res.getString(R.string.monthly) + " (" + nthWeekNames[weekDay][week] + ")"
                            + endString;
                }

                return res.getString(R.string.monthly) + endString;
            case EventRecurrence.YEARLY:
                return res.getString(R.string.yearly_plain) + endString;
        }
        // Any frequency other than the four handled above yields null.
        return null;
    }

    /**
     * Loads localized "nth week of month" names for the given week day.
     *
     * @param weekDayNum week day, 0 for Sunday ... 6 for Saturday
     */
    private static void loadNthWeekNames(Resources res, int weekDayNum) {
        // The id table is built on the first call only, and each weekday's names are read from
        // resources once and reused afterwards.
        if (nthWeekArrayIds == null) {
            nthWeekArrayIds = new int[7];
            nthWeekArrayIds[0] = R.array.repeat_by_nth_sun;
            nthWeekArrayIds[1] = R.array.repeat_by_nth_mon;
            nthWeekArrayIds[2] = R.array.repeat_by_nth_tues;
            nthWeekArrayIds[3] = R.array.repeat_by_nth_wed;
            nthWeekArrayIds[4] = R.array.repeat_by_nth_thurs;
            nthWeekArrayIds[5] = R.array.repeat_by_nth_fri;
            nthWeekArrayIds[6] = R.array.repeat_by_nth_sat;
        }
        if (nthWeekNames == null) {
            nthWeekNames = new String[nthWeekArrayIds.length][];
        }
        if (nthWeekNames[weekDayNum] == null) {
            nthWeekNames[weekDayNum] = res.getStringArray(nthWeekArrayIds[weekDayNum]);
        }
    }

    /**
     * Returns a string describing the given day of week.
     *
     * @param day         day flag, 65536 for Sunday ... 4194304 for Saturday
     * @param dayStyle    style of formatted output. Possible values are
     *                    {@link DateUtils#LENGTH_LONG},
     *                    {@link DateUtils#LENGTH_MEDIUM},
     *                    {@link DateUtils#LENGTH_SHORT},
     *                    {@link DateUtils#LENGTH_SHORTER},
     *                    {@link DateUtils#LENGTH_SHORTEST}.
     * @return day of week as a string formatted per given style
     */
    private static String formatWeekDay(int day, int dayStyle) {
        return DateUtils.getDayOfWeekString(toDayOfWeek(day), dayStyle);
    }

    /**
     * Converts a day flag into a {@link Calendar} day of week.
     *
     * @param day day flag, 65536 for Sunday ... 4194304 for Saturday
     * @return day compatible with {@link Calendar} conventions
     */
    private static int toDayOfWeek(int day) {
        switch (day) {
            case EventRecurrence.SU:
                return Calendar.SUNDAY;
            case EventRecurrence.MO:
                return Calendar.MONDAY;
            case EventRecurrence.TU:
                return Calendar.TUESDAY;
            case EventRecurrence.WE:
                return Calendar.WEDNESDAY;
            case EventRecurrence.TH:
                return Calendar.THURSDAY;
            case EventRecurrence.FR:
                return Calendar.FRIDAY;
            case EventRecurrence.SA:
                return Calendar.SATURDAY;
            default:
                // Any value other than the seven day flags throws here. formatWeekDay does not
                // catch it, so a bad byday entry propagates out of getRepeatText.
                throw new IllegalArgumentException("bad day argument: " + day);
        }
    }
}
