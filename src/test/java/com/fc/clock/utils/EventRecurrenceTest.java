package com.fc.clock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.fc.clock.bean.CalendarAlarm;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventRecurrenceTest {
    @Test
    public void rulesOfTheCalendarProviderParseAndWriteBack() {
        EventRecurrence r = new EventRecurrence();
        r.parse("FREQ=MONTHLY;INTERVAL=2;BYDAY=-1SU;UNTIL=20271231T000000Z");
        assertEquals(EventRecurrence.MONTHLY, r.freq);
        assertEquals(2, r.interval);
        assertEquals(1, r.bydayCount);
        assertEquals(EventRecurrence.SU, r.byday[0]);
        assertEquals(-1, r.bydayNum[0]);
        assertEquals("FREQ=MONTHLY;UNTIL=20271231T000000Z;INTERVAL=2;BYDAY=-1SU", r.toString());

        r.parse("RRULE:FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR;COUNT=10");
        assertTrue(r.repeatsOnWeekdays());
        assertEquals(10, r.count);
        assertEquals(0, r.interval);
        r.parse("FREQ=WEEKLY;BYDAY=MO,WE");
        assertFalse(r.repeatsOnWeekdays());
        assertEquals(3, EventRecurrence.toDayIndex(EventRecurrence.toDayCode(3)));
    }

    @Test
    public void badRulesAreRefused() {
        String[] bad = {"INTERVAL=2", "FREQ=SOMETIMES", "FREQ=DAILY;COUNT=x", "FREQ=WEEKLY;BYDAY=XX",
                "FREQ=MONTHLY;BYMONTHDAY=0"};
        for (String rule : bad) {
            try {
                new EventRecurrence().parse(rule);
                fail(rule);
            } catch (EventRecurrence.InvalidFormatException expected) {
            }
        }
    }

    @Test
    public void aWeeklyEventCountsTheDaysPassedThisWeek() {
        // Every day of the week, from a Monday at 10:00; on Wednesday at 12:00 of that week at
        // least Monday and Tuesday have passed.
        CalendarAlarm alarm = new CalendarAlarm();
        alarm.recurrenceModel.enabled = 1;
        alarm.recurrenceModel.frequency = 1;
        Arrays.fill(alarm.recurrenceModel.weekdays, true);
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.MARCH, 2, 10, 0, 0);
        alarm.setStartTime(start.getTimeInMillis());
        Calendar check = (Calendar) start.clone();
        check.set(2026, Calendar.MARCH, 4, 12, 0, 0);
        assertTrue(alarm.countOccurrences(check, Calendar.getInstance()) >= 2);
    }

    /** A monthly event on the start's week of the month and weekday, at 10:00. */
    private static CalendarAlarm monthly(int year, int month, int day) {
        CalendarAlarm alarm = new CalendarAlarm();
        alarm.recurrenceModel.enabled = 1;
        alarm.recurrenceModel.frequency = 2;
        alarm.recurrenceModel.monthlyType = 1;
        alarm.recurrenceModel.interval = 1;
        Calendar start = Calendar.getInstance();
        start.set(year, month, day, 10, 0, 0);
        start.set(Calendar.MILLISECOND, 0);
        alarm.setStartTime(start.getTimeInMillis());
        return alarm;
    }

    /** The next occurrence after noon of the given day; a search that does not end fails. */
    private static String next(CalendarAlarm alarm, int year, int month, int day) throws Exception {
        Calendar now = Calendar.getInstance();
        now.set(year, month, day, 12, 0, 0);
        Calendar[] next = new Calendar[1];
        Thread search = new Thread(() -> next[0] = AlarmUtils.computeNextOccurrence(now, alarm));
        search.setDaemon(true);
        search.start();
        search.join(10000);
        assertFalse("the search does not end", search.isAlive());
        return String.format("%tF %<tR", next[0]);
    }

    @Test
    public void aMonthlyEventInTheFirstWeekFindsItsNextMonth() throws Exception {
        // Saturday of week one from 7 March 2026: April's week one (1 to 4 April) has a Saturday.
        assertEquals("2026-04-04 10:00", next(monthly(2026, Calendar.MARCH, 7), 2026, Calendar.MARCH, 8));
        // Sunday of week one from 1 March 2026: the next month that starts on a Sunday is November.
        assertEquals("2026-11-01 10:00", next(monthly(2026, Calendar.MARCH, 1), 2026, Calendar.MARCH, 2));
    }

    @Test
    public void aMonthlyEventWhoseDayThisMonthHasPassedFindsItInALaterMonth() throws Exception {
        // Tuesday of week two from 10 March 2026: on 8 April, 7 April has passed.
        assertEquals("2026-05-05 10:00", next(monthly(2026, Calendar.MARCH, 10), 2026, Calendar.APRIL, 8));
        // Saturday of week one from 7 March 2026: on 5 April, 4 April has passed.
        assertEquals("2026-05-02 10:00", next(monthly(2026, Calendar.MARCH, 7), 2026, Calendar.APRIL, 5));
        // Tuesday of week one from 3 March 2026: on 2 September, 1 September has passed.
        assertEquals("2026-11-03 10:00", next(monthly(2026, Calendar.MARCH, 3), 2026, Calendar.SEPTEMBER, 2));
    }
}
