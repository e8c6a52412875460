package com.fc.clock.bean;

import com.fc.clock.component.AppContext;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.controller.CalendarManager;
import com.fc.clock.utils.AlarmUtils;

import java.util.Calendar;
import java.util.List;

/**
 * A six-week by seven-day month grid. In each cell, selectedDay marks the requested day.
 */
public class MonthGrid {
    public AlarmFlags[][] cells = new AlarmFlags[6][7];
    public int firstDayIndex;
    public int lastDayIndex;
    public List<AlarmGroup> events;

    private boolean loaded;

    public MonthGrid() {
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                cells[i][j] = new AlarmFlags();
            }
        }
        loaded = false;
    }

    public void buildMonth(Calendar day) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Forces the calendar fields to be recomputed
        c.get(Calendar.DAY_OF_WEEK);
        int dayCount = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // fw leading cells belong to the previous month, so day N of this month sits at index fw +
        // N - 1. With fw 3, the 10th is index 12, which is row 1, column 5.
        int fw = getFirstWeekdayOffset(c);

        // Grid index of today, if today is in this month
        int todayIndex = -1;
        Calendar today = Calendar.getInstance();
        if (AlarmUtils.monthsBetween(c, today) == 0) {
            todayIndex = fw + today.get(Calendar.DAY_OF_MONTH) - 1;
        }

        // Grid index of the given day
        int selectedIndex = fw + day.get(Calendar.DAY_OF_MONTH) - 1;
        firstDayIndex = AlarmUtils.getEpochDay(c);
        lastDayIndex = firstDayIndex + dayCount - 1;

        // Fill in active range of this month
        int value = firstDayIndex - fw;
        c.add(Calendar.DAY_OF_MONTH, -fw);
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                cells[i][j].epochDay = value;
                cells[i][j].dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
                if (value < firstDayIndex || value > lastDayIndex) {
                    cells[i][j].inMonth = false;
                } else {
                    cells[i][j].inMonth = true;
                }
                cells[i][j].today = false;
                cells[i][j].selectedDay = false;
                c.add(Calendar.DATE, 1);
                value++;
            }
        }

        if (todayIndex != -1) {
            cells[todayIndex / 7][todayIndex % 7].today = true;
        }
        cells[selectedIndex / 7][selectedIndex % 7].selectedDay = true;

        // Load the events shown in the grid
        Calendar s = AlarmUtils.getDateAfterEpochDays(cells[0][0].epochDay);
        Calendar e = AlarmUtils.getDateAfterEpochDays(cells[5][6].epochDay);
        CalendarManager eventMgr = CalendarManager.getInstance();
        // Events cover the whole grid, including the neighbouring months' days. loaded is reset so
        // the next loadEvents() recomputes.
        events = eventMgr.getAlarmsBetween(s, e);
        loaded = false;
    }

    /**
     * Uses the configured first day of the week.
     *
     * @return how many days of the grid's first row come before the first day of this month
     */
    public static int getFirstWeekdayOffset(Calendar calendar) {
        Calendar myTime = (Calendar) calendar.clone();
        myTime.set(Calendar.DAY_OF_MONTH, 1);
        int cal_first_week_day = myTime.get(Calendar.DAY_OF_WEEK);
        int setting_week_day = AppSettings.getInstance(AppContext.getContext()).getCalendarWeekStart();
        if ((setting_week_day - cal_first_week_day) <= 0) {
            return cal_first_week_day - setting_week_day;
        } else {
            return cal_first_week_day - setting_week_day + 7;
        }
    }

    public AlarmFlags[][] getCells() {
        return cells;
    }

    public AlarmFlags[] getWeekRow(Calendar day) {
        int offset = getFirstWeekdayOffset(day);
        // Row index; the 31st with offset 6 gives (31 + 6 - 1) / 7 = 5, the last row.
        int weekOfMonth = (day.get(Calendar.DAY_OF_MONTH) + offset - 1) / 7;
        return cells[weekOfMonth];
    }

    public void loadEvents(boolean reload) {
        // Reuses the hasAlarm flags unless a reload is forced or buildMonth ran since the last
        // load.
        if (loaded && !reload) {
            return;
        }
        Calendar day = AlarmUtils.getDateAfterEpochDays(cells[0][0].epochDay);
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 7; ++j) {
                cells[i][j].hasAlarm =
                        CalendarManager.getInstance().hasAlarmOnDay(day, events);
                day.add(Calendar.DATE, 1);
            }
        }
        loaded = true;
    }
}
