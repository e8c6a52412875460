/*
 * Groups alarms for display and scheduling. A group wraps a list of Alarm objects and may also
 * hold one CalendarAlarm as its base event. An int groupType marks the kind: the static factories
 * set 6, 7 and 4, and the is…Group checks read 3 to 6. Date strings, the display name and the
 * alarm type come from the nearest alarm or from the base event. copyGroup makes a deep copy,
 * while copyFrom shares the source's list.
 */
package com.fc.clock.bean;

import android.content.Context;

import com.fc.clock.alarm.Alarm;
import com.fc.clock.component.AppContext;
import com.fc.clock.utils.AlarmUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AlarmGroup
 */
public class AlarmGroup implements Cloneable {

    /**
     * Set by createLabelGroup and carried over by copyGroup. Nothing else in the class reads it.
     */
    public String label;

    private boolean flagged = false;
    /**
     * 包含的calendalarm
     */
    private CalendarAlarm baseCalendarBean = null;
    /**
     * 机制分组下的Alarm
     */
    public List<Alarm> alarms = null;
    /**
     * Stays at the int default 0 when the CalendarAlarm constructor is used, because that
     * constructor does not set it.
     */
    private int groupType;
    private int groupId;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyGroup();
    }

    /**
     * Used only by the static factories, which leave alarms null and then set groupId to -1.
     */
    private AlarmGroup(int groupType) {
        this.groupType = groupType;
    }

    /**
     * @param alarm （typeAlarm）
     */
    public AlarmGroup(Alarm alarm) {
        // A single-alarm group has type 1. groupId keeps the int default 0 here, unlike the list
        // constructor, which sets -1.
        this.groupType = 1;
        alarms = new ArrayList<Alarm>();
        alarms.add(alarm);
    }

    /**
     * @param baseBean baseCalendarBean
     */
    public AlarmGroup(CalendarAlarm baseBean) {
        this.baseCalendarBean = baseBean;
        alarms = new ArrayList<Alarm>();
        groupId = -1;
    }

    public AlarmGroup(List<Alarm> alarms) {
        this.groupType = 1;
        this.alarms = alarms;
        groupId = -1;
    }

    /**
     * Sets type 8 only; alarms stays null and groupId stays 0.
     */
    public AlarmGroup(boolean isDayGroup) {
        groupType = 8;
    }

    /**
     * @return the groupId
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * @param groupId the groupId to set
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Copies type and id and takes the source's list by reference, so later changes to either
     * group's list show in both. label and the base event are not copied.
     */
    public void copyFrom(AlarmGroup group) {
        this.groupType = group.groupType;
        this.groupId = group.groupId;
        this.alarms = group.getAlarms();
    }

    /**
     * Picks the alarm with the smallest positive delay from computeNextTime at one shared instant.
     * For example, delays of 5000, -1 and 2000 ms select the 2000 ms alarm. A tie keeps the
     * earlier alarm, since only a strictly smaller delay replaces it. If no delay is positive, the
     * first alarm is returned. A null or empty list gives null.
     */
    public Alarm getNextAlarm() {
        if (null == alarms || alarms.isEmpty()) {
            return null;
        }
        // A single alarm is returned without computing any delay, even if its delay is not
        // positive.
        if (alarms.size() == 1) {
            return alarms.get(0);
        }
        long curTime = System.currentTimeMillis();
        Alarm nextAlarm = null;
        for (Alarm alarm : alarms) {
            long delay = alarm.bean.computeNextTime(curTime);
            // nextAlarm's delay is recomputed on each comparison instead of being cached. Every
            // call uses the same curTime, so the comparison stays consistent.
            if ((null == nextAlarm && delay > 0)
                    || (null != nextAlarm && delay < nextAlarm.bean
                    .computeNextTime(curTime) && delay > 0)) {
                nextAlarm = alarm;
            }
        }
        if (nextAlarm == null) {
            nextAlarm = alarms.get(0);
        }
        return nextAlarm;
    }

    /**
     * @param alarm (typeAlarm)
     */
    public void addAlarm(Alarm alarm) {
        if (alarms == null)
            alarms = new ArrayList<Alarm>();
        alarms.add(alarm);
    }

    public List<Alarm> getAlarms() {
        return alarms;
    }

    /**
     * Reads the beans in list order. The list must not be null, because the loop dereferences it
     * directly.
     */
    public List<BaseBean> getAlarmBeans() {
        List<BaseBean> list = new ArrayList<BaseBean>();
        for (Alarm alarm : alarms) {
            list.add(alarm.bean);
        }
        return list;
    }

    /**
     * @param alarms the alarms to set
     */
    public void setAlarms(List<Alarm> alarms) {
        this.alarms = alarms;
    }

    /**
     * @param enable
     */
    public void setAlarmsEnabled(Context context, boolean enable) {

        if (null == alarms || alarms.isEmpty()) {
            return;
        }
        for (Alarm a : alarms) {
            a.bean.setEnable(enable);
        }

    }

    /**
     * Formats the next occurrence of the nearest alarm as year, month and day through
     * AlarmUtils.formatDate. Agenda beans first set their stored date, with year 0 meaning the
     * current year. Calendar alarms use computeNextOccurrence and fall back to the bean's own
     * calendar on null. Other alarms use getNextTriggerTime with the repeat bits. With no alarm
     * the result is today's date.
     */
    public String getDateString() {
        Calendar nextTime = Calendar.getInstance();
        Alarm alarm = getNextAlarm();
        if (null != alarm) {
            if (alarm.bean instanceof AgendaBean) {
                if (alarm.bean.getYear() != 0)
                    nextTime.set(Calendar.YEAR, alarm.bean.getYear());
                nextTime.set(Calendar.MONTH, alarm.bean.getMonth() - 1);
                nextTime.set(Calendar.DATE, alarm.bean.getDayOfMonth());
            }
            nextTime.set(Calendar.HOUR_OF_DAY, alarm.bean.getHourOfDay());
            nextTime.set(Calendar.MINUTE, alarm.bean.getMinute());
            if (alarm.bean.getAlarmType().getBeanClassName()
                    .equals(CalendarAlarm.class.getName())) {
                nextTime = AlarmUtils.computeNextOccurrence(
                        Calendar.getInstance(),
                        (CalendarAlarm) alarm.bean);
                if (nextTime == null)
                    nextTime = alarm.bean.getCalendar();
            } else {
                nextTime = AlarmUtils.getNextTriggerTime(
                        alarm.bean.getRepeatBit(), nextTime);

                // Side effect: asking for the date also calls cancelOutdatedAlarms for the chosen
                // alarm, so this method is not a pure getter.
                AlarmUtils.cancelOutdatedAlarms(AppContext.get(), alarm);
            }
        }
        // Calendar months are 0-based, hence the plus one: March (index 2) is passed as 3.
        return AlarmUtils.formatDate(nextTime.get(Calendar.YEAR),
                nextTime.get(Calendar.MONTH) + 1, nextTime.get(Calendar.DATE));
    }

    /**
     * Resolves the date in the same way as getDateString but formats it as yyyy-MM-dd. With no
     * alarm it returns baseDateString unchanged instead of today's date.
     */
    public String resolveDateString(String baseDateString, Calendar day) {
        Calendar nextTime = Calendar.getInstance();
        Alarm alarm = getNextAlarm();
        if (null != alarm) {
            if (alarm.bean instanceof AgendaBean) {
                if (alarm.bean.getYear() != 0)
                    nextTime.set(Calendar.YEAR, alarm.bean.getYear());
                nextTime.set(Calendar.MONTH, alarm.bean.getMonth() - 1);
                nextTime.set(Calendar.DATE, alarm.bean.getDayOfMonth());
            }
            nextTime.set(Calendar.HOUR_OF_DAY, alarm.bean.getHourOfDay());
            nextTime.set(Calendar.MINUTE, alarm.bean.getMinute());
            if (alarm.bean.getAlarmType().getBeanClassName()
                    .equals(CalendarAlarm.class.getName())) {
                nextTime = AlarmUtils.computeNextOccurrence(
                        Calendar.getInstance(),
                        (CalendarAlarm) alarm.bean);
                if (nextTime == null)
                    nextTime = alarm.bean.getCalendar();
            } else {
                nextTime = AlarmUtils.getNextTriggerTime(
                        alarm.bean.getRepeatBit(), nextTime);

                AlarmUtils.cancelOutdatedAlarms(AppContext.get(), alarm);
            }
            baseDateString = formatDate(nextTime);
        }
        return baseDateString;
    }

    /**
     * Creates a new SimpleDateFormat on every call. The pattern yyyy-MM-dd renders a calendar at
     * the third day of March as year-03-03 with zero padding.
     */
    public static String formatDate(Calendar date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(date.getTime());

        return dateString;
    }

    /**
     * Applies only to a base event whose getAllDay() is 1. It snaps start and end to midnight and
     * makes a one-day event cover a full day. For example, 09:00 to 18:00 on day D becomes 00:00
     * on D to 00:00 on D+1. An end on a later day keeps its day and only loses hour and minute.
     */
    public void normalizeRange() {
        if (!hasBaseCalendar()) {
            return;
        }
        if (getBaseCalendarBean().getAllDay() != 1) {
            return;
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(getBaseCalendarBean().getStartTime());
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(getBaseCalendarBean().getEndTime());
        // The year check keeps the same day-of-year in different years from counting as one day.
        if (end.get(Calendar.DAY_OF_YEAR) == start.get(Calendar.DAY_OF_YEAR)
                && end.get(Calendar.YEAR) == start.get(Calendar.YEAR)) {
            end.add(Calendar.DAY_OF_YEAR, 1);
        }
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        getBaseCalendarBean().setStartTime(start.getTimeInMillis());
        getBaseCalendarBean().setEndTime(end.getTimeInMillis());
        // The normalized range is pushed to every alarm, and each is cast to CalendarAlarm, so the
        // list must hold only CalendarAlarm beans.
        for (Alarm a : alarms) {
            ((CalendarAlarm) a.bean).setStartTime(start.getTimeInMillis());
            ((CalendarAlarm) a.bean).setEndTime(end.getTimeInMillis());
        }
    }

    /**
     * 深度拷贝
     *
     * @throws CloneNotSupportedException
     */
    public AlarmGroup copyGroup() throws CloneNotSupportedException {
        // super.clone gives a shallow copy, which already carries groupType and flagged. The list
        // is then replaced with copies of each alarm and the base event with copyAlarm, so editing
        // the copy leaves this group untouched.
        AlarmGroup group = (AlarmGroup) super.clone();
        if (null != alarms) {
            List<Alarm> tempAlarms = new ArrayList<Alarm>();
            for (Alarm alarm : alarms) {
                tempAlarms.add(alarm.copy());
            }
            group.setAlarms(tempAlarms);
        }
        group.groupId = groupId;
        if (hasBaseCalendar()) {
            group.setBaseCalendarBean(baseCalendarBean.copyAlarm());
        }
        group.label = label;
        return group;
    }

    public int getGroupType() {
        return groupType;
    }


    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("mId = " + groupId);
        if (baseCalendarBean == null) {
            result.append("baseCalendarBean = null");
        } else {
            result.append("baseCalendarBean = " + baseCalendarBean.toString());
        }

        if (alarms == null || alarms.isEmpty()) {
            result.append("\n sub alarm is null");
        } else {
            for (Alarm alarm : alarms) {
                result.append("\n" + alarm.bean.toString());
            }
        }
        return result.toString();
    }

    /**
     * Returns true only when both lists are the same size, every alarm here has an isSameEvent
     * match in the other group, and the base events are both null or are the same event. Both
     * lists must be non-null and hold CalendarAlarm beans, because each bean is cast.
     */
    public boolean isSameAs(AlarmGroup group) {
        boolean result = true;
        boolean isAlarmEquals = alarms.size() == group.alarms.size();
        for (Alarm alarm : alarms) {
            boolean isSame = false;
            for (Alarm alarmOther : group.alarms) {
                if (((CalendarAlarm) alarm.bean)
                        .isSameEvent(((CalendarAlarm) alarmOther.bean))) {
                    isSame = true;
                    break;
                }
            }
            if (isSame == false) {
                isAlarmEquals = false;
                break;
            }
        }
        result = result && isAlarmEquals;
        // Exactly one side having a base event forces false. When both have one, it combines with
        // the list result. When both are null, the list result stands.
        if ((baseCalendarBean == null && group.baseCalendarBean != null)
                || (baseCalendarBean != null && group.baseCalendarBean == null)) {
            result = false;
        } else if (!(baseCalendarBean == null && group.baseCalendarBean == null)) {
            result = baseCalendarBean.isSameEvent(group.baseCalendarBean)
                    && result;
        }

        return result;

    }

    /**
     * Label groups have type 6, no alarm list and groupId -1, and they carry only the label text.
     */
    public static AlarmGroup createLabelGroup(String label) {
        AlarmGroup group =
                new AlarmGroup(6);
        group.groupId = -1;
        group.label = label;
        return group;
    }

    public static AlarmGroup createEmptyGroup() {
        AlarmGroup group = new AlarmGroup(7);
        group.groupId = -1;
        return group;
    }

    /**
     * Type 4 is the value isSpecialGroup checks.
     */
    public static AlarmGroup createSpecialGroup() {
        AlarmGroup group = new AlarmGroup(
                4);
        group.groupId = -1;
        return group;
    }

    /**
     * @return the baseCalendarBean
     */
    public CalendarAlarm getBaseCalendarBean() {
        return baseCalendarBean;
    }

    /**
     * @param baseCalendarBean the baseCalendarBean to set
     */
    public void setBaseCalendarBean(CalendarAlarm baseCalendarBean) {
        this.baseCalendarBean = baseCalendarBean;
    }

    /**
     * Type 3 counts both as a calendar group and as a day group.
     */
    public boolean isCalendarGroup() {
        return groupType == 5 || groupType == 3;
    }

    public boolean isSpecialGroup() {
        return groupType == 4;
    }

    public boolean isDayGroup() {
        return groupType == 3;

    }

    public boolean isLabelGroup() {
        return groupType == 6;
    }

    /**
     * A group that holds neither an alarm nor a calendar event has nothing to show yet.
     */
    public boolean isNotInited() {
        return (alarms == null || alarms.isEmpty()) && baseCalendarBean == null;
    }

    /**
     * The countdown timer's own alarm: the program rings it, the alarm list does not show it.
     */
    public boolean isInner() {
        // An empty or null list gives false, so a group qualifies only when it has at least one
        // alarm and every alarm is TIMER.
        if (alarms == null || alarms.isEmpty()) {
            return false;
        }
        for (Alarm alarm : alarms) {
            if (alarm.bean.getAlarmType() != AlarmType.TIMER) {
                return false;
            }
        }
        return true;
    }

    public boolean hasBaseCalendar() {
        return baseCalendarBean != null;
    }

    /**
     * A base event that is not a calendar event counts as a holiday. Groups without a base event
     * never do.
     */
    public boolean isHoliday() {
        if (hasBaseCalendar()) {
            return !baseCalendarBean.isCalendarEvent();
        }
        return false;
    }

    /**
     * A base event decides between CALENDAR and HOLIDAY. Otherwise the first alarm's type is used,
     * with WAKEUP as the default for an empty group.
     */
    public AlarmType getAlarmType() {
        if (hasBaseCalendar()) {
            if (baseCalendarBean.isCalendarEvent()) {
                return AlarmType.CALENDAR;
            } else {
                return AlarmType.HOLIDAY;
            }
        } else {
            if (alarms == null || alarms.size() == 0) {
                return AlarmType.WAKEUP;
            }
            return alarms.get(0).bean.getAlarmType();
        }
    }

    /**
     * Mirrors getAlarmType: the base event's label, else the first alarm's label, else the empty
     * string.
     */
    public String getDisplayName() {
        if (hasBaseCalendar()) {
            return baseCalendarBean.getLabel();
        } else {
            if (alarms == null || alarms.size() == 0) {
                return "";
            }
            return alarms.get(0).bean.getLabel();
        }
    }

    /**
     * The boolean "flag" selects the format. When true, the object itself is the base event and
     * each entry of "list" is read as a CalendarAlarm, giving a group of type 0. When false, each
     * entry is read by BaseBean.fromJson into a type-1 group. A missing or non-boolean "flag"
     * throws.
     */
    public static AlarmGroup fromJson(JSONObject obj)
            throws JSONException {
        AlarmGroup group;
        boolean flag = (Boolean) obj.get("flag");
        if (flag) {
            CalendarAlarm bean = CalendarAlarm.fromJson2(obj);

            List<Alarm> alarms = new ArrayList<Alarm>();
            JSONArray array = obj.getJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject objbean = array.getJSONObject(i);
                    CalendarAlarm bean2 = CalendarAlarm
                            .fromJson2(objbean);
                    alarms.add(new Alarm(bean2));
                }
            }
            // The base-event constructor sets groupId to -1 and an empty list, which setAlarms
            // then replaces with the parsed entries.
            group = new AlarmGroup(bean);
            group.setAlarms(alarms);
        } else {
            List<Alarm> alarms = new ArrayList<Alarm>();
            JSONArray array = obj.getJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    BaseBean bean = BaseBean.fromJson(jsonObject);
                    alarms.add(new Alarm(bean));
                }
            }
            group = new AlarmGroup(alarms);
        }
        return group;
    }
}
