/*
 * Reads events and reminders from the Android calendar provider, turns them into AlarmGroup
 * objects keyed by event id, and writes events and reminders back to the provider. loadAlarms runs
 * in a fixed order: queryCalendars picks a default calendar id, queryEvents builds one group per
 * event and splits the groups between a lock-guarded local map and a returned map, and then
 * reminder rows attach Alarm objects to groups in the returned map. A content observer repeats
 * that load when the provider changes, compares the result with the cached map, and on any
 * difference swaps calendar-based alarms in AlarmRegistry and refreshes it on the thread pool.
 * Helpers filter and sort groups for a day, and convert recurrences between EventRecurrence and
 * RecurrenceModel.
 */
package com.fc.clock.controller;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.TimeFormatException;

import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.bean.AgendaBean;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.bean.CalendarAlarm;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.EventRecurrence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理事件的增删改查
 */
public class CalendarManager {

    /**
     * Set in the constructor from the first account of the Google type, then overwritten by
     * queryCalendars with the account name of the last calendar row. It is passed to
     * appendAccountParams, which returns its URI unchanged, so it does not narrow any query here.
     */
    private String accountName = "";
    public static String defaultAccountName = "";
    public static String defaultAccountType = "";
    public static String defaultCalendarName = "";

    /**
     * Static lock that guards localEventsById, because queryEvents clears and refills it while
     * getLocalEvents may be copying it.
     */
    private static final Object eventsLock = new Object();
   
    private static String googleAccountType = "com.google";
    private static String googleGroupCalendarSuffix = "@group.v.calendar.google.com";
    private static String localAccountName = "local";
    /**
     * Serializes onChange runs so that two notifications cannot reload and replace alarmsByEventId
     * at the same time.
     */
    private static final Object observerLock = new Object();
    /**
     * Stays -1 until queryCalendars finds a calendar; insertEvent falls back to 1 while it is
     * still -1. maxAccessLevel is assigned only next to this id, so a later query replaces the id
     * only with a calendar of strictly higher access.
     */
    private static long defaultCalendarId = -1;
    private static int maxAccessLevel = 0;

    /**
     * Cached result of the last loadAlarms. reloadAlarms sets it to null when a calendar
     * permission is missing, and onChange treats null as changed.
     */
    private Map<Long, AlarmGroup> alarmsByEventId = new HashMap<Long, AlarmGroup>();
    /**
     * Holds events whose status is not 1 and that are either not calendar events or belong to the
     * Google account type; they never appear in the map loadAlarms returns.
     */
    private Map<Long, AlarmGroup> localEventsById = new HashMap<Long, AlarmGroup>();
    private CalendarObserver observer = null;

    private static long totalCheckTime = 0;
    private static long checkCount = 0;
    private static long totalQueryTime = 0;
    private static long queryCount = 0;
    // EventRecurrence frequency values indexed by RecurrenceModel frequency
    private static final int[] frequencyValues = new int[] {
        EventRecurrence.DAILY, EventRecurrence.WEEKLY, EventRecurrence.MONTHLY, EventRecurrence.YEARLY,
    };

    /**
     * Last list from queryCalendars; null after a load made without READ_CALENDAR permission.
     */
    private List<CalendarInfo> calendars = new ArrayList<CalendarInfo>();
    private Context context = null;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CalendarManager instance;
    
    /**
     * Creates the instance lazily from the application context; the second null check inside the
     * lock keeps two racing threads from each building one.
     */
    public static CalendarManager getInstance() {
        if (instance == null) {
            synchronized (CalendarManager.class) {
                if (instance == null) {
                    instance = new CalendarManager(AppContext.getContext());
                }
            }
        }
        return instance;
    }
    
    /**
     * The observer gets no Handler, so onChange is not posted to a looper and runs on the thread
     * that delivers the notification.
     */
    public CalendarManager(Context context) {
        this.accountName = findGoogleAccountName(context);
        observer = new CalendarObserver(null);
        this.context = context;
    }
    
    /**
     * Registers one observer for three URIs. The root calendar URI is watched with descendants, so
     * a single change can be reported more than once; onChange's comparison absorbs the repeats. A
     * SecurityException from missing permission is printed and the remaining registrations are
     * skipped.
     */
    public void registerObservers() {
        Context context = AppContext.getContext();
        try {
            context.getContentResolver().registerContentObserver(CalendarContract.CONTENT_URI, true, observer);
            context.getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, false, observer);
            context.getContentResolver().registerContentObserver(CalendarContract.Reminders.CONTENT_URI, false, observer);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * One call removes every registration of the shared observer, including all three made in
     * registerObservers.
     */
    public void unregisterObservers() {
        Context context = AppContext.getContext();
        context.getContentResolver().unregisterContentObserver(observer);
        this.context = context;
    }  

    /**
     * Reloads calendar alarms on provider changes and pushes them into AlarmRegistry only when
     * they differ from the cached map.
     */
    public class CalendarObserver extends ContentObserver {
        private Context context = AppContext.getContext();
        public CalendarObserver(Handler handler) {
            super(handler);
        }

        /**
         * Returning true means changes this app makes through insertEvent, updateEvent or the
         * delete methods also trigger a reload.
         */
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        /**
         * Nothing happens unless the sync setting is on. The full load runs under observerLock, so
         * concurrent notifications queue up instead of overlapping.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (!AppSettings.getInstance(AppContext.getContext()).isSyncGoogleCalendar()) {
                return;
            }

            synchronized (observerLock) {
                Map<Long, AlarmGroup> newAlarms = CalendarManager.this.loadAlarms(context);
                // A null load means a permission check failed; the cache and the registry are left
                // as they were.
                if (newAlarms == null) {
                    return;
                }
                boolean updated = false;
                // Equal sizes plus every new key found in the old map with an isSameAs match means
                // the key sets are identical, so one pass over the new map is enough.
                if (alarmsByEventId == null || newAlarms.size() != alarmsByEventId.size()) {
                    updated = true;
                } else {
                    // now compare each item
                    for (Entry<Long, AlarmGroup> entry : newAlarms.entrySet()) {
                        long key = entry.getKey();
                        AlarmGroup localEvent = entry.getValue();
                        AlarmGroup originalEvent = alarmsByEventId.get(key);
                        if (originalEvent == null) {
                            updated = true;
                            break;
                        }
                        if (!localEvent.isSameAs(originalEvent)) {
                            updated = true;
                            break;
                        }
                    }
                }
                // The cache is replaced before the registry update, so the next notification
                // compares against the data just pushed; the registry refresh runs later on the
                // thread pool.
                if (updated) {
                	alarmsByEventId = newAlarms;
                    updateAlarms(newAlarms);
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            AlarmRegistry.getInstance().refresh();
                        }
                    });
                }
            }
        }

        /**
         * Drops every registry group that has a base calendar event, then hands the trimmed map
         * and the new events to AlarmRegistry.updateAlarms. Keys are collected first and removed
         * after the loop, so the map is not altered while the loop walks it.
         */
        private void updateAlarms(Map<Long, AlarmGroup> localEvents) {
            ConcurrentHashMap<Integer, AlarmGroup> alarmList = AlarmRegistry.getInstance().getAlarmMap();
            List<Integer> deleteIds = new ArrayList<Integer>();
            // With no registry map there is nothing to replace, so the new events are not passed
            // on either.
            if (alarmList == null) return;
            for (Entry<Integer, AlarmGroup> entry : alarmList.entrySet()) {
                AlarmGroup alarm = entry.getValue();
                if (alarm.hasBaseCalendar()) {
                    for (final Alarm toRemove : alarm.alarms) {
                        // Each removal is queued on the pool, so it may still be running after
                        // AlarmRegistry.updateAlarms below has returned; the two are not ordered.
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                toRemove.remove(context);
                            }
                        });
                    }
                    deleteIds.add(entry.getKey());
                }
            }
            for (int newKey : deleteIds) {
                alarmList.remove(newKey);
            }
            AlarmRegistry.getInstance().updateAlarms(context, alarmList, localEvents);
        }
    }

    /**
     * Returns the name of the first account whose type is the Google type, or an empty string when
     * the device has none.
     */
    private String findGoogleAccountName(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccounts();
        for (Account account : accounts) {
            if (googleAccountType.equals(account.type)) {
                return account.name;
            }
        }
        return "";
    }

    /**
     * Re-reads the account name, for example after accounts change; queryCalendars will still
     * overwrite it on the next load.
     */
    public void refreshAccountName(Context context) {
        this.accountName = findGoogleAccountName(context);
        return;
    }
    
    public List<CalendarInfo> getCalendars() {
        return this.calendars;
    }
    
    /**
     * Returns null without READ_CALENDAR permission; otherwise it returns a list, which is empty
     * when the cursor is null or has no rows. As a side effect it updates accountName and may move
     * the static default calendar.
     */
    public List<CalendarInfo> queryCalendars(Context context) {

        ContentResolver contentResolver = context.getContentResolver();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return null;
        } else {
            Cursor calendarCursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);

            List<CalendarInfo> calendars = new ArrayList<CalendarInfo>();

            if ((calendarCursor != null) && calendarCursor.moveToFirst()) {

                long id;
                String displayName;
                String accountName;
                String accountType;
                String ownerAccount;
                String name;
                int accessLevel;
                int maxReminders;

                do {
                    id = calendarCursor.getLong(calendarCursor.getColumnIndex(CalendarContract.Calendars._ID));
                    accountName = calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME));
                    accountType = calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE));
                    name = calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Calendars.NAME));
                    displayName = calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
                    ownerAccount = calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT));
                    accessLevel = calendarCursor.getInt(calendarCursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL));
                    maxReminders = calendarCursor.getInt(calendarCursor.getColumnIndex(CalendarContract.Calendars.MAX_REMINDERS));

                    CalendarInfo info = new CalendarInfo();
                    info.accountName = accountName;
                    info.accountType = accountType;
                    info.displayName = displayName;
                    info.id = id;
                    info.ownerAccount = ownerAccount;
                    info.name = name;
                    info.accessLevel = accessLevel;
                    info.maxReminders = maxReminders;
                    calendars.add(info);

                    // Overwritten on every row, so after the loop it holds the account name of the
                    // last calendar returned.
                    this.accountName = accountName;
                    // Only contributor access or higher can become the default, and the test is
                    // strictly greater, so among equal levels the first calendar seen wins.
                    // Example: rows at read (200), contributor (500) and owner (700) levels make
                    // the owner calendar the default, and the read-only calendar is never chosen
                    // here.
                    if (accessLevel >= CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR) {
                        if (accessLevel > CalendarManager.maxAccessLevel) {
                            CalendarManager.defaultCalendarId = id;
                            CalendarManager.maxAccessLevel = accessLevel;
                        }
                    }
                } while (calendarCursor.moveToNext());

                // When no writable calendar has ever been seen, the last calendar in this list
                // becomes the default. The list is non-empty here because moveToFirst succeeded.
                if (CalendarManager.defaultCalendarId == -1) {
                    CalendarManager.defaultCalendarId = calendars.get(calendars.size() - 1).id;
                }
            }
            if (calendarCursor != null)
                calendarCursor.close();
            return calendars;
        }
    }

    /**
     * Plain holder for one calendar row. It is an inner, non-static class, so each instance is
     * tied to a CalendarManager.
     */
    public class CalendarInfo {
        public String accountName = "";
        public String accountType = "";
        public String displayName = "";
        public long id = -1;
        public String ownerAccount = "";
        public String name = "";
        public int accessLevel = 0;
        public int maxReminders = 0;
    }

    /**
     * Projection shared by queryEvents and queryEventById. Columns are read by name through
     * getColumnIndex, so the order only matters for the index notes beside them.
     */
    private String[] getEventColumns() {
        List<String> result = Arrays.asList(
                Events._ID, // 0
                Events.RRULE, // 1
                Events.TITLE, // 2
                Events.DESCRIPTION, // 3
                Events.ALL_DAY, // 4
                Events.DTSTART, // 5
                Events.ACCOUNT_NAME,
                Events.ACCOUNT_TYPE,
                Events.CALENDAR_ID,
                Events.OWNER_ACCOUNT,
                Events.HAS_ATTENDEE_DATA,
                Events.ORIGINAL_ID,
                Events.DTEND,
                Events.DURATION,
                Events.ORGANIZER
        		);
        return result.toArray(new String[0]);
    }
    
    /**
     * Returns null without READ_CALENDAR permission. If the query throws, the error is printed and
     * an empty map is returned, but localEventsById has still been cleared. Each row is queried
     * again by id through queryEventById, so a load costs one extra provider query per event.
     */
    private Map<Long, AlarmGroup> queryEvents(Context context) {
        Map<Long, AlarmGroup> localAlarms = new HashMap<Long, AlarmGroup>();
        
        ContentResolver contentResolver = context.getContentResolver();
        Uri eventUri = appendAccountParams(Events.CONTENT_URI, this.accountName, googleAccountType);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
        	return null;
        }
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(eventUri, getEventColumns(), null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        synchronized (eventsLock) {
            localEventsById.clear();
        }
        
        if ((cursor != null) && cursor.moveToFirst()) {
            String organizer;
            long eventId;
            do {
                organizer = cursor.getString(cursor.getColumnIndex(Events.ORGANIZER));
                CalendarAlarm calendarAlarm;
                eventId = cursor.getLong(cursor.getColumnIndex(Events._ID));
                calendarAlarm = queryEventById(context, eventId);
                if (calendarAlarm != null) {
                    // minutesEarly 0 makes the group's base bean represent the event start itself;
                    // reminder offsets are added later in loadAlarms.
                    calendarAlarm.setId(eventId);//important
                    calendarAlarm.setMinutesEarly(0);
                    calendarAlarm.syncTimeFields();
                    AlarmGroup event = new AlarmGroup(calendarAlarm);
                    if (calendarAlarm.getAllDay() == 1) {
                        event.normalizeRange();//important
                    }
                    
                    // status comes from the HAS_ATTENDEE_DATA column. Example: a Google event with
                    // status 0 goes to localEventsById; the same event with status 1 goes to the
                    // returned map, as does a calendar event with status 0 from a non-Google
                    // account.
                    if ((calendarAlarm.getStatus() != 1) && (!calendarAlarm.isCalendarEvent() || calendarAlarm.getAccountType().equals(googleAccountType))) {
                        synchronized (eventsLock) {
                            localEventsById.put(eventId, event);
                        }
                    } else {
                        localAlarms.put(eventId, event);
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return localAlarms;
    }
    
    /**
     * Chains queryCalendars, queryEvents and the reminder query, and returns null as soon as any
     * of the three permission checks fails. Reminders whose event is not in the returned map, such
     * as one kept in localEventsById, are dropped because the lookup below finds no group.
     */
    public Map<Long, AlarmGroup> loadAlarms(Context context) {
    	
        calendars = queryCalendars(context);
        
        if (calendars == null)
            return null;

        Map<Long, AlarmGroup> alarmGroups = new HashMap<Long, AlarmGroup>();
        AlarmGroup alarmGroup = null;
        CalendarAlarm calendarAlarm = null;
        alarmGroups = queryEvents(context);

        if (alarmGroups == null)
            return null;

        ContentResolver contentResolver = context.getContentResolver();
        // The reminder query has no selection, so every reminder row in the provider is read and
        // matched to a group by its event id.
        Uri uri = appendAccountParams(CalendarContract.Reminders.CONTENT_URI, accountName, googleAccountType);

        long reminderId;
        long eventId;
        int minutes,method;
        Cursor reminderCursor = null;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        reminderCursor = contentResolver.query(uri, null, null, null, null);

        if ((reminderCursor != null) && reminderCursor.moveToFirst()) {
            do {
                reminderId = reminderCursor.getLong(reminderCursor.getColumnIndex(Reminders._ID));
                eventId = reminderCursor.getLong(reminderCursor.getColumnIndex(Reminders.EVENT_ID));

                if (eventId != -1) {
                    minutes = reminderCursor.getInt(reminderCursor.getColumnIndex(Reminders.MINUTES));
                    method = reminderCursor.getInt(reminderCursor.getColumnIndex(Reminders.METHOD));
                    // A fresh CalendarAlarm is read for each reminder, so every Alarm gets its own
                    // bean carrying that reminder's minutes and method; reminders with negative
                    // minutes are skipped.
                    calendarAlarm = queryEventById(context, eventId);
                    if (calendarAlarm != null && minutes >= 0) {
                        calendarAlarm.setId(eventId);//important
                        calendarAlarm.setMinutesEarly(minutes);//important
                        calendarAlarm.setMethod(method);
                        calendarAlarm.syncTimeFields();

                        alarmGroup = alarmGroups.get(eventId);
                        if (alarmGroup != null) {
                            // A group can reach this point with no alarm list, so it is created on
                            // the first matching reminder.
                            if (alarmGroup.alarms == null) {
                                alarmGroup.alarms = new ArrayList<Alarm>();
                            }
                            alarmGroup.alarms.add(new Alarm(calendarAlarm));
                        }
                    }

                }
            } while (reminderCursor.moveToNext());

            // alarmGroup still holds the group looked up for the last reminder that passed the
            // checks above, so this normalizes that single group when its base event is all-day.
            if (alarmGroup != null && alarmGroup.hasBaseCalendar() && alarmGroup.getBaseCalendarBean().getAllDay() == 1) {
                alarmGroup.normalizeRange();
            }
        }
        if (reminderCursor != null)
            reminderCursor.close();
        return alarmGroups;
    }
    
    /**
     * Both read and write permission are needed; if either is missing the cache becomes null,
     * which onChange counts as a change on its next run.
     */
    public void reloadAlarms(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            alarmsByEventId = null;
        } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            alarmsByEventId = null;
        } else {
        	alarmsByEventId = loadAlarms(context);
        }
    }

    /**
     * Returns null when the query throws or finds no row. The recurrence model starts enabled and
     * is switched off only when the row has no RRULE. If parsing the rule throws, enabled keeps
     * the value it had when parsing stopped, which is 1.
     */
    public CalendarAlarm queryEventById(Context context, long eventId) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri eventUri = ContentUris.withAppendedId(appendAccountParams(Events.CONTENT_URI, this.accountName, googleAccountType), eventId);

        
        Cursor eventCursor = null;
        try {
            eventCursor = contentResolver.query(eventUri, getEventColumns(), null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        CalendarAlarm calendarAlarm = null;

        if ((eventCursor != null) && eventCursor.moveToFirst()) {

            calendarAlarm = new CalendarAlarm();
            calendarAlarm.recurrenceModel.enabled = 1;
            
            String rRule = eventCursor.getString(eventCursor.getColumnIndex(Events.RRULE));
            String title = eventCursor.getString(eventCursor.getColumnIndex(Events.TITLE));
            String description = eventCursor.getString(eventCursor.getColumnIndex(Events.DESCRIPTION));
            int allDay = eventCursor.getInt(eventCursor.getColumnIndex(Events.ALL_DAY));
            long startTime = eventCursor.getLong(eventCursor.getColumnIndex(Events.DTSTART));
            String accountName = eventCursor.getString(eventCursor.getColumnIndex(Events.ACCOUNT_NAME));
            String accountType = eventCursor.getString(eventCursor.getColumnIndex(Events.ACCOUNT_TYPE));
            long calendarId = eventCursor.getLong(eventCursor.getColumnIndex(Events.CALENDAR_ID));
            String ownerAccount = eventCursor.getString(eventCursor.getColumnIndex(Events.OWNER_ACCOUNT));
            // The event's status is taken from the HAS_ATTENDEE_DATA column; toEventValues writes
            // it back to the same column.
            int status = eventCursor.getInt(eventCursor.getColumnIndex(Events.HAS_ATTENDEE_DATA));
            long originalId = eventCursor.getLong(eventCursor.getColumnIndex(Events.ORIGINAL_ID));
            
            // These defaults stay in place only if reading the column throws.
            long endTime = -1;
            String duration = "'";
            
            try {
            	endTime = eventCursor.getLong(eventCursor.getColumnIndex(Events.DTEND));
            } catch (Exception e) {
            	
            }
            
            try {
            	duration = eventCursor.getString(eventCursor.getColumnIndex(Events.DURATION));
            } catch (Exception e) {
            	
            }

            calendarAlarm.setLabel(title);
            calendarAlarm.setDescription(description);
            calendarAlarm.setStartTime(startTime);
            calendarAlarm.setEndTime(endTime);
            calendarAlarm.setDuration(duration);
            calendarAlarm.setEventId(eventId);
            calendarAlarm.setAllDay(allDay);
            calendarAlarm.setAccountName(accountName);
            calendarAlarm.setAccountType(accountType);
            // The calendar id is stored through setModifiedTime and the original event id through
            // setAlarmTag; insertEvent uses setModifiedTime for the calendar id in the same way.
            calendarAlarm.setModifiedTime(calendarId);
            calendarAlarm.setCalendarKey(ownerAccount);
            calendarAlarm.setStatus(status);
            calendarAlarm.setAlarmTag(originalId);
            
            if (!TextUtils.isEmpty(rRule)) {
                // Anything thrown by parse is caught here, like parseRecurrence below.
                try {
                    // eventRecurrence is filled here and is what toEventValues serializes back
                    // into the RRULE column.
                    calendarAlarm.eventRecurrence.parse(rRule);//important
                    parseRecurrence(calendarAlarm.eventRecurrence, calendarAlarm.recurrenceModel);
                } catch (Exception e) {
                }
            } else {
                calendarAlarm.recurrenceModel.enabled = 0;
            }

        }
        if (eventCursor != null)
            eventCursor.close();
        return calendarAlarm;
    }
    
    /**
     * Returns the groups that fall on the given day, ordered by sortAlarms. The day is cloned, so
     * the caller's Calendar is left unchanged; a null day or a null list gives an empty result.
     */
    public List<AlarmGroup> filterAlarmsByDay(Calendar day, List<AlarmGroup> alarmList) {
        List<AlarmGroup> list = new ArrayList<AlarmGroup>();
        if (day == null) {
            return list;
        }

        day = (Calendar)day.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);

        if (alarmList == null) {
            return list;
        }

        for (AlarmGroup ag : alarmList) {
        	CalendarAlarm c = ag.getBaseCalendarBean();
            boolean bContain = false;
            if (c != null) {
                long duration;
                long startTime, endTime;
                if (c.getAllDay() == 0) {
                    startTime = c.getStartTime();
                    endTime = c.getEndTime();
                    // Both branches compute the same value: the event length in milliseconds minus
                    // one, so an event ending exactly at midnight does not count for the following
                    // day.
                    duration = endTime - startTime - 1;
                } else {
                    startTime = c.getStartTime();
                    endTime = c.getEndTime();
                    duration = endTime - startTime - 1;
                }
                Calendar cal = (Calendar) day.clone();
                cal.add(Calendar.MINUTE, -(int) (duration / 1000 / 60 + 1));
                Calendar next = AlarmUtils.computeNextOccurrence(cal, c);
                long millis;
                // millis is the distance from midnight back to the occurrence found. Example: next
                // at 23:00 the previous day with duration 7,199,999 gives millis 3,600,000, which
                // is within duration, so the event is still running at midnight and is kept.
                if (next != null) {
                    millis = day.getTimeInMillis() - next.getTimeInMillis() ;
                } else {
                    // Without an occurrence, a one-off event falls back to its stored start. A
                    // recurring event gets minus one day, which fails both tests below and is
                    // excluded.
                    if (c.recurrenceModel.enabled == 0) {
                        millis = day.getTimeInMillis() - c.getStartTime();
                    } else {
                        millis = -1 * 86400000L;
                    }
                }

                // Two cases qualify: an event already running at midnight, or one starting less
                // than a day after midnight. Example: millis of minus five hours means a 05:00
                // start that day.
                if (millis >= 0 && (millis <= duration)) {
                    bContain = true;
                } else if (millis < 0 && (Math.abs(millis) < 86400000L)) {
                    //not started
                    bContain = true;
                }
            } else {
            	// Groups with no base calendar event are kept when their next alarm's trigger
            	// delay from midnight lies between zero and one day inclusive.
            	Alarm alarm = ag.getNextAlarm();
            	if (alarm != null) {
	            	BaseBean alarmBean = alarm.bean;
                    long diff = AlarmUtils.getNextTriggerDelay(alarmBean.getRepeatBit(),
                            day, alarmBean.getCalendar());
                    if (diff <= 86400000L && (diff >= 0)) {
                        bContain = true;
                    }
	            }
	        }
            if (bContain) {
            	list.add(ag);
	        }
        }
        sortAlarms(list);
        return list;
    }

    /**
     * Sorts in place by seconds-since-midnight offset with an exchange sort, and rebuilds the list
     * through clear and add, so the list must be mutable. Zero offsets move to the front, positive
     * offsets follow in ascending order, then negatives. Example: offsets [3600, 0, 1800] become
     * [0, 3600, 1800] after i=0, then [0, 1800, 3600] after i=1.
     */
    private void sortAlarms(List<AlarmGroup> list) {
        // order by time-of-day offset in seconds
        Object[] alarms = list.toArray();
        int arraySize = alarms.length;
        boolean swap;
        for ( int i = 0; i < arraySize; ++i) {
            for ( int j = i; j < arraySize; ++j) {
                // Offsets are recomputed on every comparison rather than cached, so each pass
                // calls getAlarmOffset again.
                long offsetI = getAlarmOffset((AlarmGroup)alarms[i]);
                long offsetJ = getAlarmOffset((AlarmGroup)alarms[j]);
                long product = offsetI * offsetJ;
                if (product > 0 && offsetI > 0) {
                    swap = offsetI > offsetJ;
                } else if (product > 0 && offsetI < 0) {
                    swap = offsetJ > offsetI;
                } else if (product < 0) {
                    // With opposite signs this swaps only when slot i is negative and slot j is
                    // positive, putting positive offsets ahead of negative ones.
                    swap = !((offsetI >= 0 || offsetJ <= 0));
                } else if (product == 0 && offsetI == 0 && offsetJ == 0) {
                    swap = false;
                } else if (product == 0 && offsetI == 0) {
                    swap = false;
                } else if (product == 0 && offsetJ == 0) {
                    swap = true;
                } else {
                    swap = false;
                }

                if (swap) {
                    AlarmGroup tmp = (AlarmGroup)alarms[i];
                    alarms[i] = alarms[j];
                    alarms[j] = tmp;
                }
            }
        }
        list.clear();
        for (Object obj : alarms) {
            list.add((AlarmGroup)obj);
        }
    }

    /**
     * Offset in seconds from the hour and minute fields, so 07:30 gives 27000. A group with no
     * base event and no next alarm gets 86400, which places it after any time of day.
     */
    private long getAlarmOffset(AlarmGroup ag) {
        long offset;
        if (!ag.hasBaseCalendar()) {
        	Alarm alarm = ag.getNextAlarm();
            if (alarm != null) {
            	BaseBean bean = alarm.bean;
                offset = bean.getHourOfDay() * 60 * 60 + bean.getMinute() * 60 - 0L;
            } else {
                offset = 24 * 60 * 60;
            }
        } else {
            offset = ag.getBaseCalendarBean().getHourOfDay() * 60 * 60 + ag.getBaseCalendarBean().getMinute() * 60 - 0L;
        }
        return offset;
    }
    
    /**
     * Keeps calendar groups whose computeNextTime(from) value lies within [0, to - from], so that
     * value is compared as a delay from the start of the range. It then fetches the groups again
     * and appends every group without a base calendar, whatever its time. Timing counters update
     * only when the first fetch is non-null.
     */
    public List<AlarmGroup> getAlarmsBetween(Calendar from, Calendar to) {
        long startTime = System.currentTimeMillis();

        final List<AlarmGroup> resultList = new ArrayList<AlarmGroup>();
        List<AlarmGroup> list = AlarmRegistry.getInstance().getAlarmGroups(this.context, false, false);

        if (list != null) {
            long span = to.getTimeInMillis() - from.getTimeInMillis();
            long millis;
            for (AlarmGroup ag : list) {
                if (!ag.hasBaseCalendar())
                    continue;

                millis = ag.getBaseCalendarBean().computeNextTime(from.getTimeInMillis());
                if (millis >= 0 && millis <= span) {
                	resultList.add(ag);
                }
            }
            totalQueryTime += System.currentTimeMillis() - startTime;
            queryCount++;
        }

        list = AlarmRegistry.getInstance().getAlarmGroups(this.context, false, false);
        for (AlarmGroup ag : list) {
            if (!ag.hasBaseCalendar()) {
                resultList.add(ag);
            }
        }
        return resultList;
    }

    /**
     * Unlike filterAlarmsByDay, this sets the caller's Calendar to midnight instead of a clone.
     * The first calendar group that matches returns true at once and skips the counters. Agenda
     * matches only set exist, so the loop continues over the remaining groups.
     */
    public boolean hasAlarmOnDay(Calendar day, List<AlarmGroup> list) {
        long startTime = System.currentTimeMillis();
        boolean exist = false;
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        long startTimeMillis;

        for (AlarmGroup ag : list) { //important
        	CalendarAlarm c = ag.getBaseCalendarBean();
            if (c == null) {
            	Alarm alarm = ag.getNextAlarm();
                if (alarm != null) {
                	BaseBean alarmBean = alarm.bean;
                    // Only agenda beans count here; other non-calendar alarms never make a day
                    // marked.
                    if (alarmBean instanceof AgendaBean) {
                        long diff = AlarmUtils.getNextTriggerDelay(alarmBean.getRepeatBit(),
                                day, alarmBean.getCalendar());
                        if (diff <= 86400000L && (diff >= 0)) {
                            exist = true;
                        }
                    }
                }
                continue;
            }

            long duration;
            long eventStart;
            long endTime;
            if (c.getAllDay() == 0) {
                eventStart = c.getStartTime();
                endTime = c.getEndTime();
                duration = endTime - eventStart - 1;
            } else {
                eventStart = c.getStartTime();
                endTime = c.getEndTime();
                duration = endTime - eventStart - 1;
            }
            Calendar cal = (Calendar) day.clone();
            // Shifts the start back by the event's whole minutes plus one minute. A
            // 90-minute event gives 89 whole minutes, so the search starts 90 minutes before
            // midnight.
            cal.add(Calendar.MINUTE, -(int) (duration / 1000 / 60 + 1));

            // A one-off event uses getTimeInMillis2 directly; only recurring events go through the
            // occurrence search.
            if (c.recurrenceModel.enabled != 0) {

                Calendar next = AlarmUtils.computeNextOccurrence(cal, c);
                startTimeMillis = (next == null) ? -1 : next.getTimeInMillis();
            } else {
                startTimeMillis = c.getTimeInMillis2();
            }

            long millis;
            if (startTimeMillis != -1) {
                millis = day.getTimeInMillis() - startTimeMillis;
            } else {
                // The enabled == 0 branch is reached only when getTimeInMillis2 returned -1, and
                // then falls back to the raw start time.
                if (c.recurrenceModel.enabled == 0) {
                    millis = day.getTimeInMillis() - c.getStartTime();
                } else {
                    millis = -1 * 86400000L;
                }
            }

            if (millis >= 0 && (millis <= duration)) {
                return true;
            } else if (millis < 0 && (Math.abs(millis) < 86400000L)) {//not started
                return true;
            }
        }
        checkCount++;
        totalCheckTime += System.currentTimeMillis() - startTime;
        return exist;
    }
    
    
    /**
     * "_id" is included only when the bean's id is not -1, which is why saveAlarmReminders sets
     * the id to -1 before inserting, leaving the provider to assign the row id. The reminder
     * method is not written.
     */
    public ContentValues toReminderValues(CalendarAlarm c, String[] queryColumns) {
        ContentValues map = new ContentValues(queryColumns.length + 1);
        if (c.getId() != -1) {
            map.put("_id", c.getId());
        }

        map.put("event_id", c.getEventId());
        map.put("minutes", c.getMinutesEarly());
        return map;
    }
    
    /**
     * rrule is included only for recurring beans, and the time zone always comes from the device
     * default. No calendar id is written here; insertEvent adds it.
     */
    public ContentValues toEventValues(CalendarAlarm c, String[] queryColumns) {
        ContentValues map = new ContentValues(queryColumns.length + 1);
        if (c.getId() != -1) {
            map.put("_id", c.getId());
        }

        map.put("dtstart", c.getStartTime());
        map.put("dtend", c.getEndTime());
        if (c.recurrenceModel.enabled != 0) {
            map.put("rrule", c.eventRecurrence.toString());
        }

        map.put("allDay", c.getAllDay());
        map.put("title", c.getLabel());
        map.put("description", c.getDescription());
        map.put("eventTimezone", TimeZone.getDefault().getID());
        map.put("hasAttendeeData", c.getStatus());
        return map;
    }
 
    /**
     * Updates through this.context rather than the context argument. If the first update throws,
     * it retries with duration instead of dtend; an exception from the retry reaches the caller.
     * True only when exactly one row changed.
     */
    public boolean updateEvent(Context context, CalendarAlarm c) {
        if (c == null || c.getEventId() == -1) {
            return false;
        }

        ContentResolver contentResolver = this.context.getContentResolver();
        ContentValues map = toEventValues(c, c.getQueryColumns());
        Uri updateEventUri;
        updateEventUri = ContentUris.withAppendedId(appendAccountParams(Events.CONTENT_URI, this.accountName, googleAccountType), c.getEventId());
        int rows = -1;

        try {
            rows = contentResolver.update(updateEventUri, map, null, null);
        } catch (Exception e) {
            map.remove("dtend");
            map.put("duration", c.getDuration());
            rows = contentResolver.update(updateEventUri, map, null, null);
        }

        return rows == 1;
    }


    /**
     * The group must have a base calendar bean, since its event id is read before anything else.
     * Index -1 deletes the whole event and its reminders. Any other valid index deletes every
     * reminder of that event with the same minutes. Example: index 1 whose alarm has 10 minutes
     * deletes all rows with that event id and 10 minutes, and an index past the list returns
     * false.
     */
    public boolean deleteAlarm(Context context, AlarmGroup alarmGroup, int index) {

        if (alarmGroup == null) {
            return false;
        }

        ContentResolver contentResolver = this.context.getContentResolver();
        Uri eventUri = appendAccountParams(Events.CONTENT_URI, accountName, googleAccountType);
        Uri reminderUri = appendAccountParams(Reminders.CONTENT_URI, accountName, googleAccountType);

        long eventId;
        Uri deleteUri;
        String selection;

        eventId = alarmGroup.getBaseCalendarBean().getEventId();
        if (index != -1) {
            //delete the reminder of this event with the same minutes
            if (alarmGroup.alarms.size() > index) {
                selection = Reminders.EVENT_ID + "=? AND " + Reminders.MINUTES + "=?";
                contentResolver.delete(reminderUri, selection, new String[]{String.valueOf(eventId),
                        String.valueOf(((CalendarAlarm) alarmGroup.alarms.get(index).bean).getMinutesEarly())});
                return true;
            } else {
                return false;
            }
        }

        //delete a event with _id = (_id)
        deleteUri = ContentUris.withAppendedId(eventUri, eventId);
        contentResolver.delete(deleteUri, null, null);

        //delete the relative reminder of the event
        selection = Reminders.EVENT_ID + "=" + eventId;
        // Goes through the singleton, which is this same object whenever the manager was created
        // by getInstance.
        CalendarManager.getInstance().deleteReminders(context, selection);

        return true;

    }

    /**
     * Deletes reminder rows matching a raw selection with no arguments; true when at least one row
     * was deleted.
     */
    public boolean deleteReminders(Context context, String selection) {

        ContentResolver contentResolver = this.context.getContentResolver();
        Uri reminderUri = appendAccountParams(Reminders.CONTENT_URI, accountName, googleAccountType);

        int rows = contentResolver.delete(reminderUri, selection, null);
        if (rows != 0)
            return true;

        return false;
    }

    /**
     * The inserted row's URI is discarded and the bean's own id is returned, so when called from
     * saveAlarmReminders the result is -1.
     */
    public long insertReminder(Context context, CalendarAlarm alarm) {
        ContentResolver contentResolver = this.context.getContentResolver();

        ContentValues map = toReminderValues(alarm, alarm.getQueryColumns());
        Uri eventUri = appendAccountParams(Reminders.CONTENT_URI, accountName, googleAccountType);
        contentResolver.insert(eventUri, map);
        return alarm.getId();
    }
    
    /**
     * Each bean's id is cleared so the insert omits "_id", then set to the event id before
     * alarm.save stores it locally. Every bean must be a CalendarAlarm, and the group must have a
     * base calendar bean.
     */
    public void saveAlarmReminders(Context context, AlarmGroup alarmGroup) {
    	for (Alarm alarm : alarmGroup.alarms) {
            alarm.bean.setId(-1);//important
            CalendarManager.getInstance().insertReminder(context, (CalendarAlarm)alarm.bean);
            alarm.bean.setId(alarmGroup.getBaseCalendarBean().getEventId());//important
            alarm.save(context);
        }
    }

    /**
     * Inserts into the static default calendar, or calendar 1 when queryCalendars never chose one.
     * On success the bean's id becomes the new event id and its modified time the calendar id. A
     * null insert result returns the bean's existing id, and any exception returns -1.
     */
    public long insertEvent(Context context, CalendarAlarm alarm) {

        ContentResolver contentResolver = this.context.getContentResolver();
        Uri eventUri = appendAccountParams(Events.CONTENT_URI, accountName, googleAccountType);

        ContentValues map;
        long eventId = -1;
        long calendarId = -1;
        
        Uri insertedUri;
        calendarId = CalendarManager.defaultCalendarId;
        if (calendarId == -1)
            calendarId = 1;

        try {
            map = toEventValues(alarm, alarm.getQueryColumns());
            if (map != null) {
                map.put(Events.CALENDAR_ID, calendarId);
                insertedUri = contentResolver.insert(eventUri, map);
                if (insertedUri != null) {
                    eventId = ContentUris.parseId(insertedUri);
                    alarm.setId(eventId);//important
                    alarm.setModifiedTime(calendarId);//important

                    insertedUri = null;
                }
            }
            return alarm.getId();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return -1;
    }
    
    /**
     * Maps EventRecurrence onto the model: DAILY, WEEKLY, MONTHLY and YEARLY become frequency 0 to
     * 3, the inverse of frequencyValues, and any other frequency throws. Fields not touched here,
     * such as endType when there is neither count nor until, keep the model's previous values.
     */
    public void parseRecurrence(EventRecurrence recur, RecurrenceModel recurrenceModel) throws Exception {
        switch(recur.freq) {
            case EventRecurrence.DAILY:
                recurrenceModel.frequency = 0;
                recurrenceModel.enabled = 1;
                break;
            case EventRecurrence.WEEKLY:
                recurrenceModel.frequency = 1;
                recurrenceModel.enabled = 1;
                break;
            case EventRecurrence.MONTHLY:
                recurrenceModel.frequency = 2;
                recurrenceModel.enabled = 1;
                break;
            case EventRecurrence.YEARLY:
                recurrenceModel.frequency = 3;
                recurrenceModel.enabled = 1;
                break;
            default:
            	//unsupport attr
                throw new IllegalStateException("freq=" + recur.freq);
        }

        // An interval of zero or less leaves the model's interval as it was.
        if (recur.interval > 0) {
            recurrenceModel.interval = recur.interval;
        }

        recurrenceModel.count = recur.count;
        if (recurrenceModel.count > 0) {
            // end by count
            recurrenceModel.endType = 2;
        }

        if (!TextUtils.isEmpty(recur.until)) {
            if (recurrenceModel.endDate == null) {
                recurrenceModel.endDate = new Time();
            }
            // An unparsable until clears endDate, yet endType is still set to 1 below.
            try {
                recurrenceModel.endDate.parse(recur.until);
            } catch (TimeFormatException e) {
                recurrenceModel.endDate = null;
            }

            // count and until together are not supported
            if ((recurrenceModel.endType == 2) && (recurrenceModel.endDate != null)) {
                throw new IllegalStateException("freq=" + recur.freq);
            }
            // end by date
            recurrenceModel.endType = 1;
        }

        // Weekdays are cleared first so that days from an earlier rule cannot remain set.
        Arrays.fill(recurrenceModel.weekdays, false);
        if (recur.bydayCount > 0) {
            int nthCount = 0;
            for (int i = 0; i < recur.bydayCount; ++i) {
                int day = EventRecurrence.toDayIndex(recur.byday[i]);
                recurrenceModel.weekdays[day] = true;
                // isValidReminderMethod serves here as the nth-week test, accepting 1 to 5 or -1.
                // Example: a monthly rule with bydayCount 1 and bydayNum[0] 2 sets nthWeek 2 and
                // monthlyType 1; bydayNum 0 would set neither and the nthCount check below throws.
                if (recurrenceModel.frequency == 2
                        && isValidReminderMethod(recur.bydayNum[i])) {
                    recurrenceModel.nthWeekday = day;
                    recurrenceModel.nthWeek = recur.bydayNum[i];
                    recurrenceModel.monthlyType = 1;
                    nthCount++;
                }
            }
            if (recurrenceModel.frequency == 2) {
                if (recur.bydayCount != 1) {
                    throw new IllegalStateException("Can handle only 1 byDayOfWeek in monthly");
                }

                if (nthCount != 1) {
                    throw new IllegalStateException("Didn't specify which nth day of week to repeat for a monthly");
                }
            }
        }

        // A single month day is accepted only when no nth weekday was taken above; more than one
        // month day throws.
        if (recurrenceModel.frequency == 2) {
            if (recur.bymonthdayCount == 1) {
                if (recurrenceModel.monthlyType == 1) {
                    throw new IllegalStateException("Can handle only by monthday or by nth day of week, not both");
                }
                recurrenceModel.monthDay = recur.bymonthday[0];
                recurrenceModel.monthlyType = 0;
            } else if (recur.bymonthdayCount > 1) {
                throw new IllegalStateException("Can handle only one bymonthday");
            }
        }
    }

    /**
     * Inverse of parseRecurrence, writing into an existing EventRecurrence. frequency must be 0 to
     * 3, since it indexes frequencyValues. An interval of 1 or less is written as 0. The result is
     * checked with isRecurrenceSupported and anything rejected throws.
     */
    public void buildRecurrence(RecurrenceModel recurrenceModel, EventRecurrence recurrence) {
        if (recurrenceModel.enabled == 0) {
            throw new IllegalStateException("There's no recurrence");
        }

        recurrence.freq = frequencyValues[recurrenceModel.frequency];
        
        if(recurrenceModel.interval <= 1)  {
            recurrence.interval = 0;
        } else {
            recurrence.interval = recurrenceModel.interval;
        }

        switch (recurrenceModel.endType) {
            case 1:
                if (recurrenceModel.endDate == null) {
                    throw new IllegalStateException("end = END_BY_DATE but endDate is null");
                }
                else {
                    // Converts the model's own endDate to UTC in place, so the model is changed as
                    // a side effect of building.
                    recurrenceModel.endDate.switchTimezone(Time.TIMEZONE_UTC);
                    recurrenceModel.endDate.normalize(false);
                    recurrence.until = recurrenceModel.endDate.format2445();
                    recurrence.count = 0;
                }
                break;
            case 2:
                recurrence.count = recurrenceModel.count;
                recurrence.until = null;
                // End-by-count needs a positive count; zero or less throws.
                if(recurrence.count <= 0) {
                    throw new IllegalStateException("count is " + recurrence.count);
                }
                break;
            default:
                recurrence.count = 0;
                recurrence.until = null;
                break;
        }

        // Both counts are zeroed first so no stale by-day or by-month-day entries survive; the
        // size checks below then see zero and allocate new arrays whenever entries are needed.
        recurrence.bydayCount = 0;
        recurrence.bymonthdayCount = 0;
        int count = 0;
        switch (recurrenceModel.frequency) {
            case 1:
                // Example: weekdays[1] and weekdays[3] set gives count 2, then the loop from the
                // end writes index 3 into slot 1 and index 1 into slot 0.
                for (int i = 0; i < 7; ++i) {
                    if (recurrenceModel.weekdays[i]) {
                        count++;
                    }
                }

                // Reallocate on a need basis
                if ((recurrence.bydayCount < count) || (recurrence.byday == null)
                        || (recurrence.bydayNum == null)) {
                    recurrence.byday = new int[count];
                    recurrence.bydayNum = new int[count];
                }

                recurrence.bydayCount = count;
                // fill from the end so that the days stay in ascending order
                int j = count;
                for (int i = 6; i >= 0; --i) {
                    if (recurrenceModel.weekdays[i]) {
                        --j;
                        recurrence.bydayNum[j] = 0;
                        recurrence.byday[j] = EventRecurrence.toDayCode(i);
                    }
                }
                break;
            case 2:
                if (recurrenceModel.monthlyType == 0) {
                    // A month day of zero or less leaves the rule without a month-day part.
                    if (recurrenceModel.monthDay <= 0)
                        break;
                    if ((recurrence.bymonthday == null) || (recurrence.bymonthdayCount < 1)) {
                        recurrence.bymonthday = new int[1];
                    }
                    recurrence.bymonthday[0] = recurrenceModel.monthDay;
                    recurrence.bymonthdayCount = 1;
                } else if (recurrenceModel.monthlyType == 1) {
                    // The nth week must be 1 to 5 or -1, the same test parseRecurrence used when
                    // reading it.
                    if (!isValidReminderMethod(recurrenceModel.nthWeek)) {
                        throw new IllegalStateException(
                                "month repeat by nth week but n is " + recurrenceModel.nthWeek);
                    }
                    if ((recurrence.bydayCount < 1) || (recurrence.byday == null)
                            || (recurrence.bydayNum == null)) {
                        recurrence.byday = new int[1];
                        recurrence.bydayNum = new int[1];
                    }
                    recurrence.bydayCount = 1;
                    recurrence.byday[0] = EventRecurrence.toDayCode(recurrenceModel.nthWeekday);
                    recurrence.bydayNum[0] = recurrenceModel.nthWeek;
                }
                break;
            default:
                break;
        }

        // validate the recurrence
        if (!isRecurrenceSupported(recurrence)) {
            throw new IllegalStateException(
                    "UI generated recurrence that it can't handle. ER:" + recurrence.toString() + " Model: "
                    + recurrenceModel.toString());
        }
    }

    /**
     * Accepts only the four frequencies this class maps, and rejects count together with until,
     * more than one nth weekday, an nth weekday outside monthly rules, or more than one month day.
     * Monthly rules may have at most one weekday and cannot have both a weekday and a month day.
     */
    public boolean isRecurrenceSupported(EventRecurrence recurrence) {
        switch (recurrence.freq) {
        case EventRecurrence.DAILY:
        case EventRecurrence.WEEKLY:
        case EventRecurrence.MONTHLY:
        case EventRecurrence.YEARLY: {
            if ((recurrence.count > 0) && !TextUtils.isEmpty(recurrence.until)) {
                // The repeat count and the end date must not both be set.
                return false;
            }
            // Don't support multiple by specifiers
            int nthCount = 0;
            for (int i = 0; i < recurrence.bydayCount; i++) {
                if (isValidReminderMethod(recurrence.bydayNum[i]))
                    nthCount++;
            }
            if (nthCount > 1) {
                return false;
            } else if (nthCount > 0 && recurrence.freq != EventRecurrence.MONTHLY) {
                return false;
            }
            if (recurrence.bymonthdayCount > 1) {
                return false;
            }
            if (recurrence.freq == EventRecurrence.MONTHLY) {
                if (recurrence.bydayCount > 1) {
                    return false;
                }
                if ((recurrence.bydayCount > 0) && (recurrence.bymonthdayCount > 0)) {
                    return false;
                }
            }
            return true;
        }
        default:
            return false;
        }
    }
    
    /**
     * Returns the cached map itself, not a copy, and it may be null.
     */
    public Map<Long, AlarmGroup> getAlarmMap() {
        return alarmsByEventId;
    }
    
    /**
     * Copies the values under eventsLock so the caller can iterate the result while queryEvents
     * rebuilds the map.
     */
    public List<AlarmGroup> getLocalEvents() {
        List<AlarmGroup> list = new ArrayList<AlarmGroup>();
        synchronized (CalendarManager.eventsLock) {
            for (Entry<Long, AlarmGroup> entry : localEventsById.entrySet()) {
                list.add(entry.getValue());
            }
        }
        return list;
    }
    
    
    /**
     * Returns the URI unchanged, so the account name and type passed by every caller have no
     * effect on queries, inserts, updates or deletes.
     */
    Uri appendAccountParams(Uri uri, String account_name, String account_type) {
        return uri;
    }
    
    /**
     * True for 1 to 5 and for -1, false otherwise (0 and -2 fail). In this class it is only used
     * to test nth-week values in recurrence rules.
     */
    public boolean isValidReminderMethod(int method) {
        return (method > 0 && method <= 5) || (method == -1);
    }
}
