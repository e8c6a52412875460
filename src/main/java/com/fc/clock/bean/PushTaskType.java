/*
 * Lists the kinds of local push reminder. Each constant holds an integer id, a repeat-check flag,
 * a direct-add flag, the hour and minute of the push, an associated AlarmType (null for the
 * bed-clock and clock-widget kinds) and string resources for title and description. Static lookups
 * convert an id to its constant, to the following constant in declaration order, or an alarm-type
 * value to a push id. The setters change the single shared constant, so any change is seen by
 * every user for the rest of the process.
 */
package com.fc.clock.bean;

import android.content.Context;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;

/**
 * @ClassName: PushTaskType
 */
public enum PushTaskType {

    /**
     * Arguments in order: id, repeat check, direct add, push hour, push minute, alarm type, title
     * resource, description resource. For example, EAT_PUSH is pushed at 18:30 and BED_CLOCK_PUSH
     * at 21:00.
     */
    WAKE_PUSH(1, true, true, 19, 00, AlarmType.WAKEUP, R.string.local_push_wake_up_title, R.string.local_push_wake_up_descr),
    SLEEP_PUSH(2, true, true, 19, 00, AlarmType.SLEEP, R.string.local_push_sleep_title, R.string.local_push_sleep_descr),
    CALENDAR_PUSH(3, false, false, 19, 00, AlarmType.CALENDAR, R.string.local_push_calendar_title, R.string.local_push_calendar_descr),
    DRINK_PUSH(4, true, true, 19, 00, AlarmType.DRINK, R.string.local_push_drink_title, R.string.local_push_drink_descr),
    EAT_PUSH(5, true, true, 18, 30, AlarmType.EAT, R.string.local_push_eat_title, R.string.local_push_eat_descr),
    BIRTHDAY_PUSH(6, false, false, 19, 00, AlarmType.BIRTHDAY, R.string.local_push_birthday_title, R.string.local_push_birthday_descr),
    EYE_PUSH(7, true, true, 16, 30, AlarmType.EYE, R.string.local_push_eye_title, R.string.local_push_eye_descr),
    RUNNING_PUSH(8, true, true, 19, 00, AlarmType.RUN, R.string.local_push_run_title, R.string.local_push_run_descr),
    LONG_SIT_PUSH(9, true, true, 16, 30, AlarmType.SEDENTARY, R.string.local_push_longsit_title, R.string.local_push_longsit_descr),
    ANIVERSARY_PUSH(10, true, false, 19, 00, AlarmType.ANNIVERSARY, R.string.local_push_anniversary_title, R.string.local_push_anniversary_descr),
    CREDITCARD_PUSH(11, true, false, 19, 00, AlarmType.CREDIT_CARD, R.string.local_push_creditcard_title, R.string.local_push_creditcard_descr),
    GREETING_PUSH(12, true, true, 19, 00, AlarmType.GREETINGS, R.string.local_push_greeting_title, R.string.local_push_greeting_descr),
    BED_CLOCK_PUSH(13, false, false, 21, 00, null, R.string.local_push_bedclock_title, R.string.local_push_bedclock_descr),
    CLOCK_WIDGET_PUSH(14, false, false, 19, 00, null, R.string.local_push_clockwidght_title, R.string.local_push_clockwidght_descr);

    /**
     * The repeat argument is stored as repeatCheck and isDirectAdd as directAdd.
     */
    private PushTaskType(int typeValue, boolean repeat, boolean isDirectAdd, int pushHour, int pushMinute, AlarmType alarmType, int titleRes, int descRes) {
        this.typeValue = typeValue;
        this.repeatCheck = repeat;
        this.pushHour = pushHour;
        this.pushMinute = pushMinute;
        this.titleResId = titleRes;
        this.descrResId = descRes;
        this.alarmType = alarmType;
        this.directAdd = isDirectAdd;
    }

    /**
     * Ids run from 1 to 14 in declaration order, which getTypeAfterTypeValue depends on.
     */
    private int typeValue;
    private boolean repeatCheck;
    private int pushHour;
    private int pushMinute;
    private int titleResId;
    private int descrResId;
    private AlarmType alarmType;
    private boolean directAdd;

    /**
     * @return the typeValue
     */
    public int getmTypeValue() {
        return typeValue;
    }

    /**
     * @param typeValue the typeValue to set
     */
    public void setmTypeValue(int typeValue) {
        this.typeValue = typeValue;
    }

    /**
     * @return the repeatCheck
     */
    public boolean ismIsRepeateCheck() {
        return repeatCheck;
    }

    /**
     * @param repeatCheck the repeatCheck to set
     */
    public void setmIsRepeateCheck(boolean repeatCheck) {
        this.repeatCheck = repeatCheck;
    }

    /**
     * @return the pushHour
     */
    public int getmPushHour() {
        return pushHour;
    }

    /**
     * @param pushHour the pushHour to set
     */
    public void setmPushHour(int pushHour) {
        this.pushHour = pushHour;
    }

    /**
     * @return the pushMinute
     */
    public int getmPushMinute() {
        return pushMinute;
    }

    /**
     * @param pushMinute the pushMinute to set
     */
    public void setmPushMinute(int pushMinute) {
        this.pushMinute = pushMinute;
    }

    /**
     * @return the title
     */
    public String getmTitle() {
        Context context = AppContext.get();
        return context.getResources().getString(titleResId);
    }

    /**
     * @return the descr
     */
    public String getmDescr() {
        Context context = AppContext.get();
        return context.getResources().getString(descrResId);
    }

    /**
     * Returns null for BED_CLOCK_PUSH and CLOCK_WIDGET_PUSH, so callers must check before using
     * the result.
     */
    public AlarmType getmAlarmType() {
        return alarmType;
    }

    public void setmAlarmType(AlarmType alarmType) {
        this.alarmType = alarmType;
    }

    public boolean ismIsDirectAdd() {
        return directAdd;
    }

    public void setmIsDirectAdd(boolean directAdd) {
        this.directAdd = directAdd;
    }

    /**
     * Returns the constant declared after the one with this id. For example, 5 (EAT_PUSH) gives
     * BIRTHDAY_PUSH. The last id 14 and any unknown id give null, so stepping through the kinds
     * ends there.
     */
    public static PushTaskType getTypeAfterTypeValue(int typeValue) {
        PushTaskType type = null;
        if (typeValue == WAKE_PUSH.getmTypeValue()) {
            type = SLEEP_PUSH;
        } else if (typeValue == SLEEP_PUSH.getmTypeValue()) {
            type = CALENDAR_PUSH;
        } else if (typeValue == CALENDAR_PUSH.getmTypeValue()) {
            type = DRINK_PUSH;
        } else if (typeValue == DRINK_PUSH.getmTypeValue()) {
            type = EAT_PUSH;
        } else if (typeValue == EAT_PUSH.getmTypeValue()) {
            type = BIRTHDAY_PUSH;
        } else if (typeValue == BIRTHDAY_PUSH.getmTypeValue()) {
            type = EYE_PUSH;
        } else if (typeValue == EYE_PUSH.getmTypeValue()) {
            type = RUNNING_PUSH;
        } else if (typeValue == RUNNING_PUSH.getmTypeValue()) {
            type = LONG_SIT_PUSH;
        } else if (typeValue == LONG_SIT_PUSH.getmTypeValue()) {
            type = ANIVERSARY_PUSH;
        } else if (typeValue == ANIVERSARY_PUSH.getmTypeValue()) {
            type = CREDITCARD_PUSH;
        } else if (typeValue == CREDITCARD_PUSH.getmTypeValue()) {
            type = GREETING_PUSH;
        } else if (typeValue == GREETING_PUSH.getmTypeValue()) {
            type = BED_CLOCK_PUSH;
        } else if (typeValue == BED_CLOCK_PUSH.getmTypeValue()) {
            type = CLOCK_WIDGET_PUSH;
        }
        return type;
    }

    /**
     * Linear match from id to constant, for example 9 gives LONG_SIT_PUSH. An unknown id gives
     * null.
     */
    public static PushTaskType getTypeByTypeValue(int typeValue) {
        PushTaskType type = null;
        if (typeValue == WAKE_PUSH.getmTypeValue()) {
            type = WAKE_PUSH;
        } else if (typeValue == SLEEP_PUSH.getmTypeValue()) {
            type = SLEEP_PUSH;
        } else if (typeValue == CALENDAR_PUSH.getmTypeValue()) {
            type = CALENDAR_PUSH;
        } else if (typeValue == DRINK_PUSH.getmTypeValue()) {
            type = DRINK_PUSH;
        } else if (typeValue == EAT_PUSH.getmTypeValue()) {
            type = EAT_PUSH;
        } else if (typeValue == BIRTHDAY_PUSH.getmTypeValue()) {
            type = BIRTHDAY_PUSH;
        } else if (typeValue == EYE_PUSH.getmTypeValue()) {
            type = EYE_PUSH;
        } else if (typeValue == RUNNING_PUSH.getmTypeValue()) {
            type = RUNNING_PUSH;
        } else if (typeValue == LONG_SIT_PUSH.getmTypeValue()) {
            type = LONG_SIT_PUSH;
        } else if (typeValue == ANIVERSARY_PUSH.getmTypeValue()) {
            type = ANIVERSARY_PUSH;
        } else if (typeValue == CREDITCARD_PUSH.getmTypeValue()) {
            type = CREDITCARD_PUSH;
        } else if (typeValue == GREETING_PUSH.getmTypeValue()) {
            type = GREETING_PUSH;
        } else if (typeValue == BED_CLOCK_PUSH.getmTypeValue()) {
            type = BED_CLOCK_PUSH;
        } else if (typeValue == CLOCK_WIDGET_PUSH.getmTypeValue()) {
            type = CLOCK_WIDGET_PUSH;
        }
        return type;
    }

    /**
     * Maps an AlarmType value to the id of the first push kind with that type, or -1 when none
     * matches. Only WAKE_PUSH through CREDITCARD_PUSH are checked, so GREETING_PUSH is never
     * returned. The two kinds with a null alarm type are never dereferenced here.
     */
    public static int getPushTypeByAlarmType(int alarmType) {
        int typeValue = -1;
        if (alarmType == WAKE_PUSH.getmAlarmType().getTypeValue()) {
            typeValue = WAKE_PUSH.getmTypeValue();
        } else if (alarmType == SLEEP_PUSH.getmAlarmType().getTypeValue()) {
            typeValue = SLEEP_PUSH.getmTypeValue();
        } else if (alarmType == CALENDAR_PUSH.getmAlarmType().getTypeValue()) {
            typeValue = CALENDAR_PUSH.getmTypeValue();
        } else if (alarmType == DRINK_PUSH.getmAlarmType().getTypeValue()) {
            typeValue = DRINK_PUSH.getmTypeValue();
        } else if (alarmType == EAT_PUSH.getmAlarmType().getTypeValue()) {
            typeValue = EAT_PUSH.getmTypeValue();
        } else if (alarmType == BIRTHDAY_PUSH.getmAlarmType().getTypeValue()) {
            typeValue = BIRTHDAY_PUSH.getmTypeValue();
        } else if (alarmType == EYE_PUSH.getmAlarmType().getTypeValue()) {
            typeValue = EYE_PUSH.getmTypeValue();
        } else if (alarmType == RUNNING_PUSH.getmAlarmType().getTypeValue()) {
            typeValue = RUNNING_PUSH.getmTypeValue();
        } else if (alarmType == LONG_SIT_PUSH.getmAlarmType().getTypeValue()) {
            typeValue = LONG_SIT_PUSH.getmTypeValue();
        } else if (alarmType == ANIVERSARY_PUSH.getmAlarmType().getTypeValue()) {
            typeValue = ANIVERSARY_PUSH.getmTypeValue();
        } else if (alarmType == CREDITCARD_PUSH.getmAlarmType().getTypeValue()) {
            typeValue = CREDITCARD_PUSH.getmTypeValue();
        }
        return typeValue;
    }
}
