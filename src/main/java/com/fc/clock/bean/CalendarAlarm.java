/*
 * Holds a calendar-event alarm: start and end times, a reminder lead in minutes, the owning
 * account and a recurrence rule kept in two forms, eventRecurrence as rule text and
 * recurrenceModel as separate fields. setStartTime pushes the start into the inherited date and
 * time fields through syncTimeFields, and getEndTime falls back to the duration string while no
 * end is set. countOccurrences and isWithinEnd together tell whether a given day still lies inside
 * the rule's limits. The trigger-time methods pass the next occurrence search to AlarmUtils.
 * copyAlarm builds fresh recurrence objects from the rule text, so a copy shares neither with the
 * original.
 */
package com.fc.clock.bean;

import android.text.TextUtils;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.controller.CalendarManager;
import com.fc.clock.controller.RecurrenceModel;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.EventRecurrence;
import com.fc.clock.utils.RecurrenceFormatter;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarAlarm extends BaseBean {
    /**
     * Recurrence as separate fields; enabled == 1 means the event repeats, and only then do
     * saveRecurrence, copyAlarm and getRepeatDescription use the rule.
     */
    public RecurrenceModel recurrenceModel = new RecurrenceModel();
    /**
     * Rule in text form; its toString is what copyAlarm parses, isSameEvent compares and toString
     * prints.
     */
    public EventRecurrence eventRecurrence = new EventRecurrence();
    /**
     * Reminder lead in minutes; 0 means at the event time, and getEarlyDescription folds the value
     * into weeks, days or hours when it divides evenly.
     */
    private int minutesEarly = 0;
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Length written as "P<seconds>S"; getEndTime reads it only while endTime is 0, and
     * getDuration overwrites it from the two times.
     */
    private String duration = "";
    private long eventId = -1;
    private int allDay = 0;
    private int method = 0;
    /**
     * hasSameDayAlarm only matches entries whose status is 0, so the default of 1 never matches
     * there.
     */
    private int status = 1;
    /**
     * Account name and type both start at the insert marker; while both still equal it,
     * isCalendarEvent returns true without looking at any calendar.
     */
    private String accountName = "new_insert_flag";
    private String accountType = "new_insert_flag";

    private long modifiedTime = 0;
    /**
     * hasSameDayAlarm matches a stored event when its alarmTag equals the id of the alarm being
     * checked.
     */
    private long alarmTag = 0;
    private static String newInsertFlag = "new_insert_flag";
    /**
     * Matched against each calendar's ownerAccount in isCalendarEvent and getReminderHours.
     */
    private String calendarKey = newInsertFlag;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Goes through copyAlarm so clone and copy give the same result, including fresh
        // recurrence objects.
        return copyAlarm();
    }

    @Override
    public BaseBean copy() throws CloneNotSupportedException {
        return copyAlarm();
    }

    public CalendarAlarm() {
        super();
        // Every new bean starts as an enabled CALENDAR alarm with remind mode 1 and ringtone
        // length 0.
        setAlarmType(AlarmType.CALENDAR.getTypeValue());
        setEnable(true);
        setRemindeMode(1);
        setRingtoneLength(0);
    }

    /**
     * Copies the start time into the date and time fields.
     */
    public void syncTimeFields() {
        // The inherited calendar is created on first use and then reused, so each call rewrites it
        // in place.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        Calendar calendar = this.calendar;
        calendar.setTimeInMillis(startTime);
        setYear(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so the stored month runs 1 to 12; March gives 2 and is
        // stored as 3.
        setMonth(calendar.get(Calendar.MONTH) + 1);
        setDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
        setHourOfDay(calendar.get(Calendar.HOUR_OF_DAY));
        setMinute(calendar.get(Calendar.MINUTE));
        setSecond(0);
    }

    public void saveRecurrence() {
        // Only an enabled rule is rebuilt into eventRecurrence through CalendarManager; otherwise
        // the old rule text is left untouched.
        if (recurrenceModel.enabled == 1) {
            CalendarManager manager = CalendarManager.getInstance();
            manager.buildRecurrence(recurrenceModel, eventRecurrence);
        }
    }

    /**
     * Counts occurrences from the event start through checkDay, with frequency 0 stepping by days,
     * 1 by weeks, 2 by months and 3 by years. eventStart is scratch space: it is reset to
     * startTime here and moved during the check, so callers must not rely on its value afterwards.
     * Returns -1 for the day case when checkDay is not after the start, and 0 for an unknown
     * frequency or a monthly rule matching neither monthly branch.
     */
    public int countOccurrences(Calendar checkDay, Calendar eventStart) {
        eventStart.setTimeInMillis(startTime);
        switch (recurrenceModel.frequency) {
            case 0: {
                int interval = recurrenceModel.interval;
                long dayDifference = (checkDay.getTimeInMillis() - eventStart
                        .getTimeInMillis());
                if (dayDifference > 0) {
                    // Whole days, counting the start day itself, rounded down: start Jan 1 09:00
                    // and checkDay Jan 10 10:00 give 9 days plus an hour, so days = 10.
                    long days = dayDifference / (1000 * 60 * 60 * 24) + 1;
                    int count = (int) (days / interval);
                    // When days is an exact multiple of the interval, the last counted occurrence
                    // lands on checkDay's own date. The start is moved forward days - 1 days and
                    // one is taken off if that moment is still after checkDay. With interval 5 in
                    // the example above, the start moves to Jan 10 09:00, which is before 10:00,
                    // so the count stays at 2.
                    if (days % interval == 0) {
                        // occurrence from interval, check last
                        eventStart.add(
                                Calendar.DAY_OF_YEAR,
                                (int) days - 1);
                        if (eventStart.after(checkDay)) {
                            count--;
                        }
                    }
                    return count;
                }
                return -1;
            }
            case 1: {
                // first compute the weeks difference
                int daysDiff = (int) ((checkDay.getTimeInMillis() - eventStart
                        .getTimeInMillis()) / (1000 * 60 * 60 * 24));
                // Counting the start day makes exactly seven days since the start equal one week:
                // 6 days later gives 7 / 7 = 1.
                daysDiff += 1;
                // now change to the weeks difference
                daysDiff = daysDiff / 7;
                int weekCount = daysDiff / recurrenceModel.interval;
                // Forward distance in days from the start weekday to checkDay's weekday, wrapping
                // past the end of the week. Start Friday (6) and check Tuesday (3) give 7 - 6 + 3
                // = 4; start Monday (2) and check Thursday (5) give 3.
                int dayDiff = (checkDay.get(Calendar.DAY_OF_WEEK) < eventStart
                        .get(Calendar.DAY_OF_WEEK)) ? (7 - eventStart
                        .get(Calendar.DAY_OF_WEEK))
                        + checkDay.get(Calendar.DAY_OF_WEEK) : checkDay
                        .get(Calendar.DAY_OF_WEEK)
                        - eventStart.get(Calendar.DAY_OF_WEEK);
                dayDiff += weekCount * 7;
                // Walks that many days from the start weekday and adds one for each day whose
                // weekdays flag is set, on top of the whole-week base count.
                for (int i = 0; i < dayDiff; i++) {
                    // DAY_OF_WEEK runs 1 to 7, so the result stays within 0 to 6, the index range
                    // of weekdays.
                    int weekDay = (eventStart.get(Calendar.DAY_OF_WEEK) + i) % 7;
                    if (recurrenceModel.weekdays[weekDay]) {
                        weekCount++;
                    }
                }
                return weekCount;
            }
            case 2: {
                // first compute the month difference
                int monthDiff = (checkDay.get(Calendar.YEAR) - eventStart
                        .get(Calendar.YEAR))
                        * 12
                        + checkDay.get(Calendar.MONTH)
                        - eventStart.get(Calendar.MONTH) + 1;
                // monthlyType 1 compares week of month and weekday. Otherwise, a nonzero monthDay
                // compares day of month.
                if (recurrenceModel.monthlyType == 1) {
                    int count = monthDiff / recurrenceModel.interval;
                    // On a month that completes an interval, the occurrence may still lie ahead
                    // within checkDay's month. A later week, a later weekday in the same week, or
                    // the same weekday at a later time each take one off.
                    if (monthDiff % recurrenceModel.interval == 0) {
                        int startWeek = eventStart.get(Calendar.WEEK_OF_MONTH);
                        int checkWeek = checkDay.get(Calendar.WEEK_OF_MONTH);
                        if (startWeek > checkWeek) {
                            count--;
                        } else if (startWeek == checkWeek) {
                            // satisfies, check last
                            if (eventStart.get(Calendar.DAY_OF_WEEK) > checkDay
                                    .get(Calendar.DAY_OF_WEEK)) {
                                count--;
                            } else if (eventStart.get(Calendar.DAY_OF_WEEK) == checkDay
                                    .get(Calendar.DAY_OF_WEEK)) {
                                // full compute
                                eventStart.set(Calendar.YEAR,
                                        checkDay.get(Calendar.YEAR));
                                eventStart.set(Calendar.MONTH,
                                        checkDay.get(Calendar.MONTH));
                                eventStart.set(Calendar.DAY_OF_MONTH,
                                        checkDay.get(Calendar.DAY_OF_MONTH));
                                if (eventStart.after(checkDay)) {
                                    count--;
                                }
                            }
                        }
                    }
                    return count;
                } else if (recurrenceModel.monthDay != 0) {
                    int count = monthDiff / recurrenceModel.interval;
                    if (monthDiff % recurrenceModel.interval == 0) {
                        int startDay = eventStart.get(Calendar.DAY_OF_MONTH);
                        // A start day later in the month than checkDay means this month's
                        // occurrence has not happened yet.
                        if (startDay > checkDay.get(Calendar.DAY_OF_MONTH)) {
                            count--;
                        } else if (startDay == checkDay.get(Calendar.DAY_OF_MONTH)) {
                            // satisfies, check last
                            eventStart.set(Calendar.YEAR,
                                    checkDay.get(Calendar.YEAR));
                            eventStart.set(Calendar.MONTH,
                                    checkDay.get(Calendar.MONTH));
                            eventStart.set(Calendar.DAY_OF_MONTH,
                                    checkDay.get(Calendar.DAY_OF_MONTH));
                            if (eventStart.after(checkDay)) {
                                count--;
                            }
                        }
                    }
                    return count;
                }
                // Falls out of the switch and returns 0.
                break;
            }
            case 3: {
                int yearDiff = checkDay.get(Calendar.YEAR)
                        - eventStart.get(Calendar.YEAR);
                // Years counted inclusively: start 2020 and check 2023 with interval 1 give (3 +
                // 1) / 1 = 4.
                int count = (yearDiff + 1) / recurrenceModel.interval;
                // Moving the start into checkDay's year takes one off if this year's occurrence is
                // still ahead, so a June start checked in March 2023 gives 3.
                if (yearDiff % recurrenceModel.interval == 0) {
                    // check last
                    eventStart.set(Calendar.YEAR, checkDay.get(Calendar.YEAR));
                    if (eventStart.after(checkDay)) {
                        count--;
                    }
                }
                return count;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * End type 0 never ends. Type 1 ends at the rule's end date. Type 2 allows up to count
     * occurrences, and any other type always returns false.
     */
    public boolean isWithinEnd(Calendar c, int occurrence) {
        switch (recurrenceModel.endType) {
            case 0:
                return true;
            case 1:
                long endMillis = recurrenceModel.endDate.toMillis(false);
                return c.getTimeInMillis() <= endMillis;
            case 2:
                // An occurrence number above count falls through to the default branch and returns
                // false.
                if (occurrence <= recurrenceModel.count) {
                    return true;
                }
            default:
                return false;
        }
    }

    /**
     * Returns false when a local event group's base bean is on startTime's day and year, has an
     * alarmTag equal to calendarAlarm's id and has status 0. Returns true otherwise, including
     * when CalendarManager has no local events.
     */
    public boolean hasSameDayAlarm(Calendar startTime,
                                   CalendarAlarm calendarAlarm) {
        boolean notContain = true;
        List<AlarmGroup> groups = CalendarManager.getInstance()
                .getLocalEvents();
        if (groups != null) {
            for (AlarmGroup group : groups) {
                CalendarAlarm baseCalendarBean = group.getBaseCalendarBean();
                Calendar calendar = baseCalendarBean.getCalendar();
                if (startTime.get(Calendar.DAY_OF_YEAR) == calendar
                        .get(Calendar.DAY_OF_YEAR)
                        && startTime.get(Calendar.YEAR) == calendar
                        .get(Calendar.YEAR)
                        && calendarAlarm.getId() == baseCalendarBean
                        .getAlarmTag()
                        && baseCalendarBean.getStatus() == 0) {
                    notContain = false;
                    break;
                }
            }
        }
        return notContain;
    }

    @Override
    public AlarmType getAlarmType() {
        // Worked out from the account on each call, so an event on a calendar with too little
        // access reports HOLIDAY even though the constructor set CALENDAR.
        return isCalendarEvent() ? AlarmType.CALENDAR : AlarmType.HOLIDAY;
    }

    @Override
    void initialize() {
        setQueryColumns(EVENT_PROJECTION);
    }

    @Override
    public long getTriggerTime() {
        // Delay in milliseconds from now to the next occurrence, or -1 when AlarmUtils finds none.
        Calendar calendar = Calendar.getInstance();
        Calendar nextTriggerTime = AlarmUtils.computeNextOccurrence(calendar,
                this);
        if (nextTriggerTime == null) {
            return -1;
        } else {
            return nextTriggerTime.getTimeInMillis()
                    - calendar.getTimeInMillis();
        }
    }

    @Override
    public long computeNextTime(long currentTime) {
        // Like getTriggerTime, but the delay is measured from currentTime instead of the current
        // clock.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        Calendar nextTriggerTime = AlarmUtils.computeNextOccurrence(calendar,
                this);
        if (nextTriggerTime == null) {
            return -1;
        } else {
            return nextTriggerTime.getTimeInMillis() - calendar.getTimeInMillis();
        }
    }

    public CalendarAlarm copyAlarm() throws CloneNotSupportedException {
        // Base fields come from super.copy(); the recurrence objects are then replaced below with
        // new ones, so editing the copy's rule leaves this alarm's rule unchanged.
        CalendarAlarm cloneBean = (CalendarAlarm) super.copy();
        RecurrenceModel recurrenceModel = new RecurrenceModel();
        EventRecurrence eventRecurrence = new EventRecurrence();

        if (this.recurrenceModel.enabled == 1) {
            // Round-trips the rule through its text form to get an independent EventRecurrence,
            // then fills the model from it; any failure from parseRecurrence is ignored.
            eventRecurrence.parse(this.eventRecurrence.toString());
            recurrenceModel.enabled = 1;
            try {
                CalendarManager.getInstance().parseRecurrence(eventRecurrence,
                        recurrenceModel);
            } catch (Exception e) {
            }
        } else {
            recurrenceModel.enabled = 0;
        }

        cloneBean.recurrenceModel = recurrenceModel;
        cloneBean.eventRecurrence = eventRecurrence;
        // getEndTime may first work out the end from the duration string, so the copy always gets
        // a concrete end time.
        cloneBean.setEndTime(getEndTime());
        // setStartTime also refreshes the copy's date and time fields.
        cloneBean.setStartTime(getStartTime());
        cloneBean.setMethod(getMethod());
        cloneBean.setMinutesEarly(getMinutesEarly());
        cloneBean.setAccountName(getAccountName());
        cloneBean.setAccountType(getAccountType());
        cloneBean.setAllDay(getAllDay());
        // getDuration rebuilds the string from the times, so the copy gets "P<seconds>S" and not
        // any string passed to setDuration.
        cloneBean.setDuration(getDuration());
        cloneBean.setEventId(getEventId());
        return cloneBean;
    }

    /**
     * Column order matches the index in each trailing comment.
     */
    public static final String[] EVENT_PROJECTION = new String[] {
            "_id", // 0
            "dtstart", // 1
            "title", // 2
            "duration", // 3
            "rrule", // 4
            "description", // 5
    };

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append("\n");
        builder.append("eventID=" + eventId + "\n");
        builder.append(" startTime=" + startTime + "\n");
        builder.append(" endTime=" + endTime + "\n");
        builder.append(" duration=" + getDuration() + "\n");
        builder.append(" allDay=" + allDay + "\n");
        builder.append(" minuteEarly=" + minutesEarly + "\n");
        builder.append(" accountType =" + accountType + "\n");
        builder.append(" accountName=" + accountName + "\n");
        builder.append(" method=" + method + "\n");
        builder.append(" rrule=" + eventRecurrence.toString());
        return builder.toString();
    }

    /**
     * Starts from the first bean BaseBean.createAlarms returns for CALENDAR, then fills label,
     * description, rule, times, lead and sender id from the JSON. start and end must be present
     * and stored as Long objects; otherwise the cast or the unboxing throws.
     */
    public static CalendarAlarm fromJson2(JSONObject obj) throws JSONException {
        CalendarAlarm calendaralarm = (CalendarAlarm) BaseBean.createAlarms(
                AppContext.getContext(), AlarmType.CALENDAR).get(0).bean;
        String name = (String) obj.opt("name");
        String descr = (String) obj.opt("descr");
        String repeate = (String) obj.opt("repeate");
        long start = (Long) obj.opt("start");
        long end = (Long) obj.opt("end");
        String senderId = obj.optString("sender_id");
        if (senderId == null) {
            senderId = "";
        }
        // -1 means the key is absent, which keeps the bean's own lead; when present, the value
        // must be an Integer.
        int min = -1;
        Object min_o = obj.opt("ahead_minutes");
        if (min_o != null) {
            min = (Integer) obj.get("ahead_minutes");
        }

        calendaralarm.setLabel(name);
        calendaralarm.setDescription(descr);
        try {
            // A rule that fails to parse is ignored, and the bean keeps whatever recurrence state
            // existed when the failure happened.
            calendaralarm.eventRecurrence.parse(repeate);
            CalendarManager.getInstance().parseRecurrence(
                    calendaralarm.eventRecurrence, calendaralarm.recurrenceModel);
        } catch (Exception e) {
        }
        // setStartTime also refreshes the inherited date and time fields.
        calendaralarm.setStartTime(start);
        calendaralarm.setEndTime(end);
        if (min != -1) {
            calendaralarm.setMinutesEarly(min);
        }
        calendaralarm.setSenderId(senderId);
        return calendaralarm;
    }

    /**
     * True only when every listed field matches. The equals calls on this bean's label,
     * description, account name and account type throw if that value is null.
     */
    public boolean isSameEvent(CalendarAlarm old) {
        boolean isOk = true;
        if (!(this.eventId == old.getEventId()
                && this.eventRecurrence.toString().equals(old.eventRecurrence.toString())
                && this.getLabel().equals(old.getLabel())
                && this.getStartTime() == old.getStartTime()
                && this.getEndTime() == old.getEndTime()
                && this.getAllDay() == old.getAllDay()
                && this.getMinutesEarly() == old.getMinutesEarly()
                && this.getDescription().equals(old.getDescription())
                && this.getId() == old.getId()
                && this.getAccountName().equals(old.getAccountName())
                && this.getAccountType().equals(old.getAccountType()))) {
            isOk = false;
        }
        return isOk;
    }

    public boolean isCalendarEvent() {
        // Both account fields still at the insert marker count as a calendar event without
        // checking any calendar.
        if (TextUtils.equals(accountName, newInsertFlag) &&
                TextUtils.equals(accountType, newInsertFlag)) {
            return true;
        }
        boolean isCalendarEvent = false;
        List<CalendarManager.CalendarInfo> calendars = CalendarManager.getInstance()
                .getCalendars();
        // Iterates while holding the shared list's own monitor.
        synchronized (calendars) {
            for (CalendarManager.CalendarInfo calendarInfo : calendars) {
                if (calendarInfo.ownerAccount != null) {
                    if (TextUtils.equals(calendarKey, calendarInfo.ownerAccount) &&
                            TextUtils.equals(accountName, calendarInfo.accountName) &&
                            TextUtils.equals(accountType, calendarInfo.accountType)) {
                        // A matching calendar counts only with an access level of 500 or more; all
                        // other cases fall through to false.
                        if (calendarInfo.accessLevel >= 500) {
                            return true;
                        }
                    }
                }

            }
        }
        return isCalendarEvent;
    }

    public int getReminderHours() {
        // Defaults to 5; each calendar whose ownerAccount equals calendarKey replaces it with that
        // calendar's maxReminders, so the last match wins.
        int reminder = 5;
        List<CalendarManager.CalendarInfo> calendars = CalendarManager.getInstance()
                .getCalendars();
        for (CalendarManager.CalendarInfo calendarInfo : calendars) {
            if (calendarInfo.ownerAccount != null && calendarKey != null) {
                if (calendarInfo.ownerAccount.equals(calendarKey)) {
                    reminder = calendarInfo.maxReminders;
                }

            }
        }
        return reminder;
    }

    /**
     * Stores both references as given; nothing here rebuilds one from the other, so the caller
     * must pass a matching pair.
     */
    public void setRecurrence(RecurrenceModel recurrenceModel,
                              EventRecurrence eventRecurrence) {
        this.recurrenceModel = recurrenceModel;
        this.eventRecurrence = eventRecurrence;
    }

    public String getRepeatDescription() {
        // Formatted rule text when repetition is enabled; otherwise the does_not_repeat string.
        if (recurrenceModel.enabled == 1) {
            String repeatText = RecurrenceFormatter.getRepeatText(AppContext.getContext(),
                    AppContext.getContext().getResources(),
                    eventRecurrence,
                    true);
            return repeatText;
        } else {
            return AppContext.getContext().getResources().getString(R.string.does_not_repeat);
        }
    }

    public int getMinutesEarly() {
        return minutesEarly;
    }

    public String getEarlyDescription() {
        String result;
        if (minutesEarly == 0) {
            result = AppContext.getContext().getResources().getString(R.string.at_the_time_of_event);
        } else {
            // -1 marks a value that is not a whole number of the unit
            int hours = minutesEarly % 60 == 0 ? minutesEarly / 60 : -1;
            int days = hours != -1 && hours % 24 == 0 ? hours / 24 : -1;
            int weeks = days != -1 && days % 7 == 0 ? days / 7 : -1;
            if (weeks != -1) {
                result = weeks == 1 ? (weeks + " "
                        + AppContext.getContext().getResources().getString(R.string.edit_lang_week)
                        + AppContext.getContext().getResources()
                        .getString(R.string.edit_lang_before))
                        : (weeks + " "
                        + AppContext.getContext().getResources()
                        .getString(R.string.edit_lang_weeks)
                        + AppContext.getContext().getResources()
                        .getString(R.string.edit_lang_before));
            } else if (days != -1) {
                result = days == 1 ? (days + " "
                        + AppContext.getContext().getResources().getString(R.string.edit_lang_day)
                        + AppContext.getContext().getResources()
                        .getString(R.string.edit_lang_before))
                        : (days + " "
                        + AppContext.getContext().getResources()
                        .getString(R.string.edit_lang_days)
                        + AppContext.getContext().getResources()
                        .getString(R.string.edit_lang_before));
            } else if (hours != -1) {
                result = hours == 1 ? (hours + " "
                        + AppContext.getContext().getResources().getString(R.string.edit_lang_hour)
                        + AppContext.getContext().getResources()
                        .getString(R.string.edit_lang_before))
                        : (hours + " "
                        + AppContext.getContext().getResources()
                        .getString(R.string.edit_lang_hours)
                        + AppContext.getContext().getResources()
                        .getString(R.string.edit_lang_before));
            } else {
                result = minutesEarly == 1 ? (minutesEarly + " "
                        + AppContext.getContext().getResources().getString(R.string.edit_lang_min)
                        + AppContext.getContext().getResources().getString(R.string.edit_lang_before))
                        : (minutesEarly
                        + " "
                        + AppContext.getContext().getResources().getString(R.string.edit_lang_mins)
                        + AppContext.getContext().getResources().getString(R.string.edit_lang_before));
            }
        }
        return result;
    }

    public void setMinutesEarly(int minutesEarly) {
        this.minutesEarly = minutesEarly;
    }

    public String getDuration() {
        // Rebuilt from the current times on every call, which overwrites any value from
        // setDuration; start 0 and end 5400000 give "P5400S".
        duration = "P" + (getEndTime() - getStartTime()) / 1000 + "S";
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getEndTime() {
        // An endTime of 0 means unset. The end is taken from duration by stripping P and S and
        // reading whole seconds, so start 1000 with "P60S" gives 61000. A string that does not
        // reduce to a whole number leaves the end equal to the start, and the result is cached in
        // endTime.
        if (endTime == 0) {
            try {
                String s = duration.replace("P", "");
                s = s.replace("S", "");
                long time = Long.parseLong(s) * 1000;
                endTime = startTime + time;
            } catch (Exception e) {
                endTime = startTime;
            }
        }
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        // Keeps the inherited date and time fields in step with the new start.
        this.startTime = startTime;
        syncTimeFields();
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public int getAllDay() {
        return allDay;
    }

    public void setAllDay(int allDay) {
        this.allDay = allDay;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setCalendarKey(String calendarKey) {
        this.calendarKey = calendarKey;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getAlarmTag() {
        return alarmTag;
    }

    public void setAlarmTag(long alarmTag) {
        this.alarmTag = alarmTag;
    }
}
