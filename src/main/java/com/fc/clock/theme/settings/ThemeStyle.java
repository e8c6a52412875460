/*
 * Holds one theme's look in two layers of public fields. The first layer is fields and five
 * section objects named after the theme file's attributes; the second is fields and holder objects
 * shaped for the views. fillViewFields links them by copying each parsed value into its view-side
 * slot. For the clock's text transforms and gears, it writes view-side fields onto the very
 * objects the clock section holds. It has to run after all parsed fields are set, and again after
 * any of them change, or the view side keeps stale values or the defaults 0, null and false.
 * Drawables are resource names and colours are ARGB ints.
 */
package com.fc.clock.theme.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of one theme. ThemeLoader fills the fields read from a theme's theme.xml (the HomeView
 * attributes and its ClockView, AlarmScene, TimerView, CommonView and CalendarView sections); the
 * views read the groups below them. Drawables are held by name and looked up in the theme's
 * package. Colours are ARGB ints.
 */
public class ThemeStyle {

    /* Written by ThemeLoader from the HomeView attributes. */
    public String drawableBackground;
    public String drawableBackgroundLight;
    /**
     * Becomes isDefault in fillViewFields; a theme that never sets it leaves false.
     */
    public boolean original;
    public String drawableMore;
    public String drawableAlarmOff;
    public String drawableAlarmOn;
    public String drawableSetting;
    public String drawableAutoRun;
    public String drawableListAutoRun;
    /**
     * An int colour left unset stays 0, which in ARGB is fully transparent; this one becomes
     * itemBackgroundColor.
     */
    public int colorAutoRunBg;
    public int colorNextAlarmText;
    public int colorAlarmItemTitleText;
    public int colorAlarmItemDetailText;
    public int colorAlarmItemTimeText;
    public int colorAlarmItemDivider;
    public int colorTitleSelect;
    public float titleUnSelectAlpha;
    /**
     * Copied unchanged to disabledAlpha; titleUnSelectAlpha above has no view-side copy in
     * fillViewFields.
     */
    public float alarmItemUnSelectAlpha;
    public int colorMoreText;
    public int colorRipple;
    public String drawableAddCalendar;
    public String drawableAlarmItemNotify;
    public String drawableTipMask;
    public String drawableAddAlarm;
    public String drawableTimer;
    public String drawableStopwatch;
    public String drawableBesideClock;
    public String drawableAlarm;
    /**
     * Becomes mainStyle.calendarIcon; addCalendarIcon comes from drawableAddCalendar instead.
     */
    public String drawableCalender;
    public String drawableScene;
    public String drawableCancel;
    public String drawableTipDate;
    public String drawableAdBox;
    public String drawableMoreAdBox;
    public String drawableWifi;

    /* Sections of HomeView, filled in place by ThemeLoader. */
    public ClockStyle clockStyle = new ClockStyle();
    public SceneStyle sceneStyle = new SceneStyle();
    public TimerStyle timerStyle = new TimerStyle();
    public CommonStyle commonStyle = new CommonStyle();
    /**
     * The section objects are created with the ThemeStyle, so their fields start at 0, null or
     * false until set. fillViewFields writes back into two of them: the clock section's transforms
     * and gears, and calendarStyle's derived textColor, secondaryColor and todayIcon.
     */
    public CalendarStyle calendarStyle = new CalendarStyle();

    /* Read by the main screen, the alarm list and its header rows. */
    public boolean isDefault;
    /**
     * fillViewFields does not set this, so it stays 0, as linePercent does, and the names
     * sleepIconName, tipBarBackground, switchIcon and addTipIcon below stay null.
     */
    public int rippleStyle;
    public int themeColor;
    public int textColor;
    public int titleColor;
    public int timeColor;
    public int dividerColor;
    public float disabledAlpha;
    public int lineColor;
    public float linePercent;
    public int itemBackgroundColor;
    public String backgroundName;
    public String sleepIconName;
    public String moreIcon;
    public String addIcon;
    public String tipBarBackground;
    public String switchOnIcon;
    public String switchOffIcon;
    public String switchIcon;
    public String autoRunIcon;
    public String addTipIcon;
    public String addCalendarIcon;
    public String besideClockIcon;
    public String timerIcon;
    public String stopwatchIcon;
    public String settingIcon;
    /**
     * These holders are made once per ThemeStyle and filled in place. floatingButton, colors and
     * ripple get nothing from fillViewFields, so they keep background null, primary 0 and gradient
     * -1.
     */
    public ButtonStyle floatingButton = new ButtonStyle();
    public MainStyle mainStyle = new MainStyle();
    public AlarmImages alarmImages = new AlarmImages();
    public ThemeDrawables drawables = new ThemeDrawables();
    public Colors colors = new Colors();
    public TextStyle text = new TextStyle();
    public RippleStyle ripple = new RippleStyle();
    public TitleBarStyle titleBar = new TitleBarStyle();
    public TimerViewStyle style = new TimerViewStyle();
    public StopwatchStyle stopwatch = new StopwatchStyle();

    /**
     * The views read their own names for the values ThemeLoader writes: this copies each loaded
     * value into the field the views read for it. ThemeLoader calls it once a theme is parsed.
     * View fields with no counterpart in theme.xml keep their defaults.
     */
    public void fillViewFields() {
        // Every step is a plain assignment, so calling again simply re-copies the current parsed
        // values and nothing accumulates. The order of the flat copies does not matter, and
        // calling before the parsed fields are set copies their defaults.
        isDefault = original;
        // colorRipple feeds both themeColor and mainStyle.rippleColor, so the two always match
        // after this call.
        themeColor = colorRipple;
        textColor = colorNextAlarmText;
        titleColor = colorAlarmItemTitleText;
        timeColor = colorAlarmItemTimeText;
        dividerColor = colorAlarmItemDivider;
        disabledAlpha = alarmItemUnSelectAlpha;
        // The selected-title colour is what the view side gets as lineColor; linePercent is not
        // set here.
        lineColor = colorTitleSelect;
        itemBackgroundColor = colorAutoRunBg;
        // backgroundName takes drawableBackground; drawableBackgroundLight has no view-side copy.
        backgroundName = drawableBackground;
        moreIcon = drawableMore;
        addIcon = drawableAddAlarm;
        switchOnIcon = drawableAlarmOn;
        switchOffIcon = drawableAlarmOff;
        // The list's autorun icon takes drawableListAutoRun, not drawableAutoRun, which has no
        // view-side copy.
        autoRunIcon = drawableListAutoRun;
        addCalendarIcon = drawableAddCalendar;
        besideClockIcon = drawableBesideClock;
        timerIcon = drawableTimer;
        stopwatchIcon = drawableStopwatch;
        settingIcon = drawableSetting;
        mainStyle.rippleColor = colorRipple;
        mainStyle.calendarIcon = drawableCalender;

        // c is only a shorter name for the section object; drawables ends up sharing the three
        // transforms and the gear list with it instead of holding copies.
        ClockStyle c = clockStyle;
        drawables.background = c.drawableBackground;
        // The layers take new names: BgCover becomes overlay and TopCover becomes foreground.
        drawables.overlay = c.drawableBgCover;
        drawables.foreground = c.drawableTopCover;
        drawables.center = c.drawableCenterPoint;
        // The hand drawables map one to one, and drawableSecondCircle becomes sweepHand.
        drawables.hourHand = c.drawableHour;
        drawables.minuteHand = c.drawableMinute;
        drawables.secondHand = c.drawableSecond;
        drawables.sweepHand = c.drawableSecondCircle;
        // Hand offsets are copied as they are, with no scaling: hourX 12.5 gives drawables.hourX
        // 12.5.
        drawables.hourX = c.hourX;
        drawables.hourY = c.hourY;
        drawables.minuteX = c.minuteX;
        drawables.minuteY = c.minuteY;
        drawables.secondX = c.secondX;
        drawables.secondY = c.secondY;
        // Of the three int colours in the clock section, only colorCircle reaches drawables, as
        // accentColor; ringColor and textColor there are not written and stay 0.
        drawables.accentColor = c.colorCircle;
        drawables.hasExtras = c.digital;
        drawables.colon = c.drawableColon;
        drawables.am = c.drawableAm;
        drawables.pm = c.drawablePm;
        drawables.digit0 = c.drawableNum0;
        drawables.digit1 = c.drawableNum1;
        drawables.digit2 = c.drawableNum2;
        drawables.digit3 = c.drawableNum3;
        drawables.digit4 = c.drawableNum4;
        drawables.digit5 = c.drawableNum5;
        drawables.digit6 = c.drawableNum6;
        drawables.digit7 = c.drawableNum7;
        drawables.digit8 = c.drawableNum8;
        drawables.digit9 = c.drawableNum9;
        // weekday1 is Sunday through weekday7 Saturday, the same numbering as java.util.Calendar's
        // SUNDAY (1) to SATURDAY (7).
        drawables.weekday1 = c.drawableSunday;
        drawables.weekday2 = c.drawableMonday;
        drawables.weekday3 = c.drawableTuesday;
        drawables.weekday4 = c.drawableWednesday;
        drawables.weekday5 = c.drawableThursday;
        drawables.weekday6 = c.drawableFriday;
        drawables.weekday7 = c.drawableSaturday;
        drawables.digitsTransform = c.time;
        drawables.weekdayTransform = c.week;
        drawables.ampmTransform = c.ampm;
        // The three transforms start null and get no object in this class, so each is checked. A
        // present one gets x and y from positionX and positionY; for example, positionX 40 gives x
        // 40. Since drawables holds the same objects, the clock view side sees these values
        // without a further assignment.
        for (ThemeTransform t : new ThemeTransform[]{c.time, c.week, c.ampm}) {
            if (t != null) {
                t.x = t.positionX;
                t.y = t.positionY;
            }
        }
        // decorations is the same list as clockStyle.gears, not a copy. A gear added to it later
        // appears in decorations too, but it lacks the view-side values until this method runs
        // again.
        drawables.decorations = c.gears;
        // Walks the gears in list order and gives each its view-side names; an empty list does
        // nothing, and speed gets no view-side copy.
        for (ThemeDecoration d : c.gears) {
            d.drawable = d.drawableGear;
            d.mode = d.animType;
            d.x = d.positionX;
            d.y = d.positionY;
            // The angles pass over as given, with no ordering: startAngle 30 and endAngle -30 give
            // minValue 30 and maxValue -30.
            d.minValue = d.startAngle;
            d.maxValue = d.endAngle;
        }

        // Each of the eleven scenes passes its Bg, Icon and IconSmall one for one, 33 names in
        // all, plus the mask; the section's colorRipple has no place in AlarmImages.
        SceneStyle sc = sceneStyle;
        AlarmImages a = alarmImages;
        a.anniversaryBg = sc.drawableAnniversaryBg;
        a.anniversaryIcon = sc.drawableAnniversaryIcon;
        a.anniversaryIconSmall = sc.drawableAnniversaryIconSmall;
        a.birthdayBg = sc.drawableBirthdayBg;
        a.birthdayIcon = sc.drawableBirthdayIcon;
        a.birthdayIconSmall = sc.drawableBirthdayIconSmall;
        a.calendarBg = sc.drawableCalendarBg;
        a.calendarIcon = sc.drawableCalendarIcon;
        a.calendarIconSmall = sc.drawableCalendarIconSmall;
        a.customBg = sc.drawableCustomBg;
        a.customIcon = sc.drawableCustomIcon;
        a.customIconSmall = sc.drawableCustomIconSmall;
        a.drinkBg = sc.drawableDrinkBg;
        a.drinkIcon = sc.drawableDrinkIcon;
        a.drinkIconSmall = sc.drawableDrinkIconSmall;
        a.eyeBg = sc.drawableEyeBg;
        a.eyeIcon = sc.drawableEyeIcon;
        a.eyeIconSmall = sc.drawableEyeIconSmall;
        a.holidayBg = sc.drawableHolidayBg;
        a.holidayIcon = sc.drawableHolidayIcon;
        a.holidayIconSmall = sc.drawableHolidayIconSmall;
        a.runBg = sc.drawableRunBg;
        a.runIcon = sc.drawableRunIcon;
        a.runIconSmall = sc.drawableRunIconSmall;
        a.sedentaryBg = sc.drawableSedentaryBg;
        a.sedentaryIcon = sc.drawableSedentaryIcon;
        a.sedentaryIconSmall = sc.drawableSedentaryIconSmall;
        a.sleepBg = sc.drawableSleepBg;
        a.sleepIcon = sc.drawableSleepIcon;
        a.sleepIconSmall = sc.drawableSleepIconSmall;
        a.wakeupBg = sc.drawableWakeupBg;
        a.wakeupIcon = sc.drawableWakeupIcon;
        a.wakeupIconSmall = sc.drawableWakeupIconSmall;
        // One mask name covers every scene, unlike the three names per scene above.
        a.bgMask = sc.drawableMask;

        // One TimerView section themes both the timer and the stopwatch page.
        TimerStyle t = timerStyle;
        // Both page holders take the start, pause and button background drawables plus the circle
        // background, dot, number and button-text colours. Only the timer holder gets
        // colorCircleTextNotation, only the stopwatch gets colorCircleProgressBg (as arcColor),
        // and neither gets colorLapOrder or colorLapRecord.
        style.startIcon = t.drawableStart;
        style.pauseIcon = t.drawablePause;
        style.buttonBackground = t.drawableBtnBg;
        // indicatorColor here and accentColor on the stopwatch both take colorCircleDot.
        style.circleColor = t.colorCircleBg;
        style.indicatorColor = t.colorCircleDot;
        style.textColor = t.colorCircleTextNum;
        // labelColor and timeTextColor both take colorCircleTextNotation, while textColor takes
        // colorCircleTextNum.
        style.labelColor = t.colorCircleTextNotation;
        style.buttonTextColor = t.colorOpBtn;
        style.timeTextColor = t.colorCircleTextNotation;
        // The stopwatch holder calls the start image playIcon and the button background
        // startButtonBackground; the values are the same names the timer holder gets.
        stopwatch.playIcon = t.drawableStart;
        stopwatch.pauseIcon = t.drawablePause;
        stopwatch.startButtonBackground = t.drawableBtnBg;
        stopwatch.circleBgColor = t.colorCircleBg;
        stopwatch.arcColor = t.colorCircleProgressBg;
        stopwatch.accentColor = t.colorCircleDot;
        stopwatch.timeTextColor = t.colorCircleTextNum;
        stopwatch.buttonTextColor = t.colorOpBtn;

        // Three of the section's values are used here; colorAlarmEdit and themePreviewImages stay
        // only in commonStyle.
        titleBar.textColor = commonStyle.colorToolbarTitle;
        text.color = commonStyle.colorAlarmAddSingleTitle;
        titleBar.backIcon = commonStyle.drawableAlarmAddToolBarBack;

        // These three follow calendarStyle's own parsed fields; colorNormalSelected,
        // colorHighlight and colorWeekDisable are not mirrored anywhere.
        calendarStyle.textColor = calendarStyle.colorNormal;
        calendarStyle.secondaryColor = calendarStyle.colorDateDisable;
        calendarStyle.todayIcon = calendarStyle.drawableTodayBg;
    }

    /**
     * The ClockView section: face layers, hands with their offsets, the digital face's digit,
     * weekday and am/pm images, and hand colours.
     */
    public static class ClockStyle {
        public String drawableBackground;
        public String drawableBgCover;
        public String drawableTopCover;
        public String drawableHour;
        public String drawableMinute;
        public String drawableSecond;
        public String drawableSecondCircle;
        public String drawableCenterPoint;
        public float hourX;
        public float hourY;
        public float minuteX;
        public float minuteY;
        public float secondX;
        public float secondY;
        /**
         * Becomes drawables.hasExtras; false when left unset.
         */
        public boolean digital;
        public String drawableNum0;
        public String drawableNum1;
        public String drawableNum2;
        public String drawableNum3;
        public String drawableNum4;
        public String drawableNum5;
        public String drawableNum6;
        public String drawableNum7;
        public String drawableNum8;
        public String drawableNum9;
        public String drawableColon;
        public String drawableSunday;
        public String drawableMonday;
        public String drawableTuesday;
        public String drawableWednesday;
        public String drawableThursday;
        public String drawableFriday;
        public String drawableSaturday;
        public String drawableAm;
        public String drawablePm;
        public int colorHour;
        public int colorMinute;
        public int colorCircle;
        /** One entry per Gear tag, in file order. */
        public List<ThemeDecoration> gears = new ArrayList<ThemeDecoration>();
        /**
         * Unlike gears, the three transforms start null, which is why fillViewFields checks them.
         */
        public ThemeTransform time;
        public ThemeTransform week;
        public ThemeTransform ampm;
    }

    /**
     * A decoration turning on the clock face (a Gear tag). ThemeLoader writes the first group,
     * the clock view reads the second.
     */
    public static class ThemeDecoration {
        /**
         * Parsed values of one gear; speed is the only one with no view-side counterpart below.
         */
        public float positionX;
        public float positionY;
        public float speed;
        public float startAngle;
        public float endAngle;
        public String drawableGear;
        public int animType;

        /**
         * Written by fillViewFields: drawable and mode equal drawableGear and animType, x and y
         * the position, and minValue and maxValue the angles.
         */
        public String drawable;
        public int mode;
        public float x;
        public float y;
        public float minValue;
        public float maxValue;
    }

    /**
     * Place, scale and colour of a text on the clock face (Time, Week and Ampm tags); x and y are
     * the clock view's names for the place.
     */
    public static class ThemeTransform {
        /**
         * The place as parsed; fillViewFields copies it into x and y, while scale and color are
         * read under their own names.
         */
        public float positionX;
        public float positionY;
        public float scale;
        public int color;
        /**
         * Set by fillViewFields to positionX and positionY; until then both are 0.
         */
        public float x;
        public float y;
    }

    /**
     * The clock face as the clock view reads it.
     */
    public static class ThemeDrawables {
        public String background;
        public String foreground;
        public String overlay;
        public String center;
        public String hourHand;
        public String minuteHand;
        public String secondHand;
        public String sweepHand;
        public float hourX;
        public float hourY;
        public float minuteX;
        public float minuteY;
        public float secondX;
        public float secondY;
        public int accentColor;
        public int ringColor;
        public int textColor;
        /**
         * After fillViewFields this is the same list object as ClockStyle.gears; assigning a new
         * list to either field later ends that sharing.
         */
        public List<ThemeDecoration> decorations = new ArrayList<ThemeDecoration>();
        /** True when the face also has digit, weekday and am/pm images. */
        public boolean hasExtras;
        public String colon;
        public String am;
        public String pm;
        public String digit0;
        public String digit1;
        public String digit2;
        public String digit3;
        public String digit4;
        public String digit5;
        public String digit6;
        public String digit7;
        public String digit8;
        public String digit9;
        public String weekday1;
        public String weekday2;
        public String weekday3;
        public String weekday4;
        public String weekday5;
        public String weekday6;
        public String weekday7;
        /**
         * These are the ClockStyle transforms themselves, so each is null wherever that one is.
         */
        public ThemeTransform digitsTransform;
        public ThemeTransform weekdayTransform;
        public ThemeTransform ampmTransform;
    }

    /**
     * The AlarmScene section: background, icon and small icon per scene, a mask and a ripple
     * colour.
     */
    public static class SceneStyle {
        public String drawableAnniversaryBg;
        public String drawableAnniversaryIcon;
        public String drawableAnniversaryIconSmall;
        public String drawableBirthdayBg;
        public String drawableBirthdayIcon;
        public String drawableBirthdayIconSmall;
        public String drawableCalendarBg;
        public String drawableCalendarIcon;
        public String drawableCalendarIconSmall;
        public String drawableCustomBg;
        public String drawableCustomIcon;
        public String drawableCustomIconSmall;
        public String drawableDrinkBg;
        public String drawableDrinkIcon;
        public String drawableDrinkIconSmall;
        public String drawableEyeBg;
        public String drawableEyeIcon;
        public String drawableEyeIconSmall;
        public String drawableHolidayBg;
        public String drawableHolidayIcon;
        public String drawableHolidayIconSmall;
        public String drawableRunBg;
        public String drawableRunIcon;
        public String drawableRunIconSmall;
        public String drawableSedentaryBg;
        public String drawableSedentaryIcon;
        public String drawableSedentaryIconSmall;
        public String drawableSleepBg;
        public String drawableSleepIcon;
        public String drawableSleepIconSmall;
        public String drawableWakeupBg;
        public String drawableWakeupIcon;
        public String drawableWakeupIconSmall;
        public String drawableMask;
        public int colorRipple;
    }

    /**
     * Scene images as the alarm types read them: background, icon and small icon per scene, and
     * the mask of the backgrounds.
     */
    public static class AlarmImages {
        public String anniversaryBg;
        public String anniversaryIcon;
        public String anniversaryIconSmall;
        public String birthdayBg;
        public String birthdayIcon;
        public String birthdayIconSmall;
        public String calendarBg;
        public String calendarIcon;
        public String calendarIconSmall;
        public String customBg;
        public String customIcon;
        public String customIconSmall;
        public String drinkBg;
        public String drinkIcon;
        public String drinkIconSmall;
        public String eyeBg;
        public String eyeIcon;
        public String eyeIconSmall;
        public String holidayBg;
        public String holidayIcon;
        public String holidayIconSmall;
        public String runBg;
        public String runIcon;
        public String runIconSmall;
        public String sedentaryBg;
        public String sedentaryIcon;
        public String sedentaryIconSmall;
        public String sleepBg;
        public String sleepIcon;
        public String sleepIconSmall;
        public String wakeupBg;
        public String wakeupIcon;
        public String wakeupIconSmall;
        public String bgMask;
    }

    /** The TimerView section. */
    public static class TimerStyle {
        public String drawablePause;
        public String drawableStart;
        public String drawableBtnBg;
        public int colorCircleBg;
        public int colorCircleProgressBg;
        public int colorCircleDot;
        public int colorCircleTextNum;
        public int colorCircleTextNotation;
        public int colorLapOrder;
        public int colorLapRecord;
        public int colorOpBtn;
    }

    /** The CommonView section: tool bar of the edit pages and the theme preview images. */
    public static class CommonStyle {
        public String drawableAlarmAddToolBarBack;
        public String themePreviewImages;
        public int colorAlarmAddSingleTitle;
        public int colorAlarmEdit;
        public int colorToolbarTitle;
    }

    /**
     * The CalendarView section, and the calendar tab's text colours and today icon.
     */
    public static class CalendarStyle {
        public String drawableTodayBg;
        public int colorNormal;
        public int colorNormalSelected;
        public int colorHighlight;
        public int colorWeekDisable;
        public int colorDateDisable;
        /**
         * Before fillViewFields runs, textColor, secondaryColor and todayIcon read 0, 0 and null.
         */
        public int textColor;
        public int secondaryColor;
        public String todayIcon;
    }

    /** The floating add button. */
    public static class ButtonStyle {
        public String background;
    }

    /** Alarm list rows: ripple colour and the calendar row's icon. */
    public static class MainStyle {
        public int rippleColor;
        public String calendarIcon;
    }

    /** Colours shared by the edit rows. */
    public static class Colors {
        public int primary;
    }

    /** Text of the preset tiles. */
    public static class TextStyle {
        public int color;
    }

    /**
     * Ripple of the preset tiles: the fraction of the radius, in percent, kept in full colour
     * before the ripple fades out; -1 for a plain ripple.
     */
    public static class RippleStyle {
        public int gradient = -1;
    }

    /** Title bar of the timer and stopwatch page. */
    public static class TitleBarStyle {
        public int textColor;
        public String backIcon;
    }

    /** The timer page as it reads the theme. */
    public static class TimerViewStyle {
        /**
         * Filled only by fillViewFields from timerStyle; each field stays 0 or null until then.
         */
        public String startIcon;
        public String pauseIcon;
        public String buttonBackground;
        public int circleColor;
        public int indicatorColor;
        public int textColor;
        public int labelColor;
        /**
         * Gets the same colour as labelColor from fillViewFields.
         */
        public int timeTextColor;
        public int buttonTextColor;
    }

    /** The stopwatch page. */
    public static class StopwatchStyle {
        /**
         * The stopwatch holder has no labelColor, and its time text takes colorCircleTextNum,
         * unlike the timer's timeTextColor.
         */
        public int timeTextColor;
        public int buttonTextColor;
        public String playIcon;
        public String pauseIcon;
        public String startButtonBackground;
        public int circleBgColor;
        public int arcColor;
        public int accentColor;
    }
}
