/*
 * Tracks, for each of 13 prompts numbered 0 to 12, how many more times it should appear, stored in
 * the "prompt_sp" preferences under the matching entry of keys. Counts are cached in counts, where
 * -1 means not yet read. The first getCount for an index reads preferences, and if nothing is
 * stored it takes the value from defaultCounts and saves it. shouldShow, decrement and increment
 * all go through getCount, and setCount updates the cache and preferences together.
 */
package com.fc.clock.controller;

import com.fc.clock.app.AppApplication;
import com.fc.clock.prefs.AppPreferences;

public class PromptCounter {
    private static final String TAG = "a";
    private int[] defaultCounts = new int[]{1, 1, 1, 1, 1, 0, 1, 1, 1, 7, 1, 1, 1};
    /**
     * Index 4 starts at 0 when the permission is missing, so it is never read from preferences and
     * shouldShow is false for it until setCount or increment changes it.
     */
    private int[] counts = new int[]{-1, -1, -1, -1, AppApplication.hasPermission() ? -1 : 0, -1, -1, -1, -1, -1, -1, -1, -1};
    private long[] times = new long[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    private String[] keys = new String[]{"permanent_notifacation", "first_run_alarm_notificaiton", "bedsideclock_exti", "main_layout_click_calendar", "promptstr_preset_guide", "promptstr_bedside_tip", "promptstr_theme_tip", "promptstr_alarm_warm", "promptstr_switch_theme", "promptstr_switch_theme_count", "promptstr_bedside_sleep", "promptstr_switch_app", "promptstr_open_app"};
    private AppPreferences prefs = AppPreferences.getInstance("prompt_sp");

    private PromptCounter() {
        // All four arrays are indexed in parallel, so each must hold exactly 13 entries; an index
        // outside 0 to 12 fails with an array bounds exception.
        if (defaultCounts.length != 13)
            throw new IllegalStateException("mPromptDefaultCount length " + defaultCounts.length + " should be 13");
        if (counts.length != 13)
            throw new IllegalStateException("mPromptToCount length " + counts.length + " should be 13");
        if (keys.length != 13)
            throw new IllegalStateException("mPromptToKey length " + keys.length + " should be 13");
        if (times.length != 13)
            throw new IllegalStateException("mPromptToKey length " + keys.length + " should be 13");
    }

    public static PromptCounter getInstance() {
        return InstanceHolder.instance;
    }

    private int getDefaultCount(int index) {
        return defaultCounts[index];
    }

    private String getKey(int index) {
        return keys[index];
    }

    /**
     * For example, on the first call for index 9, preferences return -1, so the default 7 is taken
     * and saved; a decrement then stores 6.
     */
    public int getCount(int which) {
        int value = counts[which];
        if (value == -1) {
            value = loadCount(which);
            counts[which] = value;
        }
        return value;
    }

    private int loadCount(int which) {
        String key = getKey(which);
        int value = prefs.getInt(key, -1);
        if (value == -1) {
            value = getDefaultCount(which);
            setCount(which, value);
        }
        return value;
    }

    public boolean shouldShow(final int which) {
        int count = getCount(which);
        // A count of -2 shows every time, and decrement leaves it unchanged because it stops at
        // zero or below.
        return count == -2 || count > 0;
    }

    public void decrement(final int which) {
        int count = getCount(which);
        if (count <= 0) return;
        count--;
        setCount(which, count);
    }

    public void setCount(int which, int count) {
        counts[which] = count;
        prefs.putInt(getKey(which), count);
    }

    public void increment(final int which) {
        int count = getCount(which);
        setCount(which, count + 1);
    }

    private static class InstanceHolder {
        /**
         * Built when getInstance first touches InstanceHolder; JVM class initialisation makes that
         * happen once.
         */
        private static final PromptCounter instance = new PromptCounter();
    }
}
