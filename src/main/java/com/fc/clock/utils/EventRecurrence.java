/*
 * Keeps one recurrence rule in public fields: frequency, end, count, interval, week start, and BY
 * lists each paired with a count of used entries. parse() clears the fields, then fills them from
 * "KEY=value" parts and checks their ranges; toString() rebuilds a rule from the fields in a fixed
 * order. Days are stored as the flag SU shifted left by the day index. toString writes list
 * entries by their counts, not by array lengths, so code that fills an array by hand must also set
 * its count.
 */
package com.fc.clock.utils;

import android.text.TextUtils;
import android.text.format.Time;

/**
 * An iCalendar (RFC 5545) RRULE as the calendar provider stores it: parse() reads a rule such as
 * "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;UNTIL=20201231T000000Z", toString() writes it back.
 * Frequencies are 1 secondly .. 7 yearly; days are flags, 65536 for Sunday .. 4194304 for Saturday.
 */
public class EventRecurrence {
    public static final int SECONDLY = 1;
    public static final int MINUTELY = 2;
    public static final int HOURLY = 3;
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    public static final int YEARLY = 7;

    public static final int SU = 0x10000;
    public static final int MO = 0x20000;
    public static final int TU = 0x40000;
    public static final int WE = 0x80000;
    public static final int TH = 0x100000;
    public static final int FR = 0x200000;
    public static final int SA = 0x400000;

    /**
     * The index equals the frequency constant; slot 0 is null, so a freq of 0 means unset.
     */
    private static final String[] FREQ_NAMES = {
            null, "SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY"
    };
    /**
     * Indexed by day index, in the same order as the flags SU to SA.
     */
    private static final String[] DAY_NAMES = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    /** The event's start, used where the rule leaves the day out. */
    public Time startDate;
    public int freq;
    /**
     * Kept as the raw text of the rule and never checked.
     */
    public String until;
    /**
     * For count, interval and wkst, 0 means not given, and toString leaves them out.
     */
    public int count;
    public int interval;
    public int wkst;

    public int[] bysecond;
    public int bysecondCount;
    public int[] byminute;
    public int byminuteCount;
    public int[] byhour;
    public int byhourCount;
    /**
     * Day flags, parallel to bydayNum, whose 0 means every such day; "-1SU" gives SU here and -1
     * there.
     */
    public int[] byday;
    public int[] bydayNum;
    public int bydayCount;
    public int[] bymonthday;
    public int bymonthdayCount;
    public int[] byyearday;
    public int byyeardayCount;
    public int[] byweekno;
    public int byweeknoCount;
    public int[] bymonth;
    public int bymonthCount;
    public int[] bysetpos;
    public int bysetposCount;

    /**
     * Unchecked, so callers of parse need no throws clause.
     */
    public static class InvalidFormatException extends RuntimeException {
        public InvalidFormatException(String s) {
            super(s);
        }
    }

    /** Day flag of a day index, 0 Sunday .. 6 Saturday. */
    public static int toDayCode(int index) {
        if (index < 0 || index > 6) {
            throw new IllegalArgumentException("bad day index: " + index);
        }
        // Example: index 3 gives 0x10000 << 3 = 0x80000, which is WE.
        return SU << index;
    }

    /** Day index, 0 Sunday .. 6 Saturday, of a day flag. */
    public static int toDayIndex(int dayCode) {
        // Only a single flag matches; a combined mask such as MO|WE throws.
        for (int i = 0; i < 7; i++) {
            if ((SU << i) == dayCode) {
                return i;
            }
        }
        throw new IllegalArgumentException("bad day code: " + dayCode);
    }

    /** Day flag of a {@link Time#weekDay} (0 Sunday .. 6 Saturday). */
    public static int timeDayToDayFlag(int weekDay) {
        return toDayCode(weekDay);
    }

    public void setStartDate(Time startDate) {
        this.startDate = startDate;
    }

    /** True for a weekly rule on exactly Monday to Friday with no nth numbers. */
    public boolean repeatsOnWeekdays() {
        // Requires exactly five entries; a duplicate such as MO,MO,TU,WE,TH leaves out FR and
        // gives false.
        if (freq != WEEKLY || bydayCount != 5) {
            return false;
        }
        int mask = 0;
        for (int i = 0; i < bydayCount; i++) {
            // bydayNum may be null when byday was filled by hand.
            if (bydayNum != null && bydayNum[i] != 0) {
                return false;
            }
            mask |= byday[i];
        }
        return mask == (MO | TU | WE | TH | FR);
    }

    /**
     * Reads an RRULE (an optional "RRULE:" prefix is allowed). Parts this class does not know are
     * skipped; a bad value throws {@link InvalidFormatException}.
     */
    public void parse(String recur) {
        // Resets first so values from an earlier parse do not leak; old arrays remain, but their
        // counts become zero.
        resetFields();
        if (TextUtils.isEmpty(recur)) {
            return;
        }
        String rule = recur.trim();
        // The prefix is matched ignoring case; substring(6) removes those six characters.
        if (rule.toUpperCase().startsWith("RRULE:")) {
            rule = rule.substring(6);
        }
        // Empty parts, such as one from a trailing ";", are skipped.
        for (String part : rule.split(";")) {
            if (part.length() == 0) {
                continue;
            }
            int eq = part.indexOf('=');
            // An index of 0 means an empty key, as in "=WEEKLY", which is also rejected.
            if (eq <= 0) {
                throw new InvalidFormatException("Missing '=' in " + part);
            }
            // Keys ignore case; values keep theirs, since the value parsers compare ignoring case
            // and UNTIL is stored as given.
            String key = part.substring(0, eq).toUpperCase();
            String value = part.substring(eq + 1);
            // A key given twice keeps its last value.
            switch (key) {
                case "FREQ":
                    freq = parseFreq(value);
                    break;
                case "UNTIL":
                    until = value;
                    break;
                case "COUNT":
                    // COUNT and INTERVAL must be at least 1, so "0" throws.
                    count = parseInt(value, 1, Integer.MAX_VALUE);
                    break;
                case "INTERVAL":
                    interval = parseInt(value, 1, Integer.MAX_VALUE);
                    break;
                case "WKST":
                    wkst = toDayCode(dayIndexOf(value));
                    break;
                case "BYDAY":
                    parseByDay(value);
                    break;
                case "BYMONTHDAY":
                    bymonthday = parseList(value, -31, 31, false);
                    bymonthdayCount = bymonthday.length;
                    break;
                case "BYMONTH":
                    bymonth = parseList(value, 1, 12, false);
                    bymonthCount = bymonth.length;
                    break;
                case "BYYEARDAY":
                    byyearday = parseList(value, -366, 366, false);
                    byyeardayCount = byyearday.length;
                    break;
                case "BYWEEKNO":
                    byweekno = parseList(value, -53, 53, false);
                    byweeknoCount = byweekno.length;
                    break;
                case "BYHOUR":
                    // Hours, minutes and seconds may be 0; the day, week, month and position lists
                    // reject 0 through parseList.
                    byhour = parseList(value, 0, 23, true);
                    byhourCount = byhour.length;
                    break;
                case "BYMINUTE":
                    byminute = parseList(value, 0, 59, true);
                    byminuteCount = byminute.length;
                    break;
                case "BYSECOND":
                    bysecond = parseList(value, 0, 59, true);
                    bysecondCount = bysecond.length;
                    break;
                case "BYSETPOS":
                    bysetpos = parseList(value, -366, 366, false);
                    bysetposCount = bysetpos.length;
                    break;
                default:
                    break;
            }
        }
        // Checked after every part is read, so FREQ may appear anywhere in the rule.
        if (freq == 0) {
            throw new InvalidFormatException("Must specify a FREQ value");
        }
    }

    private void resetFields() {
        freq = 0;
        until = null;
        count = 0;
        interval = 0;
        wkst = 0;
        bysecondCount = byminuteCount = byhourCount = bydayCount = bymonthdayCount = 0;
        byyeardayCount = byweeknoCount = bymonthCount = bysetposCount = 0;
    }

    private static int parseFreq(String value) {
        // Starts at 1 to skip the null slot.
        for (int i = 1; i < FREQ_NAMES.length; i++) {
            if (FREQ_NAMES[i].equalsIgnoreCase(value)) {
                return i;
            }
        }
        throw new InvalidFormatException("Invalid FREQ value: " + value);
    }

    private static int dayIndexOf(String name) {
        for (int i = 0; i < DAY_NAMES.length; i++) {
            if (DAY_NAMES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        throw new InvalidFormatException("Invalid day: " + name);
    }

    private static int parseInt(String value, int min, int max) {
        try {
            // trim allows spaces around a number, so " 2" parses as 2.
            int v = Integer.parseInt(value.trim());
            // This exception is not a NumberFormatException, so the catch below lets it through
            // with its own message.
            if (v < min || v > max) {
                throw new InvalidFormatException("Value out of range: " + value);
            }
            return v;
        } catch (NumberFormatException e) {
            throw new InvalidFormatException("Invalid integer: " + value);
        }
    }

    private static int[] parseList(String value, int min, int max, boolean zeroAllowed) {
        // A list with an empty item, such as "1,,2", fails in parseInt, and so does an empty
        // value.
        String[] items = value.split(",");
        int[] result = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = parseInt(items[i], min, max);
            if (!zeroAllowed && result[i] == 0) {
                throw new InvalidFormatException("Zero is not allowed: " + value);
            }
        }
        return result;
    }

    /** BYDAY items are an optional signed week number and a two-letter day, e.g. "-1SU". */
    private void parseByDay(String value) {
        String[] items = value.split(",");
        byday = new int[items.length];
        bydayNum = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            if (item.length() < 2) {
                throw new InvalidFormatException("Invalid BYDAY value: " + value);
            }
            // Everything before the last two characters: "-1SU" splits into "-1" and "SU", while
            // "MO" leaves an empty number.
            String num = item.substring(0, item.length() - 2);
            byday[i] = toDayCode(dayIndexOf(item.substring(item.length() - 2)));
            // A leading "+" is removed before parsing, so "+2MO" gives 2.
            bydayNum[i] = num.length() == 0 ? 0 : parseInt(num.startsWith("+") ? num.substring(1) : num, -53, 53);
            // A number that is present must not be zero, so "0MO" is rejected.
            if (num.length() > 0 && bydayNum[i] == 0) {
                throw new InvalidFormatException("Invalid BYDAY value: " + value);
            }
        }
        // Set only after every item is valid, so a failing item leaves the count from before.
        bydayCount = items.length;
    }

    private static void appendList(StringBuilder s, String key, int[] values, int count) {
        // A count of 0 writes nothing, so arrays left over from an earlier parse are ignored.
        if (count <= 0) {
            return;
        }
        s.append(';').append(key).append('=');
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                s.append(',');
            }
            s.append(values[i]);
        }
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("FREQ=");
        // A freq of 0 or out of range writes "FREQ=" with no name.
        if (freq > 0 && freq < FREQ_NAMES.length) {
            s.append(FREQ_NAMES[freq]);
        }
        if (wkst != 0) {
            // toDayIndex throws when wkst is not a single day flag.
            s.append(";WKST=").append(DAY_NAMES[toDayIndex(wkst)]);
        }
        if (!TextUtils.isEmpty(until)) {
            s.append(";UNTIL=").append(until);
        }
        if (count != 0) {
            s.append(";COUNT=").append(count);
        }
        if (interval != 0) {
            s.append(";INTERVAL=").append(interval);
        }
        if (bydayCount > 0) {
            s.append(";BYDAY=");
            for (int i = 0; i < bydayCount; i++) {
                if (i > 0) {
                    s.append(',');
                }
                // The number is written signed without "+": -1 gives "-1SU" and 2 gives "2MO".
                if (bydayNum != null && bydayNum[i] != 0) {
                    s.append(bydayNum[i]);
                }
                s.append(DAY_NAMES[toDayIndex(byday[i])]);
            }
        }
        // The order is fixed and parts not understood are dropped, so
        // "FREQ=WEEKLY;BYDAY=MO;INTERVAL=2" comes back as "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO".
        appendList(s, "BYMONTHDAY", bymonthday, bymonthdayCount);
        appendList(s, "BYMONTH", bymonth, bymonthCount);
        appendList(s, "BYYEARDAY", byyearday, byyeardayCount);
        appendList(s, "BYWEEKNO", byweekno, byweeknoCount);
        appendList(s, "BYHOUR", byhour, byhourCount);
        appendList(s, "BYMINUTE", byminute, byminuteCount);
        appendList(s, "BYSECOND", bysecond, bysecondCount);
        appendList(s, "BYSETPOS", bysetpos, bysetposCount);
        return s.toString();
    }
}
