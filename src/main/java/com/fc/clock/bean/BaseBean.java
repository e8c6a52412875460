/*
 * Holds the state shared by every alarm kind (date, time, repeat bits, ringtone, label, type and
 * more) and supplies the preset values each alarm type starts from. A subclass fills its query
 * columns in initialize() during construction, and the constructor then picks the content URI from
 * the subclass type. getCalendar() turns the stored fields into a Calendar, fills unset date parts
 * with today and caches the millis that getTimeInMillis2() returns. createAlarms() builds preset
 * beans per AlarmType wrapped in Alarm objects; createAlarmGroup() and fromJson() start from its
 * first element, while applyPreset() resets an existing bean with its own copy of similar
 * defaults.
 */
package com.fc.clock.bean;

import android.content.Context;
import android.net.Uri;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.component.AppContext;
import com.fc.clock.database.table.AlarmTables;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.DaysOfWeek;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBean implements AlarmTables, Cloneable {

    /**
     * Year, 1-based month and day of month; zero in any of them means unset, and getCalendar()
     * replaces it with today's value and stores it back.
     */
    private int year = 0;
    private int month = 0;
    private int dayOfMonth = 0;
    /**
     * Kept below 24 by setHourOfDay for inputs of 24 or more; smaller values are stored as given.
     */
    private int hourOfDay = 0;
    private int minute = 0;
    /**
     * Stored and copied, but getCalendar() always writes 0 seconds instead of this value.
     */
    private int second = 0;
    private Uri ringtone = null;
    private boolean vibrate = false;
    private long id = -1;
    private boolean enable = false;
    private DaysOfWeek repeatBit = null;
    private String label = "";
    /**
     * Set once in the constructor to the number of query columns plus one, e.g. 10 columns give
     * 11.
     */
    private int queryCount = 0;
    /**
     * Created lazily by getCalendar() and reused; every call to getCalendar() rewrites its fields,
     * so a Calendar returned earlier changes too.
     */
    Calendar calendar = null;
    /**
     * Millis from the last getCalendar() call; 0 tells getTimeInMillis2() that nothing has been
     * computed yet.
     */
    long timeInMillis = 0;
    int snooze = 0;
    private int remindeMode = 0;
    private int ringtoneLength = 0;
    /**
     * Chosen by the constructor from the subclass type; stays null for a subclass that is none of
     * AgendaBean, AffairBean or TimeAlarm unless setContentUri is called.
     */
    private Uri contentUri = null;
    /**
     * Defaults to CUSTOM, which the CUSTOM preset in createAlarms relies on because that branch
     * never calls setAlarmType.
     */
    private AlarmType alarmType = AlarmType.CUSTOM;
    private String description = "";
    private String senderId = "";

    /**
     * Must be filled by the subclass's initialize() before the constructor reads its length.
     */
    String[] queryColumns = null;

    /**
     * initialize() must run first and must leave queryColumns non-null, since the next step reads
     * its length. By Java rules it runs before the subclass's own field initializers, so a
     * subclass field that initialize() sets and that also has an initializer in its declaration is
     * reset once this constructor returns.
     */
    public BaseBean() {
        initialize();

        queryCount = getQueryColumns().length + 1;

        // Checked in this order and the first match wins.
        if (this instanceof AgendaBean) {
            contentUri = AGENDA_URI;
        } else if (this instanceof AffairBean) {
            contentUri = AFFAIR_URI;
        } else if (this instanceof TimeAlarm) {
             contentUri = TIME_ALARM_URI;
        }
    }

    /**
     * Called from the constructor before the query columns are read.
     */
    abstract void initialize();

    public abstract long getTriggerTime();

    public abstract long computeNextTime(long triggerTime);

    /**
     * Takes the raw int value and maps it through AlarmType.produceAlarmType, the same mapping
     * fromJson uses for the "type" key.
     */
    public void setAlarmType(int type) {
        this.alarmType = AlarmType.produceAlarmType(type);
    }

    public AlarmType getAlarmType() {
        return this.alarmType;
    }

    /**
     * Builds the moment this bean describes from its own fields, creating the shared Calendar on
     * first use. A zero year, month or day is replaced by today's value and written back into the
     * field, so a bean read once keeps that date on later calls even after midnight.
     */
    public Calendar getCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        if (getYear() == 0) {
            setYear(calendar.get(Calendar.YEAR));
        }
        if (getMonth() == 0) {
            setMonth(calendar.get(Calendar.MONTH) + 1);
        }
        if (getDayOfMonth() == 0) {
            setDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
        }
        // The stored month is 1-based while Calendar.MONTH is 0-based, so a stored 3 becomes
        // Calendar.MONTH 2.
        calendar.set(Calendar.YEAR, getYear());
        calendar.set(Calendar.MONTH, getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, getDayOfMonth());
        calendar.set(Calendar.HOUR_OF_DAY, getHourOfDay());
        calendar.set(Calendar.MINUTE, getMinute());
        calendar.set(Calendar.SECOND, 0);
        // Refreshes the cache that getTimeInMillis2() returns.
        timeInMillis = calendar.getTimeInMillis();
        return calendar;
    }

    /**
     * Returns the cached millis and computes them only while the cache is 0; after setters change
     * the date or time, the old value is returned until getCalendar() runs again.
     */
    public long getTimeInMillis2() {
        if (timeInMillis == 0) {
            timeInMillis = getCalendar().getTimeInMillis();
        }
        return timeInMillis;
    }

    /**
     * Linear search that returns the position of the first column equal to name (case-sensitive),
     * or -1 when no columns are set or none match.
     */
    public int indexOfQueryColumn(String name) {
        if (queryColumns == null) {
            return -1;
        }

        int i = 0;
        for (String columnName : queryColumns) {
            if (columnName.equals(name)) {
                return i;
            }

            i++;
        }

        return -1;
    }

    /**
     * Starts from the current moment and replaces only hour and minute, so the formatted text
     * depends on this bean's time of day alone.
     */
    public String getTimeText(Context context) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        return AlarmUtils.formatClockTime(context, cal);
    }

    /**
     * Same hour-and-minute Calendar as getTimeText, but returns only the AM/PM marker from
     * AlarmUtils.
     */
    public String getTimeLabel(Context context) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        return AlarmUtils.getAmPmMarker(context, cal);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public int getHourOfDay() {
        return hourOfDay;
    }

    /**
     * Wraps values of 24 or more into a day, e.g. 25 becomes 1 and 48 becomes 0; negative values
     * pass through unchanged.
     */
    public void setHourOfDay(int hour) {
        this.hourOfDay = hour >= 24 ? hour % 24 : hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public Uri getRingtone() {
        return ringtone;
    }

    public void setRingtone(Uri ringtone) {
        this.ringtone = ringtone;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enabled) {
        this.enable = enabled;
    }

    public DaysOfWeek getRepeatBit() {
        return repeatBit;
    }

    public void setRepeatBit(DaysOfWeek repeatBit) {
        this.repeatBit = repeatBit;
    }

    public String[] getQueryColumns() {
        return queryColumns;
    }

    public void setQueryColumns(String[] queryColumns) {
        this.queryColumns = queryColumns;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * A null label is replaced by "" and stored, so this getter never returns null even after
     * setLabel(null).
     */
    public String getLabel() {
    	if(label == null){
    		label = "";
    	}
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }

    public String getDescription() {
        // Same null-to-empty rule as getLabel.
        if(description == null){
            description = "";
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRemindeMode() {
        return remindeMode;
    }

    public void setRemindeMode(int remindeMode) {
        this.remindeMode = remindeMode;
    }

    public int getRingtoneLength() {
        return ringtoneLength;
    }

    public void setRingtoneLength(int ringtoneLength) {
        this.ringtoneLength = ringtoneLength;
    }

    /**
     * super.clone() is Object.clone here, a field-by-field shallow copy that also covers subclass
     * fields. The lines below rebuild this class's mutable objects (both Uris by reparsing their
     * string form, the column array, DaysOfWeek from its bits, the Calendar) so later edits to
     * them in the copy do not reach the original. Fields not reassigned, such as remindeMode,
     * ringtoneLength, senderId and timeInMillis, keep the values the shallow copy gave them.
     */
    public BaseBean copy() throws CloneNotSupportedException {
        BaseBean copy = (BaseBean) super.clone();

        copy.alarmType = alarmType;
        copy.description = description;
        copy.contentUri = contentUri == null ? null : Uri.parse(contentUri.toString());
        copy.dayOfMonth = dayOfMonth;
        copy.enable = enable;
        copy.hourOfDay = hourOfDay;
        copy.id = id;
        copy.vibrate = vibrate;
        copy.label = label;
        copy.minute = minute;
        copy.month = month;
        copy.queryColumns = queryColumns == null ? null : queryColumns.clone();
        copy.queryCount = queryCount;
        copy.repeatBit = repeatBit == null ? null : new DaysOfWeek(repeatBit.getBits());
        copy.ringtone = ringtone == null ? null : Uri.parse(ringtone.toString());
        copy.second = second;
        copy.year = year;
        copy.snooze = snooze;
        copy.calendar = calendar == null ? null : (Calendar) calendar.clone();
        return copy;
    }

    /**
     * Builds the preset alarms for one type, each bean wrapped in an Alarm, in a fixed order that
     * callers depend on: createAlarmGroup and fromJson take element 0. The bean class picked per
     * branch decides the content URI through the constructor. AffairBean and TimeAlarm presets
     * leave year, month and day at 0, so getCalendar() later fills in today, while AgendaBean
     * presets set a date. A type that matches no branch yields an empty list.
     */
    public static List<Alarm> createAlarms(Context context, AlarmType alarmType){
        List<Alarm> alarms = new ArrayList<Alarm>();
        // Types are compared by their int value rather than by identity.
        if (alarmType.getTypeValue() == AlarmType.WAKEUP.getTypeValue()) {
            AffairBean wakeup = new AffairBean();
            wakeup.setHourOfDay(7);
            wakeup.setMinute(30);
            wakeup.setVibrate(true);
            wakeup.setEnable(true);
            wakeup.setRepeatBit(new DaysOfWeek(0x1F));
            // The label comes from the requested type's edit-title resource, so every alarm built
            // for a multi-alarm type gets the same label.
            wakeup.setLabel(context.getResources().getString(alarmType.getEditTile()));
            wakeup.setAlarmType(AlarmType.WAKEUP.getTypeValue());
            wakeup.setRingtoneLength(3);
            wakeup.setRemindeMode(0);
            Alarm wakeupAlarm = new Alarm(wakeup);
            alarms.add(wakeupAlarm);

        } else if (alarmType.getTypeValue() == AlarmType.SLEEP.getTypeValue()) {
            AffairBean sleep = new AffairBean();
            sleep.setHourOfDay(22);
            sleep.setMinute(30);
            sleep.setVibrate(true);
            sleep.setEnable(true);
            sleep.setRepeatBit(new DaysOfWeek(0x7F));
            sleep.setLabel(context.getResources().getString(alarmType.getEditTile()));
            sleep.setAlarmType(AlarmType.SLEEP.getTypeValue());
            sleep.setRemindeMode(0);
            sleep.setRingtoneLength(1);

            Alarm sleepAlarm = new Alarm(sleep);
            alarms.add(sleepAlarm);

        } else if (alarmType.getTypeValue() == AlarmType.EAT.getTypeValue()) {
            // Three alarms at 8:30, 12:00 and 18:30, added in that order, so breakfast is element
            // 0.
            TimeAlarm breakfast = new TimeAlarm();
            breakfast.setHourOfDay(8);
            breakfast.setMinute(30);
            breakfast.setVibrate(true);
            breakfast.setEnable(true);
            breakfast.setRepeatBit(new DaysOfWeek(0x7F));
            breakfast.setLabel(context.getResources().getString(alarmType.getEditTile()));
            breakfast.setAlarmType(AlarmType.EAT.getTypeValue());
            breakfast.setRemindeMode(0);
            breakfast.setRingtoneLength(1);

            TimeAlarm lunch = new TimeAlarm();
            lunch.setHourOfDay(12);
            lunch.setMinute(0);
            lunch.setVibrate(true);
            lunch.setEnable(true);
            lunch.setRepeatBit(new DaysOfWeek(0x7F));
            lunch.setLabel(context.getResources().getString(alarmType.getEditTile()));
            lunch.setAlarmType(AlarmType.EAT.getTypeValue());
            lunch.setRemindeMode(0);
            lunch.setRingtoneLength(1);

            TimeAlarm dinner = new TimeAlarm();
            dinner.setHourOfDay(18);
            dinner.setMinute(30);
            dinner.setVibrate(true);
            dinner.setEnable(true);
            dinner.setRepeatBit(new DaysOfWeek(0x7F));
            dinner.setLabel(context.getResources().getString(alarmType.getEditTile()));
            dinner.setAlarmType(AlarmType.EAT.getTypeValue());
            dinner.setRemindeMode(0);
            dinner.setRingtoneLength(1);

            Alarm breakfastAlarm = new Alarm(breakfast);
            Alarm lunchAlarm = new Alarm(lunch);
            Alarm dinnerAlarm = new Alarm(dinner);
            alarms.add(breakfastAlarm);
            alarms.add(lunchAlarm);
            alarms.add(dinnerAlarm);
        } else if (alarmType.getTypeValue() == AlarmType.MEDICINE.getTypeValue()) {
            // Three alarms at 9:00, 12:30 and 19:00, added in that order.
            TimeAlarm take = new TimeAlarm();
            take.setHourOfDay(9);
            take.setMinute(0);
            take.setVibrate(true);
            take.setEnable(true);
            take.setRepeatBit(new DaysOfWeek(0x7F));
            take.setLabel(context.getResources().getString(alarmType.getEditTile()));
            take.setAlarmType(AlarmType.MEDICINE.getTypeValue());
            take.setRemindeMode(0);
            take.setRingtoneLength(1);

            TimeAlarm take2 = new TimeAlarm();
            take2.setHourOfDay(12);
            take2.setMinute(30);
            take2.setVibrate(true);
            take2.setEnable(true);
            take2.setRepeatBit(new DaysOfWeek(0x7F));
            take2.setLabel(context.getResources().getString(alarmType.getEditTile()));
            take2.setAlarmType(AlarmType.MEDICINE.getTypeValue());
            take2.setRemindeMode(0);
            take2.setRingtoneLength(1);

            TimeAlarm take3 = new TimeAlarm();
            take3.setHourOfDay(19);
            take3.setMinute(0);
            take3.setVibrate(true);
            take3.setEnable(true);
            take3.setRepeatBit(new DaysOfWeek(0x7F));
            take3.setLabel(context.getResources().getString(alarmType.getEditTile()));
            take3.setAlarmType(AlarmType.MEDICINE.getTypeValue());
            take3.setRemindeMode(0);
            take3.setRingtoneLength(1);

            Alarm takeAlarm = new Alarm(take);
            Alarm takeAlarm2 = new Alarm(take2);
            Alarm takeAlarm3 = new Alarm(take3);
            alarms.add(takeAlarm);
            alarms.add(takeAlarm2);
            alarms.add(takeAlarm3);

        } else if (alarmType.getTypeValue() == AlarmType.ANNIVERSARY.getTypeValue()) {
            // Dated today at 10:00; the repeat and ahead values match the BIRTHDAY branch.
            AgendaBean anniversary = new AgendaBean();
            Calendar today = Calendar.getInstance();
            anniversary.setYear(today.get(Calendar.YEAR));
            anniversary.setMonth(today.get(Calendar.MONTH) + 1);
            anniversary.setDayOfMonth(today.get(Calendar.DAY_OF_MONTH));
            anniversary.setHourOfDay(10);
            anniversary.setMinute(0);
            anniversary.setVibrate(true);
            anniversary.setEnable(true);
            anniversary.setRepeatBit(new DaysOfWeek(256));
            anniversary.setAheadState(6);
            anniversary.setLabel(context.getResources().getString(alarmType.getEditTile()));
            anniversary.setAlarmType(AlarmType.ANNIVERSARY.getTypeValue());
            anniversary.setRingtoneLength(1);
            anniversary.setRemindeMode(0);
            Alarm anniversaryAlarm = new Alarm(anniversary);
            alarms.add(anniversaryAlarm);

        } else if (alarmType.getTypeValue() == AlarmType.CHRISTMAS_HOLIDAY.getTypeValue()) {
            // Uses the current year with month 12 (1-based) and day 25, at 10:00.
            AgendaBean christmasHoliday = new AgendaBean();
            Calendar today = Calendar.getInstance();
            christmasHoliday.setYear(today.get(Calendar.YEAR));
            christmasHoliday.setMonth(12);
            christmasHoliday.setDayOfMonth(25);
            christmasHoliday.setHourOfDay(10);
            christmasHoliday.setMinute(0);
            christmasHoliday.setVibrate(true);
            christmasHoliday.setEnable(true);
            christmasHoliday.setRepeatBit(new DaysOfWeek(0));
            christmasHoliday.setAheadState(0);
            christmasHoliday.setLabel(context.getResources().getString(alarmType.getEditTile()));
            christmasHoliday.setAlarmType(AlarmType.CHRISTMAS_HOLIDAY.getTypeValue());
            christmasHoliday.setRingtoneLength(0);
            christmasHoliday.setRemindeMode(0);
            Alarm christmasHolidayAlarm = new Alarm(christmasHoliday);
            alarms.add(christmasHolidayAlarm);

        } else if (alarmType.getTypeValue() == AlarmType.RUN.getTypeValue()) {
            // Same AffairBean pattern as WAKEUP and SLEEP; only time, repeat bits, type and label
            // differ.
            AffairBean run = new AffairBean();
            run.setHourOfDay(8);
            run.setMinute(0);
            run.setVibrate(true);
            run.setEnable(true);
            run.setRepeatBit(new DaysOfWeek(0x7F));
            run.setAlarmType(AlarmType.RUN.getTypeValue());
            run.setLabel(context.getResources().getString(alarmType.getEditTile()));
            run.setRingtoneLength(1);
            run.setRemindeMode(0);
            Alarm runAlarm = new Alarm(run);
            alarms.add(runAlarm);
        } else if (alarmType.getTypeValue() == AlarmType.GREETINGS.getTypeValue()) {
            AffairBean greetings = new AffairBean();
            greetings.setHourOfDay(19);
            greetings.setMinute(30);
            greetings.setVibrate(true);
            greetings.setEnable(true);
            greetings.setRepeatBit(new DaysOfWeek(0x60));
            greetings.setLabel(context.getResources().getString(alarmType.getEditTile()));
            greetings.setAlarmType(AlarmType.GREETINGS.getTypeValue());
            greetings.setRingtoneLength(1);
            greetings.setRemindeMode(0);
            Alarm greetingAlarm = new Alarm(greetings);
            alarms.add(greetingAlarm);
        } else if (alarmType.getTypeValue() == AlarmType.SEDENTARY.getTypeValue()) {
            // Two alarms at 10:30 and 15:30, morning first.
            TimeAlarm morning = new TimeAlarm();
            morning.setHourOfDay(10);
            morning.setMinute(30);
            morning.setVibrate(true);
            morning.setEnable(true);
            morning.setRepeatBit(new DaysOfWeek(0x7F));
            morning.setLabel(context.getResources().getString(alarmType.getEditTile()));
            morning.setAlarmType(AlarmType.SEDENTARY.getTypeValue());
            morning.setRemindeMode(0);
            morning.setRingtoneLength(1);

            TimeAlarm afternoon = new TimeAlarm();
            afternoon.setHourOfDay(15);
            afternoon.setMinute(30);
            afternoon.setVibrate(true);
            afternoon.setEnable(true);
            afternoon.setRepeatBit(new DaysOfWeek(0x7F));
            afternoon.setLabel(context.getResources().getString(alarmType.getEditTile()));
            afternoon.setAlarmType(AlarmType.SEDENTARY.getTypeValue());
            afternoon.setRemindeMode(0);
            afternoon.setRingtoneLength(1);
            Alarm morningAlarm = new Alarm(morning);
            Alarm afternoonAlarm = new Alarm(afternoon);
            alarms.add(morningAlarm);
            alarms.add(afternoonAlarm);
        } else if (alarmType.getTypeValue() == AlarmType.EYE.getTypeValue()) {
            // Two alarms at 11:00 and 16:00, morning first.
            TimeAlarm morning = new TimeAlarm();
            morning.setHourOfDay(11);
            morning.setMinute(0);
            morning.setVibrate(true);
            morning.setEnable(true);
            morning.setRepeatBit(new DaysOfWeek(0x7F));
            morning.setLabel(context.getResources().getString(alarmType.getEditTile()));
            morning.setAlarmType(AlarmType.EYE.getTypeValue());
            morning.setRemindeMode(0);
            morning.setRingtoneLength(1);

            TimeAlarm afternoon = new TimeAlarm();
            afternoon.setHourOfDay(16);
            afternoon.setMinute(0);
            afternoon.setVibrate(true);
            afternoon.setEnable(true);
            afternoon.setRepeatBit(new DaysOfWeek(0x7F));
            afternoon.setAlarmType(AlarmType.EYE.getTypeValue());
            afternoon.setLabel(context.getResources().getString(alarmType.getEditTile()));
            afternoon.setRemindeMode(0);
            afternoon.setRingtoneLength(1);
            Alarm morningAlarm = new Alarm(morning);
            Alarm afternoonAlarm = new Alarm(afternoon);
            alarms.add(morningAlarm);
            alarms.add(afternoonAlarm);

        } else if (alarmType.getTypeValue() == AlarmType.BIRTHDAY.getTypeValue()) {
            AgendaBean birthday = new AgendaBean();
            Calendar today = Calendar.getInstance();
            birthday.setYear(today.get(Calendar.YEAR));
            birthday.setMonth(today.get(Calendar.MONTH) + 1);
            birthday.setDayOfMonth(today.get(Calendar.DAY_OF_MONTH));
            birthday.setHourOfDay(10);
            birthday.setMinute(0);
            birthday.setVibrate(true);
            birthday.setEnable(true);
            birthday.setRepeatBit(new DaysOfWeek(256));
            birthday.setAheadState(6);
            birthday.setAlarmType(AlarmType.BIRTHDAY.getTypeValue());
            birthday.setLabel(context.getResources().getString(alarmType.getEditTile()));
            birthday.setRingtoneLength(1);
            birthday.setRemindeMode(0);
            Alarm birthdayAlarm = new Alarm(birthday);
            alarms.add(birthdayAlarm);

        } else if (alarmType.getTypeValue() == AlarmType.CREDIT_CARD.getTypeValue()) {
            // Dated today at 10:30, with a different repeat mask from the BIRTHDAY and ANNIVERSARY
            // presets.
            AgendaBean creditCard = new AgendaBean();
            Calendar today = Calendar.getInstance();
            creditCard.setYear(today.get(Calendar.YEAR));
            creditCard.setMonth(today.get(Calendar.MONTH) + 1);
            creditCard.setDayOfMonth(today.get(Calendar.DAY_OF_MONTH));
            creditCard.setHourOfDay(10);
            creditCard.setMinute(30);
            creditCard.setVibrate(true);
            creditCard.setEnable(true);
            creditCard.setRepeatBit(new DaysOfWeek(128));
            creditCard.setAheadState(6);
            creditCard.setAlarmType(AlarmType.CREDIT_CARD.getTypeValue());
            creditCard.setLabel(context.getResources().getString(alarmType.getEditTile()));
            creditCard.setRingtoneLength(1);
            creditCard.setRemindeMode(0);
            Alarm creditCardAlarm = new Alarm(creditCard);
            alarms.add(creditCardAlarm);

        } else if (alarmType.getTypeValue() == AlarmType.CALENDAR.getTypeValue()) {
            // Starts now and ends one hour later (60 * 60 * 1000 = 3,600,000 ms); unlike the other
            // presets, no hour, minute or repeat bits are set here.
            CalendarAlarm calendar = new CalendarAlarm();
            Calendar today = Calendar.getInstance();
            calendar.setStartTime(today.getTimeInMillis());
            calendar.setEndTime(today.getTimeInMillis() + 60 * 60 * 1000);
            calendar.setVibrate(true);
            calendar.setEnable(true);
            calendar.setAlarmType(AlarmType.CALENDAR.getTypeValue());
            calendar.setLabel(context.getResources().getString(alarmType.getEditTile()));
            calendar.setRingtoneLength(1);
            calendar.setMinutesEarly(30);

            Alarm calendarAlarm = new Alarm(calendar);
            alarms.add(calendarAlarm);
        } else if (alarmType.getTypeValue() == AlarmType.DRINK.getTypeValue()) {
            // Parallel arrays where index i pairs hours[i] with minutes[i], giving 10:00, 14:30,
            // 17:30 and 19:00; the loop is bounded by hours, so minutes must be at least as long.
            int[] hours = new int[]{10, 14, 17, 19};
            int[] minutes = new int[]{0, 30, 30, 0};

            for (int i = 0; i < hours.length; i++) {
                TimeAlarm drink = new TimeAlarm();
                drink.setHourOfDay(hours[i]);
                drink.setMinute(minutes[i]);
                drink.setVibrate(true);
                drink.setEnable(true);
                drink.setRepeatBit(new DaysOfWeek(0x7F));
                drink.setLabel(context.getResources().getString(alarmType.getEditTile()));
                drink.setAlarmType(AlarmType.DRINK.getTypeValue());
                drink.setRemindeMode(0);
                drink.setRingtoneLength(1);
                alarms.add(new Alarm(drink));
            }

        } else if (alarmType.getTypeValue() == AlarmType.CUSTOM.getTypeValue()) {

            // The date is read from the shifted Calendar, so 20 minutes past 23:50 gives 00:10
            // with the date moved to the next day.
            Calendar cal = Calendar.getInstance();
            AgendaBean custom = new AgendaBean();

            // 默认为20分钟后执行
            cal.add(Calendar.MINUTE, 20);

            custom.setMonth(cal.get(Calendar.MONTH) + 1);
            custom.setDayOfMonth(cal.get(Calendar.DAY_OF_MONTH));
            custom.setYear(cal.get(Calendar.YEAR));
            custom.setLabel(context.getResources().getString(R.string.alarm_label_custom));
            custom.setHourOfDay(cal.get(Calendar.HOUR_OF_DAY));
            custom.setMinute(cal.get(Calendar.MINUTE));
            custom.setRepeatBit(new DaysOfWeek(0));
            custom.setRingtoneLength(1);
            custom.setEnable(true);
            custom.setRemindeMode(0);
            Alarm customAlarm = new Alarm(custom);
            alarms.add(customAlarm);
        } else if (alarmType.getTypeValue() == AlarmType.FUNC_SWITCH.getTypeValue()) {
            // Same 20-minute scheme as CUSTOM, but with its own label, an explicit type and the
            // action string "1##"; remindeMode keeps its default of 0.
            Calendar cal = Calendar.getInstance();
            AgendaBean custom = new AgendaBean();

            // 默认为20分钟后执行
            cal.add(Calendar.MINUTE, 20);

            custom.setMonth(cal.get(Calendar.MONTH) + 1);
            custom.setDayOfMonth(cal.get(Calendar.DAY_OF_MONTH));
            custom.setYear(cal.get(Calendar.YEAR));
            custom.setLabel(context.getResources().getString(R.string.alarm_switch));
            custom.setHourOfDay(cal.get(Calendar.HOUR_OF_DAY));
            custom.setMinute(cal.get(Calendar.MINUTE));
            custom.setRepeatBit(new DaysOfWeek(0));
            custom.setRingtoneLength(1);
            custom.setEnable(true);
            custom.setAlarmType(AlarmType.FUNC_SWITCH.getTypeValue());
            custom.setCustomAction(1+"##");
            Alarm customAlarm = new Alarm(custom);
            alarms.add(customAlarm);
        } else if (alarmType.getTypeValue() == AlarmType.OPEN_APP.getTypeValue()) {
            // Same as FUNC_SWITCH apart from the label, the type and the action string "2##".
            Calendar cal = Calendar.getInstance();
            AgendaBean custom = new AgendaBean();

            // 默认为20分钟后执行
            cal.add(Calendar.MINUTE, 20);

            custom.setMonth(cal.get(Calendar.MONTH) + 1);
            custom.setDayOfMonth(cal.get(Calendar.DAY_OF_MONTH));
            custom.setYear(cal.get(Calendar.YEAR));
            custom.setLabel(context.getResources().getString(R.string.alarm_open_app));
            custom.setHourOfDay(cal.get(Calendar.HOUR_OF_DAY));
            custom.setMinute(cal.get(Calendar.MINUTE));
            custom.setRepeatBit(new DaysOfWeek(0));
            custom.setRingtoneLength(1);
            custom.setEnable(true);
            custom.setAlarmType(AlarmType.OPEN_APP.getTypeValue());
            custom.setCustomAction(2+"##");
            
            Alarm customAlarm = new Alarm(custom);
            alarms.add(customAlarm);
        } else if (alarmType.getTypeValue() == AlarmType.MATCH.getTypeValue()) {

            // Reuses the CUSTOM label but sets its own type and an ahead state of 2.
            Calendar cal = Calendar.getInstance();
            AgendaBean custom = new AgendaBean();

            // 默认为20分钟后执行
            cal.add(Calendar.MINUTE, 20);

            custom.setMonth(cal.get(Calendar.MONTH) + 1);
            custom.setDayOfMonth(cal.get(Calendar.DAY_OF_MONTH));
            custom.setYear(cal.get(Calendar.YEAR));
            custom.setLabel(context.getResources().getString(R.string.alarm_label_custom));
            custom.setHourOfDay(cal.get(Calendar.HOUR_OF_DAY));
            custom.setMinute(cal.get(Calendar.MINUTE));
            custom.setRepeatBit(new DaysOfWeek(0));
            custom.setRingtoneLength(1);
            custom.setEnable(true);
            custom.setAheadState(2);
            custom.setAlarmType(AlarmType.MATCH.getTypeValue());
            custom.setRemindeMode(0);

            Alarm customAlarm = new Alarm(custom);
            alarms.add(customAlarm);
        }
        return alarms;
    }

    /**
     * For CALENDAR the group is built from the CalendarAlarm that createAlarms places at index 0,
     * and the list is attached afterwards; every other type builds the group from the list alone.
     */
    public static AlarmGroup createAlarmGroup(Context context, AlarmType alarmType){
        List<Alarm> alarms = createAlarms(context, alarmType);
        AlarmGroup group = null;
        if (alarmType.getTypeValue() == AlarmType.CALENDAR.getTypeValue()) {
            CalendarAlarm calendarAlarm = ((CalendarAlarm) alarms.get(0).bean);
            group = new AlarmGroup(calendarAlarm);
            group.setAlarms(alarms);
        } else {
            group = new AlarmGroup(alarms);
        }
        return group;
    }

    /**
     * Resets an existing bean in place to its type's defaults. Each cast assumes the bean has the
     * class createAlarms uses for that type, otherwise it throws ClassCastException. These values
     * are kept separately from createAlarms, so changing a default there does not change it here.
     * Types without a branch here are only enabled.
     */
    public static void applyPreset(Context context, BaseBean alarm) {
        Calendar now = Calendar.getInstance();
        if (alarm.getAlarmType().getTypeValue() == AlarmType.CREDIT_CARD.getTypeValue()) {
            AgendaBean creditCard = (AgendaBean) alarm;
            creditCard.setYear(now.get(Calendar.YEAR));
            creditCard.setMonth(now.get(Calendar.MONTH) + 1);
            creditCard.setDayOfMonth(now.get(Calendar.DAY_OF_MONTH));
            creditCard.setHourOfDay(11);
            creditCard.setMinute(30);
            creditCard.setRepeatBit(new DaysOfWeek(128));
            creditCard.setLabel(context.getResources().getString(R.string.alarm_label_credit_card));
            creditCard.setAheadState(6);
            creditCard.setRingtoneLength(1);
        } else if (alarm.getAlarmType().getTypeValue() == AlarmType.CUSTOM.getTypeValue()) {
            // The same 20-minute rollover as in createAlarms; the date fields follow the shifted
            // time.
            now.add(Calendar.MINUTE, 20);

            AgendaBean custom = (AgendaBean) alarm;
            custom.setMonth(now.get(Calendar.MONTH) + 1);
            custom.setDayOfMonth(now.get(Calendar.DAY_OF_MONTH));
            custom.setYear(now.get(Calendar.YEAR));
            custom.setLabel(context.getResources().getString(R.string.alarm_label_custom));
            custom.setHourOfDay(now.get(Calendar.HOUR_OF_DAY));
            custom.setMinute(now.get(Calendar.MINUTE));
            custom.setRepeatBit(new DaysOfWeek(0));
            custom.setRingtoneLength(1);
        } else if (alarm.getAlarmType().getTypeValue() == AlarmType.BIRTHDAY.getTypeValue()
                || alarm.getAlarmType().getTypeValue() == AlarmType.ANNIVERSARY.getTypeValue()) {
            AgendaBean anniversary = (AgendaBean) alarm;
            anniversary.setMonth(now.get(Calendar.MONTH) + 1);
            anniversary.setDayOfMonth(now.get(Calendar.DAY_OF_MONTH));
            anniversary.setYear(now.get(Calendar.YEAR));
            anniversary.setRingtoneLength(1);

            // BIRTHDAY and ANNIVERSARY share every value here except the label.
            if (alarm.getAlarmType().getTypeValue() == AlarmType.BIRTHDAY.getTypeValue()) {
                anniversary.setLabel(context.getResources().getString(R.string.alarm_label_birthday));
            } else {
                anniversary.setLabel(context.getResources().getString(R.string.alarm_label_anniversary));
            }

            anniversary.setHourOfDay(11);
            anniversary.setMinute(0);
            anniversary.setRepeatBit(new DaysOfWeek(256));
            anniversary.setAheadState(6);
        } else if (alarm.getAlarmType().getTypeValue() == AlarmType.WAKEUP.getTypeValue()) {
            AffairBean wakeup = (AffairBean) alarm;
            wakeup.setHourOfDay(7);
            wakeup.setMinute(30);
            wakeup.setRepeatBit(new DaysOfWeek(0x1F));
            wakeup.setLabel(context.getResources().getString(R.string.alarm_label_wakeup));
            wakeup.setRingtoneLength(3);
        } else if (alarm.getAlarmType().getTypeValue() == AlarmType.SLEEP.getTypeValue()) {
            AffairBean sleep = (AffairBean) alarm;
            sleep.setHourOfDay(22);
            sleep.setMinute(30);
            sleep.setRepeatBit(new DaysOfWeek(0x7F));
            sleep.setLabel(context.getResources().getString(R.string.alarm_label_sleep));
            sleep.setRingtoneLength(1);
        } else if (alarm.getAlarmType().getTypeValue() == AlarmType.RUN.getTypeValue()) {
            AffairBean run = (AffairBean) alarm;
            run.setHourOfDay(8);
            run.setMinute(0);
            run.setRepeatBit(new DaysOfWeek(0x7F));
            run.setLabel(context.getResources().getString(R.string.alarm_label_run));
            run.setRingtoneLength(1);
        } else if (alarm.getAlarmType().getTypeValue() == AlarmType.GREETINGS.getTypeValue()) {
            AffairBean greeting = (AffairBean) alarm;
            greeting.setHourOfDay(19);
            greeting.setMinute(30);
            greeting.setRepeatBit(new DaysOfWeek(0x40));
            greeting.setLabel(context.getResources().getString(R.string.alarm_label_greeting));
            greeting.setRingtoneLength(1);
        } else if (alarm.getAlarmType().getTypeValue() == AlarmType.CALENDAR.getTypeValue()) {
            CalendarAlarm calendarAlarm = (CalendarAlarm) alarm;
            // Start is now and end is one hour later, as in the CALENDAR preset.
            calendarAlarm.setStartTime(now.getTimeInMillis());
            calendarAlarm.setEndTime(now.getTimeInMillis() + 60 * 60 * 1000);
            calendarAlarm.setVibrate(true);
            calendarAlarm.setEnable(true);
            calendarAlarm.setAlarmType(AlarmType.CALENDAR.getTypeValue());
            calendarAlarm.setLabel(context.getResources().getString(AlarmType.CALENDAR.getEditTile()));
            calendarAlarm.setRingtoneLength(1);
        }
        // Every path, including types with no branch, ends with the bean enabled.
        alarm.setEnable(true);
    }

    /**
     * Delegates to copy(), which calls Object.clone through super.clone(), so the two methods do
     * not call each other in a loop.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Debug text only; timeInMillis, snooze, senderId and the Calendar are left out.
     */
    @Override
    public String toString() {
        return "BaseBean{" +
                "mYear=" + year +
                ", mMonth=" + month +
                ", mDayOfMonth=" + dayOfMonth +
                ", mHourOfDay=" + hourOfDay +
                ", mMinute=" + minute +
                ", mSecond=" + second +
                ", mRingtone=" + ringtone +
                ", mIsVibrate=" + vibrate +
                ", mId=" + id +
                ", mEnable=" + enable +
                ", mRepeatBit=" + repeatBit +
                ", mLabel='" + label + '\'' +
                ", mQueryCount=" + queryCount +
                ", mContentURI=" + contentUri +
                ", mAlarmType=" + alarmType +
                ", mDescription='" + description + '\'' +
                ", mRingtoneLength='" + ringtoneLength + '\'' +
                ", mRingtoneLength='" + remindeMode + '\'' +
                ", mDescription='" + description + '\'' +
                ", mQueryColumns=" + Arrays.toString(queryColumns) +
                '}';
    }

    public int getSnooze(){
        return snooze;
    }

    public void setSnooze(int snooze){
        this.snooze = snooze;
    }

    /**
     * Starts from the first preset of the JSON's type, so fields the JSON does not carry (vibrate,
     * ringtone length, enable) keep that preset's values, then overwrites the rest. The keys name,
     * descr, repeate, start, type and snooze are cast directly: a missing key or a value of
     * another boxed type throws NullPointerException or ClassCastException. The type must match a
     * branch in createAlarms, otherwise get(0) throws IndexOutOfBoundsException.
     */
    public static BaseBean fromJson(JSONObject json) throws JSONException {
      
    	String name = (String) json.opt("name");
        String descr = (String) json.opt("descr");
        int repeate = (Integer) json.opt("repeate");
        // "start" must be a Long of epoch millis; it is split into local calendar fields and
        // seconds are dropped, e.g. a local time of 07:45:30 gives hour 7, minute 45, second 0.
        long start = (Long) json.opt("start");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(start);
        int type = (Integer) json.opt("type");
        // optString and optInt give "" and 0 when these keys are missing, unlike the direct casts
        // above.
        String senderId = json.optString("sender_id");
        int remidtype = json.optInt("reminde_mode");
        int snooze = (Integer) json.opt("snooze");

        if (senderId == null) {
            senderId = "";
        }
        AlarmType ttype = AlarmType.produceAlarmType(type);
        // The preset's resource label is overwritten by "name" below.
        Alarm alarm = createAlarms(AppContext.getContext(), ttype).get(0);
        BaseBean bean  = alarm.bean;
        // The bean class name decides which extra key is read: ahead_mode for AgendaBean types,
        // and snooze_times only for WAKEUP, which uses AffairBean.
        if (ttype.getBeanClassName().equals(AgendaBean.class.getName())) {
            int ahead = (Integer) json.opt("ahead_mode");
            ((AgendaBean) bean).setAheadState(ahead);
        } else if (ttype.getBeanClassName().equals(AffairBean.class.getName()) &&
                ttype.getTypeValue() == AlarmType.WAKEUP.getTypeValue()) {
            int snoozeTimes = (Integer) json.opt("snooze_times");
            ((AffairBean) bean).setSnoozeTimes(snoozeTimes);
        }

        bean.setSnooze(snooze);

        bean.setLabel(name);
        bean.setDescription(descr);
        bean.setYear(cal.get(Calendar.YEAR));
        bean.setMonth(cal.get(Calendar.MONTH) + 1);
        bean.setDayOfMonth(cal.get(Calendar.DAY_OF_MONTH));
        bean.setHourOfDay(cal.get(Calendar.HOUR_OF_DAY));
        bean.setMinute(cal.get(Calendar.MINUTE));
        bean.setSecond(0);
        // "repeate" is taken as the raw bit mask for DaysOfWeek without checks.
        bean.setRepeatBit(new DaysOfWeek(repeate));
        bean.setSenderId(senderId);
        bean.setRemindeMode(remidtype);
        return bean;
    }
}
