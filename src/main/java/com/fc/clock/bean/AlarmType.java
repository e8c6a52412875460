/*
 * Enumerates the reminder kinds, each pairing a unique integer type value with fixed resources: a
 * background, large and small icons, edit title and tip strings, a share description and an ARGB
 * color. produceAlarmType turns a stored integer back into a constant, and
 * getBelongClassNameByTypeValue, run from the constructor, picks the bean class that handles each
 * value. The ...ByTheme methods read image paths from the current ThemeManager config and load
 * them through DrawableLoader under the theme's name. When that yields nothing, they fall back to
 * the built-in resources, and getBG switches to "_add" backgrounds once AppSettings reports the
 * theme ready. getPriority ranks the types and isHealthyAlarmType groups five of them.
 */
package com.fc.clock.bean;

import android.graphics.drawable.Drawable;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.theme.settings.ThemeConfig;
import com.fc.clock.theme.settings.ThemeStyle;
import com.fc.clock.utils.DrawableLoader;

public enum AlarmType {
    /**
     * Constructor arguments in order: type value, background resource, large icon, small icon,
     * edit title string, edit tip string, share description string, background color.
     */
    FUNC_SWITCH(21, R.drawable.scene_bg, R.drawable.icon_calendar, R.drawable.icon_schedule,
            R.string.alarm_switch, R.string.alarm_switch, R.string.alarm_switch, 0xffed6f48),
    OPEN_APP(20, R.drawable.scene_bg, R.drawable.icon_calendar, R.drawable.icon_schedule, R.string.alarm_open_app, R.string.alarm_open_app, R.string.alarm_open_app, 0xfff0aa50),
    CHRISTMAS_HOLIDAY(19, R.drawable.scene_bg, R.drawable.icon_chrismas, R.drawable.icon_chrismas, R.string.alarm_christmas, R.string.alarm_christmas,
            R.string.alarm_christmas, 0xffff6256),
    MATCH(18, R.drawable.scene_bg, R.drawable.icon_calendar, R.drawable.icon_schedule, R.string.pre_edit_running, R.string.pre_edit_running, R.string.pre_edit_running, 0xff4479e4),
    MEDICINE(16, R.drawable.scene_bg, R.drawable.icon_calendar, R.drawable.icon_schedule, R.string.alarm_medicine, R.string.alarm_medicine, R.string.alarm_medicine_default_des, 0xff4479e4),
    PUSH_MESSAGE(15, R.drawable.scene_bg, R.drawable.icon_schedule, R.drawable.icon_schedule, R.string.pre_edit_calendar, R.string.pre_edit_calendar,
            R.string.share_fb_scan_custom_calendar, 0xffff6b75),
    HOLIDAY(14, R.drawable.scene_bg, R.drawable.icon_calendar, R.drawable.icon_schedule, R.string.pre_edit_calendar, R.string.pre_edit_calendar,
            R.string.share_fb_scan_custom_calendar, 0xffff6b75),
    CALENDAR(13, R.drawable.scene_bg, R.drawable.scene_icon_calendar, R.drawable.icon_schedule, R.string.pre_edit_calendar, R.string.pre_edit_calendar,
            R.string.share_fb_scan_custom_calendar, 0xffffbb37),
    TIMER(12, R.drawable.scene_bg, R.drawable.icon_calendar, R.drawable.icon_schedule, R.string.dialog_timer_done_title, R.string.dialog_timer_done_title,
            R.string.share_fb_scan_custom_calendar, 0xff6998e7),

    DRINK(11, R.drawable.scene_bg, R.drawable.scene_icon_water, R.drawable.icon_drink_water, R.string.pre_edit_drink, R.string.drink_tip, R.string.share_fb_drink, 0xff00b774),
            EYE(10, R.drawable.scene_bg, R.drawable.scene_icon_eye, R.drawable.icon_eye, R.string.pre_edit_eyes, R.string.pre_edit_eyes, R.string.share_fb_eye,
                    0xff77c245), EAT(9, R.drawable.scene_bg, R.drawable.icon_calendar, R.drawable.icon_schedule, R.string.pre_edit_meal, R.string.eat_tip,
                    R.string.share_fb_eat, 0xffff9140), SEDENTARY(8, R.drawable.scene_bg, R.drawable.scene_icon_chair, R.drawable.icon_chair, R.string.pre_edit_long_sit,
                    R.string.pre_edit_long_sit, R.string.share_fb_long_sit, 0xff00bbc2), CUSTOM(7, R.drawable.scene_bg,
                    R.drawable.scene_icon_custom, R.drawable.icon_custom, R.string.pre_edit_custom, R.string.pre_edit_custom, R.string.share_fb_scan_custom_calendar,
                    0xff8a54e4), ANNIVERSARY(6, R.drawable.scene_bg, R.drawable.scene_icon_anniversary, R.drawable.icon_anniversary, R.string.pre_edit_anniversary,
                    R.string.pre_edit_anniversary, R.string.share_fb_scan_birthday_anniversary, 0xffff6b8a), CREDIT_CARD(5, R.drawable.scene_bg,
                    R.drawable.icon_calendar, R.drawable.icon_schedule, R.string.pre_edit_credit_card, R.string.pre_edit_credit_card, R.string.share_fb_creditcard,
                    0xffa949c1), BIRTHDAY(4, R.drawable.scene_bg, R.drawable.scene_icon_birthday, R.drawable.icon_birthday, R.string.pre_edit_birthday,
                    R.string.birthday_tip, R.string.share_fb_scan_birthday_anniversary, 0xffff6256), WAKEUP(3, R.drawable.scene_bg, R.drawable.scene_icon_getup,
                    R.drawable.icon_get_up, R.string.pre_edit_getup, R.string.pre_edit_getup, R.string.share_fb_wake_up, 0xff4dcaff), GREETINGS(2, R.drawable.scene_bg,
                    R.drawable.icon_calendar, R.drawable.icon_schedule, R.string.alarm_label_greeting, R.string.alarm_label_greeting, R.string.share_fb_greeting,
                    0xfffb6a4b), RUN(1, R.drawable.scene_bg, R.drawable.scene_icon_exercise, R.drawable.icon_exercise, R.string.pre_edit_running, R.string.run_tip,
                    R.string.share_fb_run, 0xff00bda9), SLEEP(0, R.drawable.scene_bg, R.drawable.scene_icon_healthy_sleep, R.drawable.icon_healthy_sleep,
                    R.string.pre_edit_sleeping, R.string.pre_edit_sleeping, R.string.share_fb_sleep, 0xff4e61da);

    /**
     * String resource id of the title shown when creating this kind of alarm; setEditTile can
     * replace it at runtime.
     */
    private int mEditTile;// 创建时的name

    /**
     * Fully qualified bean class name computed from typeValue in the constructor; PUSH_MESSAGE
     * (15) matches no branch of getBelongClassNameByTypeValue, so its name is the empty string.
     */
    private String beanClassName;

    /**
     * Integer id that produceAlarmType and getPriority match on; each constant has a distinct
     * value (0–16 and 18–21, with 17 unused), so a lookup finds at most one constant.
     */
    private int typeValue;

    /**
     * Every constant is built with scene_bg here, so getBG returns scene_bg whenever no "_add"
     * background applies.
     */
    private int bgRes;

    /**
     * Built-in large icon, used by getIconByTheme when no themed icon loads and fallback is
     * allowed.
     */
    private int icon;

    /**
     * Built-in small icon, used by getIconByThemeSmall whenever no themed icon loads.
     */
    private int iconSmall;

    /**
     * 32-bit ARGB color; every constant passes a value with alpha 0xff, so the color is fully
     * opaque.
     */
    private int bgColor;

    /**
     * Several constants reuse their title resource as the tip, e.g. SLEEP and CUSTOM.
     */
    private int editTip;// 编辑上方的提示语

    /**
     * String resource id that getmShareDescr resolves to text on each call.
     */
    private int shareDescrRes;

    /**
     * beanClassName is filled in during enum initialisation, which works because
     * getBelongClassNameByTypeValue reads only class literals and no other AlarmType constants,
     * which would still be null at this point.
     */
    private AlarmType(int value, int bgRes, int mIcon, int iconSmall, int mEditTile, int mEditTip, int descr, int mBgColor) {
        this.typeValue = value;
        this.bgRes = bgRes;
        this.icon = mIcon;
        this.iconSmall = iconSmall;
        this.mEditTile = mEditTile;
        this.bgColor = mBgColor;
        this.editTip = mEditTip;
        beanClassName = AlarmType.getBelongClassNameByTypeValue(value);
        shareDescrRes = descr;
    }

    public int getEditTile() {
        return mEditTile;
    }

    /**
     * Enum constants are single shared instances, so the new title is seen by every user of this
     * constant for the rest of the process.
     */
    public void setEditTile(int mEditTile) {
        this.mEditTile = mEditTile;
    }

    public String getBeanClassName() {
        return beanClassName;
    }

    public int getTypeValue() {
        return typeValue;
    }

    /**
     * Returns a drawable resource id. If the theme is not ready it always returns bgRes. If it is
     * ready, thirteen types (values 0–11 and CALENDAR's 13) get their own "_add" background, e.g.
     * DRINK gives bg_drink_add. Comparing typeValue works like comparing constants because the
     * values are unique.
     */
    public int getBG() {
        // 主题时，设置
        boolean isReady = AppSettings.getInstance(AppContext.getInstance()).isThemeReady();
        if (isReady) {
            if (typeValue == SLEEP.getTypeValue()) {
                // 智能睡眠
                return R.drawable.bg_sleep_add;

            } else if (typeValue == RUN.getTypeValue()) {
                // 运动提醒
                return R.drawable.bg_run_add;

            } else if (typeValue == GREETINGS.getTypeValue()) {
                // 问候语
                return R.drawable.bg_greetings_add;

            } else if (typeValue == WAKEUP.getTypeValue()) {
                // 起床
                return R.drawable.bg_wakeup_add;

            } else if (typeValue == BIRTHDAY.getTypeValue()) {
                // 生日主题样式
                return R.drawable.bg_birthday_add;
            } else if (typeValue == CREDIT_CARD.getTypeValue()) {
                // 信用卡主题
                return R.drawable.bg_creditcard_add;

            } else if (typeValue == ANNIVERSARY.getTypeValue()) {
                // 纪念日
                return R.drawable.bg_anniversary_add;

            } else if (typeValue == CUSTOM.getTypeValue()) {
                // 自定义
                return R.drawable.bg_custom_add;

            } else if (typeValue == SEDENTARY.getTypeValue()) {
                // 久坐
                return R.drawable.bg_sedentary_add;

            } else if (typeValue == EAT.getTypeValue()) {
                // 饮食
                return R.drawable.bg_eat_add;

            } else if (typeValue == EYE.getTypeValue()) {
                // 眼睛
                return R.drawable.bg_eye_add;

            } else if (typeValue == DRINK.getTypeValue()) {
                // 喝水

                return R.drawable.bg_drink_add;
            } else if (typeValue == CALENDAR.getTypeValue()) {
                // 日历
                return R.drawable.bg_calendar_add;
            } else {
                // Reached by TIMER, HOLIDAY, PUSH_MESSAGE, MEDICINE, MATCH, CHRISTMAS_HOLIDAY,
                // OPEN_APP and FUNC_SWITCH, so these keep scene_bg even with a ready theme.
                return bgRes;
            }
        }
        return bgRes;
    }

    /**
     * Tries the current theme's background image for this type first. If there is no current theme
     * or the loader returns null, it uses the resource chosen by getBG, so the result falls back
     * to built-in art.
     */
    public Drawable getBGByTheme() {
        ThemeConfig currentTheme = ThemeManager.getInstance().getCurrentResources();
        Drawable drawable = null;
        if (currentTheme != null) {
            ThemeConfig defaultTheme = ThemeManager.getInstance().getDefaultResources();
            // Only the MATCH case uses this flag; the themes are compared by name.
            boolean isDefaultTheme = currentTheme.getName().equals(defaultTheme.getName());
            // Stays empty for GREETINGS, CREDIT_CARD, EAT, TIMER and PUSH_MESSAGE, and for
            // MEDICINE, OPEN_APP and FUNC_SWITCH, which have no case; the loader is still called
            // with the empty path.
            String imgPath = "";
            ThemeStyle.AlarmImages config = currentTheme.getConfig().alarmImages;
            switch (this) {
                case SLEEP:
                    imgPath = config.sleepBg;
                    break;
                case RUN:
                    imgPath = config.runBg;
                    break;
                case GREETINGS:
                    break;
                case WAKEUP:
                    imgPath = config.wakeupBg;
                    break;
                case BIRTHDAY:
                // CHRISTMAS_HOLIDAY shares the theme's birthday background.
                case CHRISTMAS_HOLIDAY:
                    imgPath = config.birthdayBg;
                    break;
                case CREDIT_CARD:
                    break;
                case ANNIVERSARY:
                    imgPath =  config.anniversaryBg;
                    break;
                case CUSTOM:
                    imgPath =  config.customBg;
                    break;
                case SEDENTARY:
                    imgPath =  config.sedentaryBg;
                    break;
                case EAT:

                    break;
                case EYE:
                    imgPath = config.eyeBg;
                    break;
                case DRINK:
                    imgPath = config.drinkBg;
                    break;
                case CALENDAR:
                    imgPath = config.calendarBg;

                    break;
                case TIMER:
                    break;
                case MATCH:
                    // On the default theme MATCH uses a fixed image name; any other theme reuses
                    // its run background.
                    if(isDefaultTheme) {
                        imgPath = "dl_bg_laliga";
                    } else {
                        imgPath = config.runBg;
                    }

                    break;
                case PUSH_MESSAGE:
                    break;
                case HOLIDAY:
                	imgPath = config.holidayBg;
                	break;
            }
            // The image is looked up by theme name plus path; a null result leads to the fallback
            // below.
            drawable = DrawableLoader.getInstance().loadDrawable(currentTheme.getName(), imgPath);
        }

        if (drawable == null) {
            // getBG applies its own theme-ready check, so the fallback may be an "_add" background
            // rather than scene_bg.
            drawable = AppContext.getInstance().getResources().getDrawable(getBG());
        }

        return drawable;
    }

    /**
     * Every type gets the same mask image from the current theme. There is no built-in fallback,
     * so this returns null when no theme is current or the load fails, and callers must handle
     * null.
     */
    public Drawable getBGMaskBytheme() {
        Drawable drawable = null;
        ThemeConfig currentTheme = ThemeManager.getInstance().getCurrentResources();
        if (currentTheme != null) {
            String filePath = currentTheme.getConfig().alarmImages.bgMask;
            drawable = DrawableLoader.getInstance().loadDrawable(currentTheme.getName(), filePath);
        }
        return  drawable;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconSmall() {
        return iconSmall;
    }

    public Drawable getIconByTheme() {
        // Always asks for the built-in icon as a fallback.
        return getIconByTheme(true);
    }

    /**
     * With isUseDefaultIfNot false, a missing theme or failed load returns null, which lets the
     * caller tell a themed icon apart from none.
     */
    public Drawable getIconByTheme(boolean isUseDefaultIfNot) {
        ThemeConfig currentTheme = ThemeManager.getInstance().getCurrentResources();
        Drawable drawable = null;
        if (currentTheme != null) {
            String imgPath = "";
            ThemeStyle.AlarmImages config = currentTheme.getConfig().alarmImages;
            // Unlike getBGByTheme, CHRISTMAS_HOLIDAY has no case here, so its path stays empty and
            // it normally ends on icon_chrismas; MATCH borrows the run icon.
            switch (this) {
                case SLEEP:
                    imgPath = config.sleepIcon;
                    break;
                case RUN:
                    imgPath = config.runIcon;
                    break;
                case GREETINGS:
                    break;
                case WAKEUP:
                    imgPath = config.wakeupIcon;
                    break;
                case BIRTHDAY:
                    imgPath = config.birthdayIcon;
                    break;
                case CREDIT_CARD:
                    break;
                case ANNIVERSARY:
                    imgPath =  config.anniversaryIcon;
                    break;
                case CUSTOM:
                    imgPath =  config.customIcon;
                    break;
                case SEDENTARY:
                    imgPath =  config.sedentaryIcon;
                    break;
                case EAT:

                    break;
                case EYE:
                    imgPath = config.eyeIcon;
                    break;
                case DRINK:
                    imgPath = config.drinkIcon;
                    break;
                case CALENDAR:
                    imgPath = config.calendarIcon;
                    break;
                case TIMER:
                    break;
                case MATCH:
                    imgPath = config.runIcon;
                    break;
                case PUSH_MESSAGE:
                    break;
                  case HOLIDAY:
                  	imgPath = config.holidayIcon;
                  	break;
            }
            drawable = DrawableLoader.getInstance().loadDrawable(currentTheme.getName(), imgPath);
        }

        if (drawable == null && isUseDefaultIfNot) {
            drawable = AppContext.getInstance().getResources().getDrawable(getIcon());
        }

        return drawable;
    }

    /**
     * Same lookup as getIconByTheme against the small-icon fields, but it always falls back to
     * iconSmall.
     */
    public Drawable getIconByThemeSmall() {
        ThemeConfig currentTheme = ThemeManager.getInstance().getCurrentResources();
        Drawable drawable = null;
        if (currentTheme != null) {
            String imgPath = "";
            ThemeStyle.AlarmImages config = currentTheme.getConfig().alarmImages;
            switch (this) {
                case SLEEP:
                    imgPath = config.sleepIconSmall;
                    break;
                case RUN:
                    imgPath = config.runIconSmall;
                    break;
                case GREETINGS:
                    break;
                case WAKEUP:
                    imgPath = config.wakeupIconSmall;
                    break;
                case BIRTHDAY:
                    imgPath = config.birthdayIconSmall;
                    break;
                case CREDIT_CARD:
                    break;
                case ANNIVERSARY:
                    imgPath =  config.anniversaryIconSmall;
                    break;
                case CUSTOM:
                    imgPath =  config.customIconSmall;
                    break;
                case SEDENTARY:
                    imgPath =  config.sedentaryIconSmall;
                    break;
                case EAT:

                    break;
                case EYE:
                    imgPath = config.eyeIconSmall;
                    break;
                case DRINK:
                    imgPath = config.drinkIconSmall;
                    break;
                case CALENDAR:
                    imgPath = config.calendarIconSmall;
                    break;
                case TIMER:
                    break;
                case MATCH:
                    imgPath = config.runIconSmall;
                    break;
                case PUSH_MESSAGE:
                    break;
                  case HOLIDAY:
                  	imgPath = config.holidayIconSmall;
                  	break;
            }
            drawable = DrawableLoader.getInstance().loadDrawable(currentTheme.getName(), imgPath);
        }

        if (drawable == null) {
            drawable = AppContext.getInstance().getResources().getDrawable(getIconSmall());
        }

        return drawable;
    }

    public int getBGColor() {
        return bgColor;
    }

    public int getEditTip() {
        return editTip;
    }

    public String getmShareDescr() {
        // Resolved through the application resources at call time rather than cached.
        return AppContext.getInstance().getResources().getString(shareDescrRes);
    }

    /**
     * Linear scan over values(). An unmatched value returns WAKEUP instead of null, e.g.
     * produceAlarmType(16) gives MEDICINE, while 17 or -1 give WAKEUP, so callers cannot detect an
     * unknown value from the result.
     */
    public static AlarmType produceAlarmType(int value) {
        AlarmType alarmType = AlarmType.WAKEUP;

        AlarmType[] types = AlarmType.values();
        for (AlarmType type : types) {
            if (type.getTypeValue() == value) {
                alarmType = type;
                break;
            }
        }
        return alarmType;
    }

    /**
     * Mapping by value: 8–11 and 16 go to TimeAlarm; 4–7, 17, 18 and 19 upward go to AgendaBean;
     * 0–3 go to AffairBean; 13–14 go to CalendarAlarm; 12 goes to TimerAlarm. 15 and negative
     * values get an empty string.
     */
    public static String getBelongClassNameByTypeValue(int type) {
        String className = "";
        if ((type >= 8 && type <= 11) || type == 16) {
            className = TimeAlarm.class.getName();

        } else if ((type < 8 && type >= 4) || type == 17 || type == 18 || type >= 19) {
            // 事务alarm
            className = AgendaBean.class.getName();

        } else if (type >= 0 && type < 4) {
            className = AffairBean.class.getName();
        } else if (type >= 13 && type <= 14) { // calendar alarm
            className = CalendarAlarm.class.getName();
        } else if (type == 12) {
            className = TimerAlarm.class.getName();
        }

        return className;
    }

    /**
     * Fixed ranking from 100 for TIMER down to 81 for HOLIDAY, with BIRTHDAY and CHRISTMAS_HOLIDAY
     * sharing 90. All 21 current constants have a branch, so the 0 default only appears for a
     * constant added without one.
     */
    public int getPriority() {
        int priority = 0;

        if (typeValue == TIMER.getTypeValue()) {
            priority = 100;
        } else if (typeValue == WAKEUP.getTypeValue()) {
            priority = 99;
        } else if (typeValue == CUSTOM.getTypeValue()) {
            priority = 98;
        } else if (typeValue == MEDICINE.getTypeValue()) {
            priority = 97;
        } else if (typeValue == FUNC_SWITCH.getTypeValue()) {
            priority = 96;
        } else if (typeValue == OPEN_APP.getTypeValue()) {
            priority = 95;
        } else if (typeValue == CALENDAR.getTypeValue()) {
            priority = 94;
        } else if (typeValue == MATCH.getTypeValue()) {
            priority = 93;
        } else if (typeValue == PUSH_MESSAGE.getTypeValue()) {
            priority = 92;
        } else if (typeValue == CREDIT_CARD.getTypeValue()) {
            priority = 91;
        } else if ((typeValue == BIRTHDAY.getTypeValue()) || (typeValue == CHRISTMAS_HOLIDAY.getTypeValue())) {
            priority = 90;
        } else if (typeValue == ANNIVERSARY.getTypeValue()) {
            priority = 89;
        } else if (typeValue == RUN.getTypeValue()) {
            priority = 88;
        } else if (typeValue == SLEEP.getTypeValue()) {
            priority = 87;
        } else if (typeValue == GREETINGS.getTypeValue()) {
            priority = 86;
        } else if (typeValue == DRINK.getTypeValue()) {
            priority = 85;
        } else if (typeValue == EAT.getTypeValue()) {
            priority = 84;
        } else if (typeValue == EYE.getTypeValue()) {
            priority = 83;
        } else if (typeValue == SEDENTARY.getTypeValue()) {
            priority = 82;
        } else if (typeValue == HOLIDAY.getTypeValue()) {
            priority = 81;
        }

        return priority;
    }

    /**
     * Goes through produceAlarmType, so an unknown value becomes WAKEUP and yields false; e.g. 16
     * maps to MEDICINE and gives true, while 17 gives false.
     */
    public static boolean isHealthyAlarmType(int alarmTypeValue) {
        AlarmType alarmType = produceAlarmType(alarmTypeValue);

        switch (alarmType) {
            case DRINK:
            case EYE:
            case SEDENTARY:
            case EAT:
            case MEDICINE:
                return true;
            default:
                break;
        }
        return false;
    }
}
