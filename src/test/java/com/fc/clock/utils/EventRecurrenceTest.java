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
}
