/*
 * Static helpers for an alarm clock app. They format times and dates according to the app's
 * 12/24-hour setting and build ordered ringtone maps from system alarm tones, bundled raw
 * resources and local music. They compute the next trigger of weekly-repeating alarms and the next
 * occurrence of calendar alarms with recurrence rules, and look up alarm titles and descriptions
 * by alarm type. Remaining helpers open a store page, hide the keyboard, read streams and parse
 * switch strings. The only shared state is the pair of constant ringtone name arrays, which are
 * read by index together.
 */
package com.fc.clock.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.inputmethod.InputMethodManager;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmInstance;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.bean.AffairBean;
import com.fc.clock.bean.AgendaBean;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.bean.CalendarAlarm;
import com.fc.clock.bean.TimeAlarm;
import com.fc.clock.component.AppContext;
import com.fc.clock.controller.AlarmStateManager;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.controller.PushMessageHandler;
import com.fc.clock.ui.edit.EditAlarmFragment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AlarmUtils {

    /**
     * Bundled ringtone resource names under raw/. getRingtoneOptions pairs them by index with
     * RING_DISPLAY_NAMES and getDefaultRingtoneUri picks them by fixed index, so reordering this
     * array changes both the option list and the per-type defaults.
     */
    private static final String[] RING_RAW_NAMES = {"ring_cute", "ring_lively",
            "ring_nature","ring_bugle_call","ring_point" };
    /**
     * Must stay the same length and order as RING_RAW_NAMES, because getRingtoneOptions reads both
     * arrays with the same index.
     */
    private static final String[] RING_DISPLAY_NAMES = {"Cute",
            "Lively", "Nature","Bugle_call","Point"};


    /**
     * Reads the system TIME_12_24 setting as a raw string. Returns "" when the context is null or
     * the setting has never been written, so callers never receive null.
     */
    public static String getTimeFormatSetting(Context context) {
        if(context == null)
            return "";

        String settings = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if(settings == null)
            return "";

        return settings;
    }

    /**
     * The 24-hour decision comes from the app's own AppSettings, not the system setting read
     * above. Every formatter below that switches between 12 and 24 hours goes through this.
     */
    public static boolean is24HourFormat(Context context) {
       return AppSettings.getInstance(context).isHourFormat24();
    }

    /**
     * Starts from the skeleton "EHm" or "Ehma". On API 18+, getBestDateTimePattern reorders and
     * localizes it for the default locale. Older devices get one fixed 12-hour pattern regardless
     * of the 24-hour setting.
     */
    public static String formatWeekdayTime(Context context, Calendar calendar) {
        String format = is24HourFormat(context) ? "EHm" : "Ehma";
        if (Build.VERSION.SDK_INT >= 18) {
            format = DateFormat.getBestDateTimePattern(Locale.getDefault(), format);
        } else {
            format = "EEEah:mm";
        }


        String desc = (String)DateFormat.format(format,calendar);
        return desc;
    }

    /**
     * month is 1-based and converted to Calendar's 0-based month; the day is pinned to 1.
     * Examples: (2023, 2) gives 28 and (2024, 2) gives 29.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month-1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns alarm tones in insertion order. An optional "system default" entry keyed by the
     * default alarm URI comes first, then each tone from RingtoneManager's cursor with its media
     * title.
     */
    public static Map<Uri, String> getRingtoneMap(Context context) {
        RingtoneManager rm = new RingtoneManager(context);
        rm.setType(RingtoneManager.TYPE_ALARM);
        Map<Uri, String> map = new LinkedHashMap<Uri,String>();
        Cursor cursor = rm.getCursor();
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        Uri actualUri = null;
        try {
            // Failure to resolve the actual default is swallowed and leaves actualUri null. In
            // that case no system-default entry is added and every cursor tone is listed.
            actualUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        }catch (Exception ex) {

        }

        if(defaultUri != null && actualUri != null) {
            map.put(defaultUri, context.getString(R.string.ring_system_default));
        }


        if (cursor != null) {
            // Rewinds before the loop so moveToNext lands on the first row whatever position the
            // cursor was returned at.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {

                Uri uri = rm.getRingtoneUri(cursor.getPosition());

                if(uri != null) {
                   if(actualUri != null) {
                       // the actual default ringtone is already listed as the system default
                       if (!uri.getPath().equals(actualUri.getPath())) {
                           String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                           map.put(uri, title);
                       }
                   }else{
                       String title = cursor.getString(cursor
                               .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                       map.put(uri, title);
                   }
                }
            }
        }

        return  map;
    }

    /**
     * Resolves a title in three stages: a content-provider lookup, then an override for
     * android.resource URIs, then the local music map if the title is still "". A null uri is
     * replaced by the type's default bundled tone. If every stage fails, the map lookup yields
     * null, so the result can be null.
     */
    public static String getRingtoneTitle(Context context, Uri uri, int alarmTypeValue) {
        if(uri == null) {
            uri = getDefaultRingtoneUri(context, alarmTypeValue);
        }
        String title = "";
        try {

            // Any exception from the query or the column read is swallowed and leaves title as "".
            Cursor dbCursor = context.getContentResolver().query(uri, null, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);

            if(dbCursor != null) {
                try {
                    dbCursor.moveToFirst();
                    // Reads a fixed column index from the first row rather than looking the column
                    // up by name.
                    title = dbCursor.getString(8);
                } finally {
                    dbCursor.close();
                }
            }

        }catch(Exception ex) {
        }


        if(uri.getScheme() != null && uri.getScheme().equals("android.resource") && uri.getPathSegments().size() >= 2) {
            title = uri.getPathSegments().get(1);
            if(title != null) {
                title = title.replace("ring_","");
                if(title.length() > 0) {
                    title = capitalize(title);
                }
            }

        }

        Map<Uri, String> m = getLocalMusicRingtones(context);
        if(title.equals("")) {
            title = m.get(uri);
        }

        return title;
    }


    /**
     * Expects a non-empty string; charAt(0) throws on "". Only the first character changes, so
     * "bugle_call" becomes "Bugle_call".
     */
    public static String capitalize(String s) {
        if (Character.isUpperCase(s.charAt(0)))
            return s;
        else
            return (new StringBuilder()).append(Character.toUpperCase(s.charAt(0))).append(s.substring(1)).toString();
    }

    /**
     * Uses the list saved in the files-dir entry "sdcard_ringtone" when it exists, loaded through
     * MusicScanner. Otherwise it scans the external audio media store. Scan failures are swallowed
     * and return whatever was gathered so far, possibly an empty map.
     */
    public static Map<Uri,String> getLocalMusicRingtones(Context context) {
        Map<Uri,String> hashMap = new LinkedHashMap<Uri,String>();
        if(FileUtils.fileExists(context.getFilesDir().toString()+"/sdcard_ringtone")) {
            hashMap = MusicScanner.loadMap(context, "sdcard_ringtone");
        }else {
            // 查询音乐
            try {
                Cursor dbCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
                if (dbCursor != null) {
                    dbCursor.moveToPosition(-1);
                    while (dbCursor.moveToNext()) {
                        int id = dbCursor.getInt(dbCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                        // Builds a content URI from the row id. For example, id 42 gives
                        // EXTERNAL_CONTENT_URI followed by "/42".
                        Uri uri = Uri.withAppendedPath(
                                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                        String title = dbCursor.getString(dbCursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                        hashMap.put(uri, title);
                    }
                }
                dbCursor.close();
            } catch (Exception ex) {
            }
        }

        return hashMap;
    }

    /**
     * Uses the global app context. In 24-hour mode it gives zero-padded "HH:mm", e.g. 7:05 becomes
     * "07:05". In 12-hour mode hours from 12 up are taken mod 12 with 0 shown as 12, so 12:30
     * becomes "12:30" and 15:05 becomes "03:05", each followed by the localized pm string with no
     * space. Morning hours keep their value, e.g. "09:00" plus the am string.
     */
    public static String formatAlarmTime(BaseBean bean) {

        Context context = AppContext.getContext();
        if (is24HourFormat(context)) {
            String hour = String.format("%02d", bean.getHourOfDay());
            String minute = String.format("%02d", bean.getMinute());

            return hour + ":" + minute;
        } else {
            if (bean.getHourOfDay() >= 12) {
                int hour12 = bean.getHourOfDay() % 12;
                String hour = String.format("%02d", hour12 == 0 ? 12:hour12);
                String minute = String.format("%02d", bean.getMinute());

                return hour + ":" + minute + context.getString(R.string.time_pm);
            } else {
                String hour = String.format("%02d", bean.getHourOfDay());
                String minute = String.format("%02d", bean.getMinute());
                return hour + ":" + minute + context.getString(R.string.time_am);
            }
        }
    }

    /**
     * Same rules as formatAlarmTime but for plain ints. The suffix is a literal " AM" or " PM"
     * with a leading space instead of a localized resource. Example in 12-hour mode: (18, 7) gives
     * "06:07 PM".
     */
    public static String formatHourMinute(int hourOfDay, int minute) {

        Context context = AppContext.getContext();
        if (is24HourFormat(context)) {
            String hour = String.format("%02d", hourOfDay);
            String minuteString = String.format("%02d", minute);

            return hour + ":" + minuteString;
        } else {
            if (hourOfDay >= 12) {
                int hour12 = hourOfDay % 12;
                String hour = String.format("%02d", hour12 == 0 ? 12 : hour12);
                String minuteString = String.format("%02d", minute);
                return hour + ":" + minuteString + " PM";
            } else {
                String hour = String.format("%02d", hourOfDay);
                String minuteString = String.format("%02d", minute);
                return hour + ":" + minuteString + " AM";
            }
        }
    }

    /**
     * Always 24-hour and zero-padded, ignoring the app setting. For example, (7, 5, 9) gives
     * "07:05:09".
     */
    public static String formatTimeWithSeconds(int hourOfDay, int minute, int secondOfMinute) {
        String hour = String.format("%02d", hourOfDay);
        String min = String.format("%02d", minute);
        String sec = String.format("%02d", secondOfMinute);

        return hour + ":" + min + ":" + sec;
    }

    /**
     * A year of 0 means "no year": (0, 3, 7) gives "03-07", while (2024, 3, 7) gives "2024-03-07".
     * month is printed as passed, so callers supply it 1-based.
     */
    public static String formatDate(int year, int month, int day) {

        if (year == 0) {
            String sMonth = String.format("%02d", (month));
            String sDay = String.format("%02d", day);
            return sMonth + "-" + sDay;
        } else {
            String sYear = String.format("%04d", year);
            String sMonth = String.format("%02d", (month));
            String sDay = String.format("%02d", day);

            return sYear + "-" + sMonth + "-" + sDay;
        }
    }

    /**
     * The 12-hour pattern carries no AM/PM marker; callers that need one append getAmPmMarker
     * themselves.
     */
    public static String formatClockTime(Context context, Calendar time) {
        boolean b_24 = is24HourFormat(context);
        return formatWithPattern(b_24 ? "HH:mm" : "hh:mm" , time);
    }

    /**
     * Builds a new SimpleDateFormat on each call with the default locale. Because SimpleDateFormat
     * is not thread-safe, instances are never shared between callers.
     */
    public static String formatWithPattern(String pattern, Calendar time) {
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        return df.format(time.getTime());
    }

    /**
     * Returns "" in 24-hour mode, so callers that concatenate it with a space end up with a
     * trailing space. In 12-hour mode the marker text follows the default locale.
     */
    public static String getAmPmMarker(Context context, Calendar time) {
        boolean b_24 = is24HourFormat(context);
        if (b_24) {
            return "";
        } else {
            SimpleDateFormat df = new SimpleDateFormat("a");
            return df.format(time.getTime());
        }
    }

    /**
     * Gives month/day, two spaces, the clock time, a space and the marker. For example, 5 March
     * 14:05 in 12-hour mode with an English locale gives "03/05  02:05 PM".
     */
    public static String formatMonthDayTime(Context context, Calendar dateTime) {
        int month = dateTime.get(Calendar.MONTH) + 1;
        int day = dateTime.get(Calendar.DAY_OF_MONTH);

        return String.format("%02d", month) + "/" + String.format("%02d", day) + "  " + formatClockTime(context, dateTime) + " " + getAmPmMarker(context, dateTime);
    }

    /**
     * minuteOfDay counts from midnight; 605 is split into 10 hours and 5 minutes. The date and
     * seconds stay at the current time, but only the hour and minute are printed.
     */
    public static String formatMinuteOfDay(Context context, int minuteOfDay) {
        Calendar nextTime = Calendar.getInstance();
        nextTime.set(Calendar.HOUR_OF_DAY, minuteOfDay / 60);
        nextTime.set(Calendar.MINUTE, minuteOfDay % 60);

        return formatClockTime(context, nextTime) + " " + getAmPmMarker(context, nextTime);
    }

    /**
     * Returns the milliseconds from now to the next trigger, or -1 for a non-repeating alarm whose
     * time has passed. triggerTime is modified in place: its seconds are zeroed, its date may move
     * to today, and a day offset may be added. Callers should pass a calendar they do not need
     * unchanged.
     */
    public static long getNextTriggerDelay(DaysOfWeek daysOfWeek, Calendar now, Calendar triggerTime) {
        triggerTime.set(Calendar.SECOND, 0);
        triggerTime.set(Calendar.MILLISECOND, 0);

        // For a nonzero mask that fits in seven bits, a past trigger keeps its hour and minute but
        // moves to today's date. For example, trigger 08:00 two days ago with now at 10:00 becomes
        // today 08:00, which is still before now and so takes the repeating branch below.
        if ((daysOfWeek.getBits() <= 127) && (daysOfWeek.getBits() != 0)
                && triggerTime.before(now)) {
            triggerTime.set(Calendar.YEAR, now.get(Calendar.YEAR));
            triggerTime.set(Calendar.MONTH, now.get(Calendar.MONTH));
            triggerTime.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR));
        }

        // The copy can be advanced a day at 345/349 without touching the caller's now, which the
        // final delay is still measured from.
        Calendar nowWithrotime = (Calendar) now.clone();
        if (!daysOfWeek.isRepeating()) {
            if (triggerTime.after(nowWithrotime))
                return triggerTime.getTimeInMillis() - nowWithrotime.getTimeInMillis();
            else
                return -1L;
        } else {
            if (triggerTime.before(nowWithrotime)) {
                // 对于每周重复的提醒，预设后一天的时间
                int daysToOffset = 0;
                if (daysOfWeek.getBits() <= 127) {
                    if (daysOfWeek.isAlarmDay(nowWithrotime)) {
                        // Builds today's occurrence at the trigger's hour and minute to check
                        // whether it is still ahead of now.
                        Calendar todayAlarmTime = (Calendar) nowWithrotime.clone();
                        todayAlarmTime.set(Calendar.HOUR_OF_DAY, triggerTime.get(Calendar.HOUR_OF_DAY));
                        todayAlarmTime.set(Calendar.MINUTE, triggerTime.get(Calendar.MINUTE));
                        todayAlarmTime.set(Calendar.SECOND, 0);
                        todayAlarmTime.set(Calendar.MILLISECOND, 0);
                        if (todayAlarmTime.after(nowWithrotime))
                            return todayAlarmTime.getTimeInMillis() - nowWithrotime.getTimeInMillis();
                        else {
                            nowWithrotime.add(Calendar.DAY_OF_YEAR, 1);
                            // The +1 adds back the day already added to the copy, because the
                            // offset is applied to triggerTime, which sits on today's date.
                            daysToOffset = daysOfWeek.daysUntilNext(nowWithrotime) + 1;
                        }
                    } else {
                        nowWithrotime.add(Calendar.DAY_OF_YEAR, 1);
                        daysToOffset = daysOfWeek.daysUntilNext(nowWithrotime) + 1;
                    }
                } else {
                    // Masks above seven bits skip the move-to-today step, so the offset is taken
                    // from triggerTime's own date.
                    daysToOffset = daysOfWeek.daysUntilNext(triggerTime);
                }

                triggerTime.add(Calendar.DAY_OF_YEAR, daysToOffset);
                return triggerTime.getTimeInMillis() - now.getTimeInMillis();
            } else {
                // The trigger is still ahead; it is used as-is only if its own day is in the mask,
                // otherwise it is pushed forward to the next matching day.
                if (daysOfWeek.isAlarmDay(triggerTime)) {
                    return triggerTime.getTimeInMillis() - now.getTimeInMillis();
                } else {
                    int daysToOffset = 0;
                    daysToOffset = daysOfWeek.daysUntilNext(triggerTime);
                    triggerTime.add(Calendar.DAY_OF_YEAR, daysToOffset);
                    return triggerTime.getTimeInMillis() - now.getTimeInMillis();
                }
            }
        }
    }

    /**
     * Acts only when the alarm has a scheduled group and the group computed fresh from now is
     * earlier than it, that is, when the old time compares greater with a result of 1. It then
     * unregisters and deletes every stored instance for the bean's id and type and reschedules.
     * When there is no group, or no next group can be computed, it does nothing.
     */
    public static void cancelOutdatedAlarms(Context context, Alarm alarm) {
        if(alarm.group != null) {
            AlarmInstance oldGroup = alarm.group;
            AlarmInstance nextGroup = alarm.computeNextGroup(Calendar.getInstance());

            if(nextGroup == null) {
                return;
            }
            if(oldGroup.getAlarmTime().compareTo(nextGroup.getAlarmTime()) ==  1) {
                List<AlarmInstance> instances = AlarmInstance.queryAlarms(context.getContentResolver(), alarm.bean.getId(), alarm.bean.getAlarmType().getTypeValue());
                for(AlarmInstance instance : instances) {
                    /* Tell the alarm manager about it */
                    AlarmStateManager.unregisterInstance(context, instance );
                    // Each instance is unregistered from AlarmStateManager before its row is
                    // deleted.
                    AlarmInstance.deleteInstance(context.getContentResolver(), instance.id);
                }

                alarm.reschedule(context);
            }
        }
    }

    /**
     * Returns a new calendar equal to the current time plus the computed delay. triggerTime is
     * modified as in getNextTriggerDelay. When that delay is -1, the result is one millisecond
     * before now.
     */
    public static Calendar getNextTriggerTime(DaysOfWeek daysOfWeek, Calendar triggerTime) {
        triggerTime.set(Calendar.SECOND, 0);
        triggerTime.set(Calendar.MILLISECOND, 0);

        Calendar now = Calendar.getInstance();
        long delaymillis = getNextTriggerDelay(daysOfWeek, now, triggerTime);
        now.setTimeInMillis(now.getTimeInMillis() + delaymillis);
        return now;
    }

    /**
     * Returns the next occurrence of the given calendar alarm after {@code now},
     * or null if the alarm has no further occurrence.
     */
    public static synchronized Calendar computeNextOccurrence(Calendar now,
                                                              CalendarAlarm calendarAlarm) {
        // nextOcc is moved by the early offset and the recurrence steps. nextOcOriber keeps the
        // start so occurrences can be counted from it at the end.
        Calendar nextOcc = calendarAlarm.getCalendar();
        Calendar nextOcOriber = calendarAlarm.getCalendar();
        // Moves the occurrence earlier by the reminder lead time; for example, a 09:00 start with
        // 15 minutes early becomes 08:45.
        if (calendarAlarm.getMinutesEarly() != 0) {
            nextOcc.add(Calendar.MINUTE, -calendarAlarm.getMinutesEarly());
        }
        // A first occurrence still in the future is returned straight away, without the
        // recurrence, same-day or end checks below.
        if (now.getTimeInMillis() < nextOcc.getTimeInMillis()) {
            return nextOcc;
        }
        // For non-recurring alarms, a past occurrence gives null. The else branch is reached only
        // when now equals the occurrence exactly.
        if (calendarAlarm.recurrenceModel.enabled == 0) {
            if (now.getTimeInMillis() > nextOcc.getTimeInMillis()) {
                return null;
            } else
                return nextOcc;
        }
        // Frequency is handled by the calendar field it steps: 0 steps days, 1 steps weeks over
        // chosen weekdays, 2 steps months and 3 steps years, each by the recurrence interval.
        switch (calendarAlarm.recurrenceModel.frequency) {
            case 0:
                long timePassed = nextOcc.getTimeInMillis();
                timePassed = now.getTimeInMillis() - timePassed;
                // Jumps straight to the last interval boundary and steps once more if that is
                // still past. Example with interval 3: start 1 Mar 08:00 and now 10 Mar 09:00 give
                // 9 whole days, 3 intervals and 9 added days, i.e. 10 Mar 08:00. That is before
                // now, so 3 more days give 13 Mar 08:00.
                int daysSinceLastOcc = (int) (timePassed / (1000 * 60 * 60 * 24));
                int intervalsSinceLastOcc = daysSinceLastOcc
                        / calendarAlarm.recurrenceModel.interval;
                nextOcc.add(Calendar.DATE, intervalsSinceLastOcc
                        * calendarAlarm.recurrenceModel.interval);
                if (nextOcc.before(now)) {
                    nextOcc.add(Calendar.DATE, calendarAlarm.recurrenceModel.interval);
                }
                break;
            case 1:
                // Weekdays are indexed 0 for Sunday through 6 for Saturday, from DAY_OF_WEEK minus
                // 1. The start's weekday is remembered for the case where no weekday is checked.
                int startDayInt = nextOcc.get(Calendar.DAY_OF_WEEK) - 1;
                do {
                    boolean foundNextDate = false;
                    int dayInt = nextOcc.get(Calendar.DAY_OF_WEEK) - 1;
                    boolean hasDayChecked = false;
                    for (boolean b : calendarAlarm.recurrenceModel.weekdays) {
                        if (b)
                            hasDayChecked = true;
                    }
                    // Scans day by day from nextOcc up to Saturday for a qualifying day after now.
                    // With no weekday checked, only the start's weekday qualifies.
                    for (;;) {
                        if (!hasDayChecked) {
                            if (nextOcc.get(Calendar.DAY_OF_WEEK) - 1 == startDayInt) {
                                if ((nextOcc.after(now))) {
                                    foundNextDate = true;
                                    break;
                                }
                            }
                        } else {
                            if (calendarAlarm.recurrenceModel.weekdays[dayInt]) {
                                if (nextOcc.after(now)) {
                                    foundNextDate = true;
                                    break;
                                }
                            }
                        }
                        if (dayInt == 6) {
                            break;
                        }
                        nextOcc.add(Calendar.DAY_OF_MONTH, 1);
                        dayInt = nextOcc.get(Calendar.DAY_OF_WEEK) - 1;
                    }
                    if (foundNextDate) {
                        break;
                    }
                    // The scan ended on Saturday, so this rewinds to that week's Sunday before
                    // jumping interval weeks. For example, with interval 2 and only Monday
                    // checked, starting on a Wednesday, the scan runs Wednesday to Saturday, goes
                    // back to Sunday, adds 14 days, and the next pass finds that Monday.
                    if (dayInt != 0) {
                        nextOcc.add(Calendar.DAY_OF_MONTH, -dayInt);
                    }
                    nextOcc.add(Calendar.DAY_OF_MONTH,
                            7 * calendarAlarm.recurrenceModel.interval);
                } while (true);
                break;
            case 2:
                // Type 1 repeats on the start's weekday within the start's week of the month, for
                // example the Tuesday of week 2. Week numbers follow the Calendar's
                // first-day-of-week setting for its locale.
                if (calendarAlarm.recurrenceModel.monthlyType == 1) {
                    int startDayOfWeek = nextOcc.get(Calendar.DAY_OF_WEEK);
                    int startWeekOfMonth = nextOcc.get(Calendar.WEEK_OF_MONTH);

                    for (;;) {
                        // While still in the past, this advances whole interval months, keeping
                        // the original day of the month.
                        if (nextOcc.before(now)) {
                            nextOcc.add(Calendar.MONTH, calendarAlarm.recurrenceModel.interval);
                        } else if (nextOcc.equals(now) || nextOcc.after(now)) {
                            // Once past now, it moves to day 1 of the month. It then jumps to the
                            // start's week and weekday, or to the next interval month if that week
                            // is already behind or begins after that weekday. A day that lands
                            // before now goes on to the next interval month too.
                            if(nextOcc.after(now)) nextOcc.set(Calendar.DATE, 1);
                            int currentDayOfWeek = nextOcc.get(Calendar.DAY_OF_WEEK);
                            int currentWeekOfMonth = nextOcc.get(Calendar.WEEK_OF_MONTH);
                            if (currentWeekOfMonth > startWeekOfMonth) {
                                nextOcc.add(Calendar.MONTH, calendarAlarm.recurrenceModel.interval);
                            } else if (currentWeekOfMonth != startWeekOfMonth) {
                                nextOcc.add(Calendar.DAY_OF_YEAR, (startWeekOfMonth - currentWeekOfMonth) * 7 +
                                        (startDayOfWeek - currentDayOfWeek));
                                if (!nextOcc.before(now)) break;
                            } else if (currentDayOfWeek == startDayOfWeek) {
                                if (!nextOcc.before(now)) break;
                            } else if (currentDayOfWeek < startDayOfWeek) {
                                nextOcc.add(Calendar.DAY_OF_YEAR, startDayOfWeek - currentDayOfWeek);
                                if (!nextOcc.before(now)) break;
                            } else {
                                nextOcc.add(Calendar.MONTH, calendarAlarm.recurrenceModel.interval);
                            }
                        }
                    }

                } else {
                    // Other monthly types keep the day of the month and add interval months until
                    // the occurrence is not before now. Calendar.add clamps to the month's length,
                    // so a 31 Jan start plus one month lands on 28 or 29 Feb, and later steps
                    // continue from that clamped day.
                    while (true) {
                        nextOcc.get(Calendar.DATE);
                        nextOcOriber.get(Calendar.DATE);
                        now.get(Calendar.DATE);
                        if (!nextOcc.before(now)) {
                            break;
                        }
                        nextOcc.add(Calendar.MONTH, calendarAlarm.recurrenceModel.interval);
                    }
                }

                break;
            case 3:
                // Adds interval years until the occurrence is not in the past. A 29 Feb start is
                // clamped to 28 Feb in non-leap years. This case falls through into default, which
                // only breaks.
                while (nextOcc.before(now)) {
                    nextOcc.add(Calendar.YEAR, calendarAlarm.recurrenceModel.interval);
                }
            default:
                break;
        }

        // If hasSameDayAlarm rejects the candidate's day, the search restarts one day later by
        // recursion with that later time as "now". The recursive call re-enters this synchronized
        // method on the lock it already holds. A null result from it ends the whole search with
        // null.
        Calendar cl2 = (Calendar) nextOcc.clone();
        boolean hasSameDayAlarm = calendarAlarm.hasSameDayAlarm(cl2,calendarAlarm);
        if (!hasSameDayAlarm) {
            nextOcc.add(Calendar.DAY_OF_YEAR, 1);
            nextOcc = AlarmUtils.computeNextOccurrence(nextOcc, calendarAlarm);
            if (nextOcc == null) {
                return null;
            }
        }

        // Counts occurrences between the original start and the candidate so isWithinEnd can apply
        // the rule's end date or count limit. Past the end, the method returns null.
        int occurrenceCount = calendarAlarm.countOccurrences((Calendar) nextOcc.clone(), (Calendar) nextOcOriber.clone());
        if (calendarAlarm.isWithinEnd(nextOcc, occurrenceCount)) {
            return nextOcc;
        } else {
            return null;
        }
    }

    /**
     * Sets bit i when the i-th repeat option label appears in weekDays. For example, labels at
     * indexes 0 and 2 give 0b101, which is 5. An empty list gives 0.
     */
    public static int getWeekDaysMask(List<String> weekDays, Context context) {
        if(context == null) {
            context = AppContext.getContext();
        }
        int days = 0;
        for(int i = 0; i < EditAlarmFragment.repeatOptions.length;i++){
            if(weekDays.contains(EditAlarmFragment.repeatOptions[i])) {
                days |=1 << i;
            }
        }
        return days;
    }

    /**
     * Maps a fully qualified bean class name to a fresh instance of that class. Any other name
     * gives null. className must be non-null because equals is called on it.
     */
    public static BaseBean createBeanByClassName(String className) {
        if (className.equals(AffairBean.class.getName())) {
            return new AffairBean();
        } else if (className.equals(AgendaBean.class.getName())) {
            return new AgendaBean();
        } else if (className.equals(TimeAlarm.class.getName())) {
            return new TimeAlarm();
        } else if (className.equals(CalendarAlarm.class.getName())) {
            return new CalendarAlarm();
        }

        return null;
    }

    /**
     * Returns fixed codes for three bean classes; any other class name, CalendarAlarm included,
     * gives -1.
     */
    public static int getBeanTypeValue(String className) {
        if (className.equals(AffairBean.class.getName())) {
            return 8;
        } else if (className.equals(AgendaBean.class.getName())) {
            return 9;
        } else if (className.equals(TimeAlarm.class.getName())) {
            return 10;
        }
        return -1;
    }

    /**
     * Lists the bundled tones in array order, keyed by android.resource URI, followed by Uri.EMPTY
     * as the "no ringtone" choice. LinkedHashMap keeps this order for display.
     */
    public static Map<Uri, String> getRingtoneOptions(Context context) {
        Map<Uri, String> options = new LinkedHashMap<Uri, String>();
        String[] ringRawNames = RING_RAW_NAMES;
        String[] ringDisplayNames = RING_DISPLAY_NAMES;

        for (int i = 0; i < ringRawNames.length; i++) {
            String raw = ringRawNames[i];
            options.put(
                    Uri.parse("android.resource://" + context.getPackageName()
                            + "/raw/" + raw), ringDisplayNames[i]);
        }

        options.put(Uri.EMPTY, context.getResources().getString(R.string.edit_ringtone_no));
        return options;
    }

    /**
     * Timers return a fixed string. The three database-backed bean types load their row with their
     * own column set and id column. Calendar alarms are looked up in the in-memory AlarmRegistry
     * by event id, preferring the description over the label. Push messages take the handler's
     * current title, but only when the type's bean class matched none of the earlier branches. A
     * loaded row's label wins at the end; nothing found gives "".
     */
    public static String getAlarmTitle(Context context, long alarmId, AlarmType alarmType) {
        Alarm alarm = null;
        String title = "";
        if(alarmType.getTypeValue() == AlarmType.TIMER.getTypeValue()) {
            return context.getResources().getString(R.string.dialog_timer_done_title);
        }else if (alarmType.getBeanClassName().equals(AgendaBean.class.getName())) {
            alarm = Alarm.loadAlarm(context.getContentResolver(), alarmId, AgendaBean.columnNames,
                    BaseBean.AGENDA_ID_COLUMN);
        } else if (alarmType.getBeanClassName().equals(AffairBean.class.getName())) {
            alarm = Alarm.loadAlarm(context.getContentResolver(), alarmId, AffairBean.columnNames,
                    BaseBean.AFFAIR_ID_COLUMN);
        } else if (alarmType.getBeanClassName().equals(TimeAlarm.class.getName())) {
            alarm = Alarm.loadAlarm(context.getContentResolver(), alarmId, TimeAlarm.COLUMNS,
                    BaseBean.TIME_ID_COLUMN);
        } else if (alarmType.getBeanClassName().equals(CalendarAlarm.class.getName()))
        {

            ConcurrentHashMap<Integer, AlarmGroup> groups = AlarmRegistry.getInstance().getAlarmMap();
            // The first registry group whose base calendar event id equals alarmId supplies the
            // title.
            for(Map.Entry<Integer, AlarmGroup> entry : groups.entrySet()) {
                AlarmGroup g = entry.getValue();
                if(g.hasBaseCalendar()) {
                    if(g.getBaseCalendarBean().getEventId() == alarmId) {
                        title = g.getBaseCalendarBean().getDescription();
                        if(title.equals("")) {
                            title = g.getBaseCalendarBean().getLabel();
                        }
                        break;
                    }
                }
            }
        }else if(alarmType.getTypeValue() == AlarmType.PUSH_MESSAGE.getTypeValue()) {
            title = PushMessageHandler.getInstance().getTitle();
        }

        if(alarm != null) {
            title = alarm.bean.getLabel();
        }
        return title;
    }

    /**
     * Timers and push messages return early. For the other non-calendar types a missing database
     * row gives "", which also guarantees alarm is non-null wherever alarm.bean is read below. The
     * remaining branches pick a description per type value; types not listed get "".
     */
    public static String getAlarmDescription(Context context,long alarmId, AlarmType alarmType) {
        Alarm alarm = null;
        String title = "";
        if(alarmType.getTypeValue() == AlarmType.TIMER.getTypeValue()) {
            return context.getResources().getString(R.string.dialog_timer_done_msg);
        }else if(alarmType.getTypeValue() == AlarmType.PUSH_MESSAGE.getTypeValue()) {
            return PushMessageHandler.getInstance().getDescription();
        }else if (alarmType.getBeanClassName().equals(AgendaBean.class.getName())) {
            alarm = Alarm
                    .loadAlarm(context.getContentResolver(), alarmId, AgendaBean.columnNames,
                            BaseBean.AGENDA_ID_COLUMN);
        } else if (alarmType.getBeanClassName().equals(AffairBean.class.getName() )) {
            alarm = Alarm.loadAlarm(context.getContentResolver(), alarmId, AffairBean.columnNames,
                    BaseBean.AFFAIR_ID_COLUMN);
        } else if (alarmType.getBeanClassName().equals(TimeAlarm.class.getName())) {
            alarm = Alarm.loadAlarm(context.getContentResolver(), alarmId, TimeAlarm.COLUMNS,
                    BaseBean.TIME_ID_COLUMN);
        }

        if(alarm == null && !alarmType.getBeanClassName().equals(CalendarAlarm.class.getName())) {
            return "";
        }

        if (alarmType.getBeanClassName().equals(CalendarAlarm.class.getName())) {
            // Calendar descriptions use the event label, whereas getAlarmTitle prefers the
            // description.
            ConcurrentHashMap<Integer, AlarmGroup> groups = AlarmRegistry.getInstance().getAlarmMap();
            if (groups != null) {
                for (Map.Entry<Integer, AlarmGroup> entry : groups.entrySet()) {
                    AlarmGroup g = entry.getValue();
                    if (g.hasBaseCalendar()) {
                        if (g.getBaseCalendarBean().getEventId() == alarmId) {
                            title = g.getBaseCalendarBean().getLabel();
                            break;
                        }
                    }
                }
            }
        } else if (alarmType.getTypeValue() == AlarmType.CUSTOM.getTypeValue() ||
                alarmType.getTypeValue() == AlarmType.FUNC_SWITCH.getTypeValue() ||
                alarmType.getTypeValue() == AlarmType.OPEN_APP.getTypeValue()) {
            title = alarm.bean.getDescription();
        }else if(alarmType.getTypeValue() == AlarmType.MATCH.getTypeValue()){
            title = context.getResources().getString(R.string.sports_match_will_come);
        }else if(alarmType.getTypeValue() == AlarmType.MEDICINE.getTypeValue()){
            title = alarm.bean.getDescription();
            if(title.equals("")) {
               title = context.getResources().getString(R.string.alarm_medicine_default_des);
            }
        }else if(alarmType.getTypeValue() == AlarmType.ANNIVERSARY.getTypeValue()) {
            title = "";
        }else if(alarmType.getTypeValue() == AlarmType.BIRTHDAY.getTypeValue()) {
            title = "";
        }else if(alarmType.getTypeValue() == AlarmType.CREDIT_CARD.getTypeValue()) {
            title = "";
        }else if(alarmType.getTypeValue() == AlarmType.EAT.getTypeValue()) {
            // Chooses by the alarm hour: before 11 gives the morning text, 11 to 13 gives the
            // midday text, and 14 onward gives the evening text. For example, 12:30 gives the
            // midday text.
            if(alarm.bean.getHourOfDay() < 11) {
                title = context.getResources().getString(R.string.alarm_eat_morning_des);
            }else if(alarm.bean.getHourOfDay() >= 11 && alarm.bean.getHourOfDay() < 14) {
                title = context.getResources().getString(R.string.alarm_eat_launch_des);
            }else {
                title = context.getResources().getString(R.string.alarm_eat_dinner_des);
            }
        }else if(alarmType.getTypeValue() == AlarmType.EYE.getTypeValue()) {
            title = context.getResources().getString(R.string.alarm_eye_des);
        }else if(alarmType.getTypeValue() == AlarmType.GREETINGS.getTypeValue()) {
            title = context.getResources().getString(R.string.alarm_greeting_des);
        }else if(alarmType.getTypeValue() == AlarmType.RUN.getTypeValue()) {
            title = context.getResources().getString(R.string.alarm_run_des);
        }else if(alarmType.getTypeValue() == AlarmType.SEDENTARY.getTypeValue()) {
            title = context.getResources().getString(R.string.alarm_long_sit_des);
        }else if(alarmType.getTypeValue() == AlarmType.SLEEP.getTypeValue()) {
            // The choice is random, so repeated calls for the same alarm can return different
            // texts.
            if(Math.random() > 0.5D) {
                title = context.getResources().getString(R.string.alarm_sleep_des);
            }else {
                title = context.getResources().getString(R.string.alarm_sleep_des1);
            }
        }else if(alarmType.getTypeValue() == AlarmType.DRINK.getTypeValue()) {
            title = context.getResources().getString(R.string.alarm_drink_des);
        }else if(alarmType.getTypeValue() == AlarmType.WAKEUP.getTypeValue()) {
            title = context.getResources().getString(R.string.alarm_get_up_des);
        }
        return title;
    }

    /**
     * Picks a bundled tone by alarm type: SLEEP takes index 2, WAKEUP 0, BIRTHDAY 1, RUN 3, and
     * every other type 4. The result is an android.resource URI like those from
     * getRingtoneOptions, so getRingtoneTitle can title it.
     */
    public static Uri getDefaultRingtoneUri(Context context, int alertTypeValue) {
        String[] ringRawNames = RING_RAW_NAMES;
        String raw = alertTypeValue == AlarmType.SLEEP.getTypeValue() ? ringRawNames[2]
                : alertTypeValue == AlarmType.WAKEUP.getTypeValue() ? ringRawNames[0]
                : alertTypeValue == AlarmType.BIRTHDAY.getTypeValue() ? ringRawNames[1]
                : alertTypeValue == AlarmType.RUN.getTypeValue() ? ringRawNames[3]
                :ringRawNames[4];

        return  Uri.parse("android.resource://" + context.getPackageName()
                + "/raw/" + raw);
    }

    /**
     * Any exception, such as a missing input method service, is swallowed, so a failed hide has no
     * effect.
     */
    public static void hideKeyboard(Context context, IBinder windowToken) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Same output as formatClockTime, with no AM/PM marker in 12-hour mode.
     */
    public static String formatCalendarTime(Calendar calendar, Context context) {
        boolean b_24 = is24HourFormat(context);
        SimpleDateFormat df = new SimpleDateFormat(b_24 ? "HH:mm" : "hh:mm");
        return df.format(calendar.getTime());
    }

    /**
     * Month and day in the locale's short order, e.g. "12/16" or "12月16日".
     */
    public static String formatDate(Calendar calendar, Context context) {
        // The "Md" skeleton lets API 18+ choose the locale's order and separators. Older devices
        // get a fixed "MM/dd".
        String pattern = Build.VERSION.SDK_INT >= 18
                ? DateFormat.getBestDateTimePattern(Locale.getDefault(), "Md") : "MM/dd";
        return (String) DateFormat.format(pattern, calendar);
    }

    /**
     * The weekday after a date, e.g. " Wed".
     */
    public static String getDayText(Context context, Calendar calendar) {
        return " " + getWeekdayShort(calendar.getTimeInMillis());
    }

    /**
     * Default-locale formatting, e.g. "2024-03-07".
     */
    public static String formatIsoDate(Calendar calendar) {
        return formatWithPattern("yyyy-MM-dd" , calendar);
    }

    public static void openAppInMarket(Context context) {

        openMarketPage(context, context.getPackageName());

    }

    /**
     * Tries the market: scheme first and falls back to the web store URL. If neither resolves to
     * an activity, nothing is started.
     */
    public static void openMarketPage(Context context, String packageName) {

        Intent openMarket = new Intent(Intent.ACTION_VIEW);
        openMarket.setData(Uri.parse("market://details?id=" + packageName));

        // Activities are ContextThemeWrappers. Any other context, such as an application or
        // service, must add NEW_TASK to start an activity.
        if (!(context instanceof ContextThemeWrapper)) {
            openMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (openMarket.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(openMarket);
        } else {
            openMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (openMarket.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(openMarket);
            }
        }
    }

    /**
     * Matches "samsung" case-insensitively in the brand, the manufacturer or the build
     * fingerprint.
     */
    public static boolean isSamsungDevice() {
        return  Build.BRAND.equalsIgnoreCase("samsung")||Build.MANUFACTURER.equalsIgnoreCase("samsung")||Build.FINGERPRINT.toLowerCase().contains("samsung");
    }

    /**
     * Reads to the end in 1 KB chunks and returns all bytes. The stream is left open, so closing
     * it stays with the caller.
     */
    public static byte[] readStreamBytes(InputStream is) throws Exception{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while((len = is.read(buffer)) != -1){
            baos.write(buffer, 0, len);
        }
        return baos.toByteArray();
    }

    /**
     * Takes the text between the last "/" and the last "." For example, "/music/song.mp3" gives
     * "song". Without a slash or a dot it returns null.
     */
    public static String getFileNameWithoutExt(String filePath){
        String fileName = null;
        int start = filePath.lastIndexOf("/");
        int end = filePath.lastIndexOf(".");
        if(start!=-1 && end!=-1){
            fileName = filePath.substring(start+1,end);
        }else{
            return null;
        }
        return fileName;
    }

    /**
     * Compares year and day of year, each in its own calendar's time zone. A null argument gives
     * false.
     */
    public static boolean isSameDay(Calendar dateCalendar, Calendar selectedCalendar) {

        if(dateCalendar == null || selectedCalendar == null)
            return false;

        int dateYear = dateCalendar.get(Calendar.YEAR);
        int dateMonth = dateCalendar.get(Calendar.DAY_OF_YEAR);

        int selectedYear = selectedCalendar.get(Calendar.YEAR);
        int selectedMonth = selectedCalendar.get(Calendar.DAY_OF_YEAR);
        if ((dateYear == selectedYear && dateMonth == selectedMonth)) {
            return true;
        } else
            return false;
    }

    /**
     * Counts calendar-month boundaries and ignores the days. For example, 31 Jan to 1 Feb gives 1,
     * and an earlier end gives a negative number.
     */
    public static int monthsBetween(Calendar start, Calendar end) {
        int startM = start.get(Calendar.YEAR) * 12  + start.get(Calendar.MONTH);
        int endM = end.get(Calendar.YEAR) * 12  + end.get(Calendar.MONTH);
        return endM - startM;
    }


    /**
     * Returns true when recurrence is off. It also returns true when the rule repeats every
     * interval with no count and monthly type 0, except that a weekly rule then counts as one-time
     * only if exactly one weekday is checked. Every other rule gives false.
     */
    public static boolean isOneTimeAlarm(CalendarAlarm alarm) {
        if(alarm.recurrenceModel.enabled == 0) {
            return true;
        }

        if (alarm.recurrenceModel.interval == 1 &&
                alarm.recurrenceModel.count == 0&& alarm.recurrenceModel.monthlyType == 0) {
            if (alarm.recurrenceModel.frequency == 1) {
                int count = 0;
                for (int i = 0; i < alarm.recurrenceModel.weekdays.length; i++) {
                    if (alarm.recurrenceModel.weekdays[i]) {
                        count++;
                    }
                }

                if(count == 1) {
                    return true;
                }else {
                    return false;
                }
            } else{
                return true;
            }
        }
        return false;
    }

    /**
     * Shifts the instant by its zone offset to local time, then divides by a day's milliseconds.
     * For negative values it subtracts 1, because Java's division truncates toward zero. For
     * example, local time 1 ms before the epoch gives 0 - 1 = -1. A null calendar gives 0.
     */
    public static int getEpochDay(Calendar calendar) {
        if(calendar == null)
            return 0;

        int offset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        if(calendar.getTimeInMillis() + offset < 0) {
            return (int)((calendar.getTimeInMillis() + offset)/(24 * 60 * 60 * 1000)) - 1;
        }else {
            return (int) ((calendar.getTimeInMillis() + offset) / (24 * 60 * 60 * 1000));
        }
    }

    /**
     * Sets the date to 1 January 1970 in the default zone, zeroes the HOUR, MINUTE, SECOND and
     * MILLISECOND fields, then adds day days.
     */
    public static Calendar getDateAfterEpochDays(int day) {
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.YEAR, 1970);
        ca.set(Calendar.MONTH, 0);
        ca.set(Calendar.DAY_OF_MONTH, 1);
        ca.set(Calendar.HOUR, 0);
        ca.set(Calendar.MINUTE, 0);
        ca.set(Calendar.SECOND, 0);
        ca.set(Calendar.MILLISECOND,0);
        ca.add(Calendar.DATE, day);
        return ca;
    }

    /**
     * Short weekday name in the default locale, e.g. "Wed" in English.
     */
    public static String getWeekdayShort(long dateInMillis) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E", Locale.getDefault());
        return simpleDateFormat.format(new Date(dateInMillis));
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // Callers must use the returned wrapper, because the tint is set on it and not on the
        // drawable passed in.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);

        DrawableCompat.setTintList(wrappedDrawable,colors);
        return wrappedDrawable;
    }

    /**
     * Parses "mode##name:value;name:value". Only modes "1" and "11" are read; other modes or a
     * string without exactly one "##" give an empty map. Keys: flightMode is 0, wifiMode 1,
     * bluetooth 2, silentMode 3, vibrate 4. A value of "1" is true, anything else false, and
     * unknown names are skipped. For example, "1##wifiMode:1;vibrate:0" gives {1=true, 4=false}.
     */
    public static Map<Integer, Boolean> parseFlagSwitches(String switchString) {
        Map<Integer, Boolean> switches = new HashMap<>();
        String[] parts = switchString.split("##");
        if(parts.length == 2) {
            String switchList = parts[1];
            String mode = parts[0];
            if(mode.equals(String.valueOf(1)) || mode.equals(String.valueOf(11))) {

                String[] entries = switchList.split(";");
                for(String entry : entries) {
                    String[] nameValue = entry.split(":");
                    if(nameValue.length == 2) {
                        if(nameValue[0].equals("flightMode")) {
                            switches.put(0, nameValue[1].equals("1") ? true : false);
                        }else  if(nameValue[0].equals("silentMode")) {
                            switches.put(3, nameValue[1].equals("1") ? true : false);
                        }else if(nameValue[0].equals("wifiMode")) {
                            switches.put(1, nameValue[1].equals("1") ? true : false);
                        }else if(nameValue[0].equals("bluetooth")) {
                            switches.put(2, nameValue[1].equals("1") ? true : false);
                        }else if(nameValue[0].equals("vibrate")) {
                            switches.put(4, nameValue[1].equals("1") ? true : false);
                        }
                    }
                }
            }

        }

        return switches;
    }

    /**
     * Returns the leading mode when it is 1, 11, 2 or 12, and 0 otherwise; for example, "12##..."
     * gives 12. A string of only "##" splits to an empty array and also gives 0.
     */
    public static int parseModeType(String switchString) {
        String [] strings = switchString.split("##");
        if(strings.length > 0) {
            String str = strings[0];
            if(str.equals(String.valueOf(1))) {
                return 1;
            }else if(str.equals(String.valueOf(11))) {
                return 11;
            }else if(str.equals(String.valueOf(2))) {
                return 2;
            }else if(str.equals(String.valueOf(12))) {
                return 12;
            }else {
                return 0;
            }
        }
        return 0;
    }
}
