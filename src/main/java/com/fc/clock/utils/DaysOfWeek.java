package com.fc.clock.utils;

import android.content.Context;

import com.fc.clock.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public final class DaysOfWeek {

    private static final int DAY_COUNT = 7;

    /* bit field of the repeat days: bit 0 is Monday ... bit 6 is Sunday,
     * 0x7f is every day, 0x80 means every month and 0x100 every year
     */
    private int bits;

    // returns what |calendarDay| is in the bit field
    private static int toBitIndex(int calendarDay) {
        // Calendar.SUNDAY (1) maps to 6 and MONDAY (2) maps to 0, so bit 0 is Monday.
        return (calendarDay + 5) % 7;
    }

    // returns what |bitIndex| in the bit field is as a calendar day
    private static int toCalendarDay(int bitIndex) {
        // Inverse of toBitIndex: 0 gives Calendar.MONDAY (2) and 6 gives SUNDAY (1).
        return ((bitIndex + 1) % 7) + 1;
    }

    public DaysOfWeek(int bits) {
        this.bits = bits;
    }

    /**
     * Return a collapsed summary of the active days in this week.
     *
     * @param context used to access string resources
     * @return "Every day", "Every month", "Every year", "Weekdays", "Weekends", or a string containing
     * each of the enabled days in Monday-Sunday order.
     */
    public String formatDays(Context context, boolean abbreviated) {
        return formatDays(context, abbreviated, false);
    }

    /**
     * The named cases need the exact value. Any other mix falls through to the day list.
     */
    private String formatDays(Context context, boolean abbreviated, boolean forceLongDayNames) {
        StringBuilder days = new StringBuilder();

        // No days.
        if (bits == 0) {
            return "";
        }

        // Every day.
        if (bits == 0x7f) {
            return context.getText(R.string.repeat_day).toString();
        }

        // Every month.
        if (bits == 0x80) {
            return context.getText(R.string.alarm_every_month).toString();
        }

        // Every year.
        if (bits == 0x100) {
            return context.getText(R.string.alarm_every_year).toString();
        }

        // Weekdays.
        if (bits == 0x1f) {
            return context.getText(R.string.alarm_every_weekday).toString();
        }

        // Weekends
        if (bits == 0x60) {
            return context.getText(R.string.alarm_every_weekend).toString();
        }

        // Count selected days
        int dayCount = 0, bits = this.bits;
        while (bits > 0) {
            if ((bits & 1) == 1) dayCount++;
            bits >>= 1;
        }

        // Create a list of the selected days. Prefer the
        // abbreviated day names when long names are not forced and
        // more than one day is selected.
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] dayList =
                (!forceLongDayNames && dayCount > 1)
                        ? dfs.getShortWeekdays()
                        : dfs.getWeekdays();

        // Selected days for display.
        for (int i = 0; i < DAY_COUNT; i++) {
            if ((this.bits & (1 << i)) != 0) {
                // DateFormatSymbols arrays are indexed by Calendar day with index 0 empty, hence
                // toCalendarDay.
                days.append(dayList[toCalendarDay(i)]);
                dayCount -= 1;
                if (dayCount > 0) days.append(",");
            }
        }

        return days.toString();
    }

    /**
     * True if alarm is active for the given day of the week.
     *
     * @param day bit index, 0 for Monday ... 6 for Sunday
     * @return true if the day is set
     */
    public boolean isSet(int day) {
        // day 0..6 tests a weekday. 7 and 8 land on the monthly (0x80) and yearly (0x100) bits.
        return (((1 << day) & bits) > 0);
    }

    public void setBits(int d) {
        bits = d;
    }

    public int getBits() {
        return bits;
    }

    public boolean isRepeating() {
        return bits != 0;
    }

    // returns number of days until the next day that this bit field is set, starting with today
    // today = 0, tomorrow = 1, ...
    public int daysUntilNext(Calendar c) {
        if (!isRepeating()) {
            return -1;
        }

        int currentBitIndex = 0;
        // Weekly case: returns 0 when today is set, up to 6 otherwise. Values above 0x7f other
        // than 0x80 and 0x100 skip every branch and return 0 at the end.
        if (this.getBits() <= 0x7f) {
            currentBitIndex = toBitIndex(c.get(Calendar.DAY_OF_WEEK));
            for (int i = 0; i < DAY_COUNT; i++) {
                if (!isSet((currentBitIndex + i) % DAY_COUNT)) {
                    continue;
                }
                return i;
            }
            return DAY_COUNT;
        } else if (this.getBits() == 0x80) {
            // Monthly case: returns 0 while c is still ahead of now. Otherwise a copy of c moves
            // on by whole months until it reaches now, and the whole days between are returned,
            // truncated.
            Calendar c2 = Calendar.getInstance();
            Calendar c1 = (Calendar) c.clone();
            if (c2.before(c)) {
                return 0;
            } else {
                while (c1.before(c2)) {
                    c1.add(Calendar.MONTH, 1);
                }
                return (int) ((c1.getTimeInMillis() - c.getTimeInMillis()) / 1000 / 60 / 60 / 24);
            }
        } else if (this.getBits() == 0x100) {
            // Yearly case: same as monthly, stepping one year at a time.
            Calendar c2 = Calendar.getInstance();
            Calendar c1 = (Calendar) c.clone();
            if (c2.before(c)) {
                return 0;
            } else {
                while (c1.before(c2)) {
                    c1.add(Calendar.YEAR, 1);
                }
                return (int) ((c1.getTimeInMillis() - c.getTimeInMillis()) / 1000 / 60 / 60 / 24);
            }
        }
        return 0;
    }

    public boolean isAlarmDay(Calendar c) {
        if (!isRepeating()) {
            return false;
        }
        // Monthly and yearly alarms treat every date as an alarm day; only weekday bits look at c.
        if (this.getBits() == 0x100) {
            return true;
        }
        if (this.getBits() == 0x80) {
            return true;
        }
        int targetbit_tag = toBitIndex(c.get(Calendar.DAY_OF_WEEK));
        return isSet(targetbit_tag);
    }

    @Override
    public String toString() {
        return "DaysOfWeek{" +
                "mBitSet=" + bits +
                '}';
    }
}
