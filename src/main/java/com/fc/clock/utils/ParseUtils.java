/*
 * Converts text values that may be absent into Java types. Null and the empty string count as
 * missing and map to null, 0, false or a default supplied by the caller.
 */
package com.fc.clock.utils;

import android.graphics.Color;

public class ParseUtils {
    public static String nullIfEmpty(String s) {
        if (s == null) {
            return null;
        }
        if (s.length() == 0) {
            return null;
        }
        return s;
    }

    /**
     * Only null and empty input are guarded. Text that Integer.parseInt rejects, such as "abc",
     * still throws NumberFormatException, and parseFloat behaves the same way.
     */
    public static int parseInt(String s) {
        if (s == null) {
            return 0;
        }
        if (s.length() == 0) {
            return 0;
        }
        return Integer.parseInt(s);
    }

    public static float parseFloat(String s) {
        if (s == null) {
            return 0;
        }
        if (s.length() == 0) {
            return 0;
        }
        return Float.parseFloat(s);
    }

    /**
     * The match is exact and case-sensitive: "1", "true" and "TRUE" give true, while "True" or
     * "yes" give false.
     */
    public static boolean parseBoolean(String s) {
        if (s == null) {
            return false;
        }
        return s.equals("1")
                || s.equals("true")
                || s.equals("TRUE");
    }

    /**
     * Unparseable text yields 0, the same int as a fully transparent colour, so a failure cannot
     * be told apart from that colour. parseColorOr returns the caller's default instead.
     */
    public static int parseColor(String s) {
        if (s == null) {
            return 0;
        }
        if (s.length() == 0) {
            return 0;
        }
        int result = 0;
        try {
            result = Color.parseColor(s);
        } catch (IllegalArgumentException e) {
            // Invalid color error
        }
        return result;
    }

    public static int parseColorOr(String s, int def) {
        if (s == null) {
            return def;
        }
        if (s.length() == 0) {
            return def;
        }
        int result = def;
        try {
            result = Color.parseColor(s);
        } catch (IllegalArgumentException e) {
            // Invalid color error
        }
        return result;
    }
}
