/*
 * Holds the app's settings in a single process-wide object. The constructor reads most values from
 * the "settings" preferences through PrefUtils into fields, fills in defaults and writes some of
 * them back, and getInstance keeps that one object. Getters return the cached fields. Most setters
 * compare the new value with the field and store it in preferences at once when it changes, but
 * the ring, hour-format, color and bedside/sleep-time setters only change the field until
 * saveSettings commits them together. Timer values, usage counters and a few flags are not cached
 * and go straight to preferences. loadWallpaper turns the stored theme string into a Drawable for
 * a view.
 */
package com.fc.clock.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.fc.clock.R;
import com.fc.clock.app.AppApplication;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.event.ActionDispatcher;
import com.fc.clock.receiver.SystemAlarmReceiver;
import com.fc.clock.theme.ThemeItem;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.BitmapUtils2;
import com.fc.clock.utils.DrawableLoader;
import com.fc.clock.utils.FileUtils;
import com.fc.clock.utils.PrefUtils;
import com.fc.clock.utils.ScreenUtils;

import java.io.File;
import java.util.Calendar;

public class AppSettings {
    private static AppSettings instance;
    public static final int notificationShowLabels[] = new int[]{
            R.string.notification_show_always,
            R.string.notification_show_never
    };
    /**
     * Calendar day constants in the same order as calendarWeekStartLabels: position i of one pairs
     * with position i of the other, so the two arrays must keep equal length and matching order.
     */
    public final static int CALENDAR_WEEK_START_VALUES[] = new int[]{
            Calendar.SUNDAY,
            Calendar.SATURDAY,
            Calendar.MONDAY
    };
    public static final int calendarWeekStartLabels[] = new int[]{
            R.string.calendar_start_sun,
            R.string.calendar_start_sat,
            R.string.calendar_start_mon
    };
    /**
     * Starts true and is flipped by setTheme each time the theme string changes.
     */
    public boolean dirty = true;
    private PrefUtils settings;
    private SharedPreferences prefs;
    private boolean ringFadeIn;
    private boolean ringVibration;
    private boolean hourFormat24;
    private boolean colorLight;
    private String theme;
    private int styleIndex;
    private String styleName;
    private String lockWallpaper;
    private int notificationShowMode;
    private boolean bedsideAutoLaunch;
    private int bedsideStartTime;
    private int bedsideEndTime;
    private int bedsideStandbyTime;
    private int bedsideStandbyChargeTime;
    private int sleepCartoonTime;
    private int sleepMusicTime;
    private boolean showPresetting;
    private boolean needFirstAddTip;
    private boolean statisticUpload;
    private boolean firstCloseAlarm;
    private boolean firstShowUpgrade;
    private boolean firstShowAutoboot;
    private boolean userAllowStatistics;
    private Context context;
    private int getupSuccessTimes;
    private long getupLastTime;
    private long getupLastUseTime;
    /**
     * -1 is what the constructor reads when nothing was stored; fullClockColor, sleepType and
     * sleepSpeed use the same value.
     */
    private int fullClockBrightness = -1;
    private boolean fullClockShowTip = false;
    private int fullClockColor = -1;
    private int sleepType = -1;
    private int sleepSpeed = -1;
    private boolean screenLocker;
    private boolean syncGoogleCalendar;
    private int calendarWeekStart;
    private int spareIntK = -1;
    private int weatherUnit;
    private boolean calendarReminder;
    private int spareIntL = -1;
    private long backupTime;
    private int spareIntM = -1;
    private int unlockAdStyle;
    private long pushLockerTime;
    private int adNum;
    private boolean screenLockerUser;
    /**
     * Lets loadWallpaper delete the cached wallpaper files at most once while this object lives;
     * the flag is not stored in preferences.
     */
    private boolean wallpaperCleanupDone = false;
    private boolean spareFlagQ = false;

    private AppSettings(Context context) {
        this.context = context;
        settings = PrefUtils.getInstance("settings");
        prefs = settings.getPreferences();
        ringFadeIn = prefs.getBoolean("ring_fade_in", false);
        ringVibration = prefs.getBoolean("ring_vibration", true);
        String format = AlarmUtils.getTimeFormatSetting(context);
        // A stored choice wins; without one, the default is true when AlarmUtils reports the
        // system format as "24".
        hourFormat24 = prefs.getBoolean("hour_format", format.equals("24"));
        colorLight = prefs.getBoolean("color_light", false);

        styleIndex = prefs.getInt("sp_cur_style", -1);
        styleName = prefs.getString("sp_cur_style_str", "unknown");
        // Fills the name once from the older integer key: index 1 gives Lite, and any other index
        // or no index gives Normal. The result is saved, so later starts read the string key
        // directly.
        if (styleName.equals("unknown")) {
            if (styleIndex != -1) {
                switch (styleIndex) {
                    default:
                        styleName = "Normal";
                        break;
                    case 1:
                        styleName = "Lite";
                        break;
                    case 2:
                        styleName = "Normal";
                        break;
                }
            } else {
                styleName = "Normal";
            }
            settings.putString("sp_cur_style_str", styleName);
        }
        theme = prefs.getString("theme", "unknown");
        // With no stored theme, the sunrise theme resource string is used and saved, so later
        // starts find a stored name.
        if (theme.equals("unknown")) {
            theme = getSunriseThemeName();
            settings.putString("theme", theme);
        }
        lockWallpaper = prefs.getString("lock_wallpaper", "");

        notificationShowMode = prefs.getInt("notification_show_mode", -1);
        // Mode 1 is saved as the default the first time, so the key exists from then on.
        if (notificationShowMode == -1) {
            notificationShowMode = 1;
            settings.putInt("notification_show_mode", notificationShowMode);
        }
        bedsideAutoLaunch = prefs.getBoolean("bedside_auto_launch", false);
        // The defaults are hour times sixty plus minutes: 22 * 60 + 30 = 1350 here and 7 * 60 + 30
        // = 450 for the end time.
        bedsideStartTime = prefs.getInt("bedside_start_time", 22 * 60 + 30);
        bedsideEndTime = prefs.getInt("bedside_end_time", 7 * 60 + 30);
        bedsideStandbyTime = prefs.getInt("bedside_standby_time", 10);
        bedsideStandbyChargeTime = prefs.getInt("bedside_standby_charge_time", 0);
        sleepCartoonTime = prefs.getInt("sleep_cartoon_time", 10);
        sleepMusicTime = prefs.getInt("sleep_music_time", 15);
        showPresetting = prefs.getBoolean("show_presetting", false);
        needFirstAddTip = prefs.getBoolean("is_need_first_add_tip", true);
        statisticUpload = prefs.getBoolean("statistic_upload", false);
        firstCloseAlarm = prefs.getBoolean("first_close_alarm", true);
        firstShowUpgrade = prefs.getBoolean("first_show_upgrade", true);
        firstShowAutoboot = prefs.getBoolean("first_show_autoboot", false);
        userAllowStatistics = prefs.getBoolean("user_allow_statistics", true);
        getupSuccessTimes = prefs.getInt("sp_getup_success_times", 0);
        getupLastTime = prefs.getLong("sp_getup_last_time", 0);
        getupLastUseTime = prefs.getLong("sp_getup_last_use_time", 0);
        fullClockBrightness = prefs.getInt("sp_full_clock_brightness", -1);
        fullClockShowTip = prefs.getBoolean("sp_full_clock_show_tip", true);
        fullClockColor = prefs.getInt("sp_full_clock_color", -1);

        sleepType = prefs.getInt("sp_sleep_type", -1);
        // When nothing is stored, -1 itself is written back, so the key exists with that value;
        // sleepSpeed below works the same way.
        if (sleepType == -1) {
            settings.putInt("sp_sleep_type", sleepType);
        }
        sleepSpeed = prefs.getInt("sp_sleep_speed", -1);
        if (sleepSpeed == -1) {
            settings.putInt("sp_sleep_speed", sleepSpeed);
        }
        screenLocker = prefs.getBoolean("sp_screen_locker", false);
        screenLockerUser = prefs.getBoolean("sp_screen_locker_user", false);
        syncGoogleCalendar = prefs.getBoolean("sp_sync_google_calendar", false);

        calendarWeekStart = prefs.getInt("sp_calendar_week_start", -1);
        // The default 1 equals Calendar.SUNDAY, the first entry of CALENDAR_WEEK_START_VALUES, so
        // getCalendarWeekStartLabel then gives calendar_start_sun.
        if (calendarWeekStart == -1) {
            calendarWeekStart = 1;
            settings.putInt("sp_calendar_week_start", calendarWeekStart);
        }
        weatherUnit = prefs.getInt("sp_weather_unit", -1);
        if (weatherUnit == -1) {
            weatherUnit = 1;
            settings.putInt("sp_weather_unit", weatherUnit);
        }
        // The calendar reminder's default comes from the stored channel; isPaidChannel returns
        // false for any channel, so a missing key reads as false.
        String str = getBuyuserChannel();
        boolean paid = isPaidChannel(str);
        calendarReminder = prefs.getBoolean("sp_calendar_reminder", paid);

        backupTime = prefs.getLong("sp_backup_time", 0);
        unlockAdStyle = prefs.getInt("sp_unlock_ad_style", -1);
        pushLockerTime = prefs.getLong("sp_push_locker_time", 0);
        adNum = prefs.getInt("sp_ad_num", 0);

    }

    /**
     * The context passed on the first call is kept as long as the static instance lives, and
     * contexts passed later are ignored. The second null check under the class lock stops two
     * first calls from each building an object.
     */
    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings(context);
                }
            }
        }
        return instance;
    }

    public boolean isRingFadeIn() {
        return ringFadeIn;
    }

    /**
     * Changes only the field, and saveSettings must run to store it; the same holds for ring
     * vibration, hour format, color light and the bedside and sleep-time setters.
     */
    public void setRingFadeIn(boolean value) {
        ringFadeIn = value;
    }

    public boolean isRingVibration() {
        return ringVibration;
    }

    public void setRingVibration(boolean value) {
        ringVibration = value;
    }

    public boolean isHourFormat24() {
        return hourFormat24;
    }

    public void setHourFormat24(boolean value) {
        hourFormat24 = value;
    }

    public boolean isColorLight() {
        return colorLight;
    }

    public void setColorLight(boolean value) {
        colorLight = value;
        // Only turning the light color off resets SystemAlarmReceiver; turning it on changes just
        // the field.
        if (!value) {
            SystemAlarmReceiver.getInstance().reset();
        }
    }

    public String getTheme() {
        return theme;
    }

    public int getDefaultWallpaperRes() {
        return R.drawable.index_bg;
    }

    /**
     * Maps three shapes of theme string to a display name. For example, "theme#abc#2" splits into
     * theme, abc and 2, and gives the name of ThemeManager's item for abc. The literal Sunrise
     * gives Default. Anything else, such as an image URI, gives the custom-setting title. A string
     * that starts with "theme" but does not split into exactly three parts is returned unchanged.
     */
    public String getThemeName() {
        final String theme = getTheme();
        String value = theme;
        if (theme.startsWith("theme")) {
            String elements[] = theme.split("#");
            if (elements.length == 3) {
                String themeKey = elements[1];
                ThemeManager tm = ThemeManager.getInstance();
                ThemeItem item = tm.getThemeInfo(themeKey);
                value = item.themeName;
            }
        } else if ("Sunrise".equals(theme)) {
            value = "Default";
        } else {
            value = context.getResources().getString(R.string.custom_setting_title);
        }
        return value;
    }

    public void setTheme(String newTheme) {
        // Writes only when the name differs, so setting the current theme again neither stores it
        // nor flips dirty.
        if (!theme.equals(newTheme)) {
            theme = newTheme;
            dirty ^= true;
            settings.putString("theme", theme);
        }
    }

    /**
     * Stores the same theme#package#description string as both the main theme and the lock
     * wallpaper; a null item changes nothing.
     */
    public void applyTheme(final ThemeItem item) {
        if (item == null) return;
        setThemeWithIds(item.packageName, item.description);
        setLockThemeParts(item.packageName, item.description);
    }

    public void setThemeWithIds(String themeKey, String version) {
        String theme = "theme" + "#" + themeKey + "#" + version;
        setTheme(theme);
    }

    public void setLockThemeParts(String themeKey, String version) {
        String theme = "theme" + "#" + themeKey + "#" + version;
        setLockWallpaper(theme);
    }

    public void setLockWallpaper(String newLockWallpaper) {
        if (!lockWallpaper.equals(newLockWallpaper)) {
            lockWallpaper = newLockWallpaper;
            settings.putString("lock_wallpaper", lockWallpaper);
        }
    }

    public String getSunriseThemeName() {
        return context.getResources().getString(R.string.sunrise_theme);
    }

    /**
     * Returns null when the view's tag already equals the current theme, leaving the view as it
     * is. Otherwise it returns a drawable and tags the view with the theme, which may have been
     * replaced by a fallback along the way.
     */
    public Drawable loadWallpaper(View view,boolean isfromtheme) {
        System.currentTimeMillis();
        AppApplication.getInstance();
        // Once per object, and only when AppApplication reports the permission, both cached files
        // in customWallpaperDir are deleted. The first call after that finds no default_wallpaper
        // file and writes a new one below.
        if (AppApplication.hasPermission() && wallpaperCleanupDone != true) {
            do {
                String path = FileUtils.customWallpaperDir + "default_wallpaper";
                File file = new File(path);
                if (file.exists())
                    file.delete();
                path = FileUtils.customWallpaperDir + "custom_wallpaper";
                file = new File(path);
                if (file.exists())
                    file.delete();
                wallpaperCleanupDone = true;
            } while (false);
        }
        // The tag is compared as a String, so a view's tag here must be null or a String.
        if (view.getTag() != null && ((String) view.getTag()).equals(this.theme)) {
            return null;
        }
        Drawable d = null;

        // For built-in themes, the sunrise theme always uses the index_bg resource. The others use
        // the cached default_wallpaper file when it decodes, and index_bg otherwise, since that is
        // what getDefaultWallpaperRes returns.
        if (this.theme.equals(context.getString(R.string.sunrise_theme))
                || this.theme.equals(context.getString(R.string.take_me))
                || this.theme.equals(context.getString(R.string.cat_flower))
                || this.theme.equals(context.getString(R.string.white_theme))
                || this.theme.equals("illusion")
                || this.theme.equals("raindrop")) {
            final String path = FileUtils.customWallpaperDir + "default_wallpaper";
            final boolean fileExists = new File(path).exists();
            // Uses cached bitmap first if file exists
            if (this.theme.equals(context.getString(R.string.sunrise_theme))) {
                d = context.getResources().getDrawable(R.drawable.index_bg);
            } else {
                if (fileExists) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap != null) {
                            d = new BitmapDrawable(bitmap);
                        }
                    } catch (Exception e) {
                    }
                }
                if (d == null) {
                    d = context.getResources().getDrawable(getDefaultWallpaperRes());
                }
            }
            // With no cache file yet, the chosen drawable's bitmap is written as PNG on the thread
            // pool so a later call can decode it; the cast needs d to be a BitmapDrawable.
            if (!fileExists) {
                final Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG);
                    }
                });
            }
        } else if (this.theme.startsWith("theme")) {
            // For theme#name#version the drawable comes from DrawableLoader. A string that does
            // not split into three parts leaves d null and falls through to the fallbacks below.
            String elements[] = theme.split("#");
            if (elements.length == 3) {
                String themeName = elements[1];
                String themeVersion = elements[2];
                d = DrawableLoader.getInstance()
                        .loadDrawable(themeName, themeVersion);
            }
        } else {
            // Any other string is parsed as an image URI, loaded with sampling and scaled to the
            // screen's width and height; an exception leaves d null.
            String path = theme;
            try {
                Uri uri = Uri.parse(path);
                if (uri != null) {
                    Bitmap bitmap = BitmapUtils2.loadSampledBitmap(uri);
                    bitmap = BitmapUtils2.scaleToFit(bitmap, ScreenUtils.getScreenWidth(context),
                            ScreenUtils.getScreenHeight(context), true);
                    if (bitmap != null) {
                        d = new BitmapDrawable(bitmap);
                    }
                }
            } catch (Exception ee) {
            }
        }
        // First fallback is the custom_wallpaper file. The theme field is set to its path only in
        // memory, so getTheme returns that path while preferences keep the old string.
        if (d == null) {
            try {
                String path = FileUtils.customWallpaperDir + "custom_wallpaper";
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    d = new BitmapDrawable(bitmap);
                    this.theme = path;
                }
            } catch (Exception ee) {
            }
        }
        // The last fallback is the index_bg resource, with the theme field reset in memory to the
        // sunrise theme name.
        if (d == null) {
            d = context.getResources().getDrawable(getDefaultWallpaperRes());
            this.theme = getSunriseThemeName();
        }
        // Tagging the view with the final theme makes the next call with an unchanged theme return
        // null at the tag check above.
        view.setTag(this.theme);
        return d;
    }

    public int getNotificationShowMode() {
        return notificationShowMode;
    }

    public int getCalendarWeekStart() {
        return calendarWeekStart;
    }

    public void setCalendarWeekStart(int value) {
        if (calendarWeekStart != value) {
            calendarWeekStart = value;
            settings.putInt("sp_calendar_week_start", calendarWeekStart);
            // Listeners are notified only when the value actually changes.
            ActionDispatcher.getInstance().dispatch(-2, this, 5, 0, new Object[0]);
        }
    }

    /**
     * Maps the stored Calendar day back to its label by position; a value missing from
     * CALENDAR_WEEK_START_VALUES falls back to position 0. For example, Calendar.MONDAY sits at
     * position 2 and gives calendar_start_mon.
     */
    public String getCalendarWeekStartLabel() {
        int curValue = getCalendarWeekStart();
        int curIndex = 0;
        for (int i = 0; i < CALENDAR_WEEK_START_VALUES.length; i++) {
            if (CALENDAR_WEEK_START_VALUES[i] == curValue) {
                curIndex = i;
                break;
            }
        }
        return context.getResources().getString(calendarWeekStartLabels[curIndex]);
    }

    public void setNotificationShowMode(int value) {
        if (notificationShowMode != value) {
            notificationShowMode = value;
            settings.putInt("notification_show_mode", notificationShowMode);
            // The new mode is passed as the event argument, and the event is sent only when the
            // mode changed.
            ActionDispatcher.getInstance().dispatch(-1, this, 4, value, new Object[0]);
        }
    }

    public boolean isBedsideAutoLaunch() {
        return bedsideAutoLaunch;
    }

    public void setBedsideAutoLaunch(boolean bedsideAutoLaunch) {
        this.bedsideAutoLaunch = bedsideAutoLaunch;
    }

    public void setBedsideStartTime(int bedsideStartTime) {
        this.bedsideStartTime = bedsideStartTime;
    }

    public int getBedsideStartTime() {
        return bedsideStartTime;
    }

    public void setBedsideEndTime(int bedsideEndTime) {
        this.bedsideEndTime = bedsideEndTime;
    }

    public int getBedsideEndTime() {
        return bedsideEndTime;
    }

    public void setBedsideStandbyTime(int time) {
        this.bedsideStandbyTime = time;
    }

    public int getBedsideStandbyTime() {
        return bedsideStandbyTime;
    }

    public void setBedsideStandbyChargeTime(int time) {
        this.bedsideStandbyChargeTime = time;
    }

    public int getBedsideStandbyChargeTime() {
        return bedsideStandbyChargeTime;
    }

    public void setSleepCartoonTime(int time) {
        this.sleepCartoonTime = time;
    }

    public int getSleepCartoonTime() {
        return sleepCartoonTime;
    }

    public void setSleepMusicTime(int time) {
        this.sleepMusicTime = time;
    }

    public int getSleepMusicTime() {
        return sleepMusicTime;
    }

    public boolean isSyncGoogleCalendar() {
        return syncGoogleCalendar;
    }

    public void setSyncGoogleCalendar(boolean sync) {
        if (sync != this.syncGoogleCalendar) {
            this.syncGoogleCalendar = sync;
            settings.putBoolean("sp_sync_google_calendar", this.syncGoogleCalendar);
        }
    }

    /**
     * Reads and writes the stored count on each call, starting from 0 when nothing is stored; no
     * field caches it.
     */
    public void incrementAlarmReminderTimes() {
        int times = settings.getInt("alarm_reminder_times", 0);
        times++;
        settings.putInt("alarm_reminder_times", times);
    }

    public boolean isShowPresetting() {
        return showPresetting;
    }

    public boolean isPaidChannel(String channel) {
        return false;
    }

    public String getBuyuserChannel() {
        return prefs.getString("sp_buyuser_channel", "");
    }

    public void setShowPresetting(boolean showPresetting) {
        if (showPresetting != this.showPresetting) {
            this.showPresetting = showPresetting;
            settings.putBoolean("show_presetting", showPresetting);
        }
    }

    public void setNeedFirstAddTip(boolean need) {
        if (need != this.needFirstAddTip) {
            this.needFirstAddTip = need;
            settings.putBoolean("is_need_first_add_tip", need);
        }
    }

    public void setStatisticUpload(boolean upload) {
        if (upload != this.statisticUpload) {
            this.statisticUpload = upload;
            settings.putBoolean("statistic_upload", upload);
        }
    }

    public boolean isFirstCloseAlarm() {
        return firstCloseAlarm;
    }

    public void setFirstCloseAlarm(boolean first_close) {
        if (first_close != firstCloseAlarm) {
            this.firstCloseAlarm = first_close;
            settings.putBoolean("first_close_alarm", first_close);
        }
    }

    public boolean isFirstShowAutoboot() {
        return firstShowAutoboot;
    }

    public void setFirstShowAutoboot(boolean firstShowAutoboot) {
        if (firstShowAutoboot != this.firstShowAutoboot) {
            this.firstShowAutoboot = firstShowAutoboot;
            settings.putBoolean("first_show_autoboot", firstShowAutoboot);
        }
    }

    /**
     * Timer values are not cached: each timer getter and setter goes straight to preferences.
     */
    public void setTimerHour(int hour) {
        settings.putInt("sp_timer_hour", hour);
    }

    public int getTimerHour() {
        return settings.getInt("sp_timer_hour");
    }

    public void setTimerMinute(int minute) {
        settings.putInt("sp_timer_minute", minute);
    }

    public int getTimerMinute() {
        return settings.getInt("sp_timer_minute");
    }

    public void setTimerSecond(int second) {
        settings.putInt("sp_timer_second", second);
    }

    public int getTimerSecond() {
        return settings.getInt("sp_timer_second");
    }

    public long getTimerStartTime() {
        return settings.getLong("sp_timer_start_time", 0);
    }

    public void setTimerStartTime(long startTime) {
        settings.putLong("sp_timer_start_time", startTime);
    }

    public void setTimerLeftTime(long leftTime) {
        settings.putLong("sp_timer_left_time", leftTime);
    }

    public long getTimerLeftTime() {
        return settings.getLong("sp_timer_left_time", 0);
    }

    public int getFullClockBrightness() {
        return fullClockBrightness;
    }

    public void setFullClockBrightness(final int brightness) {
        if (this.fullClockBrightness != brightness) {
            this.fullClockBrightness = brightness;
            settings.putInt("sp_full_clock_brightness", brightness);
        }
    }

    public boolean isFullClockShowTip() {
        return fullClockShowTip;
    }

    public void setFullClockShowTip(boolean show) {
        if (this.fullClockShowTip != show) {
            this.fullClockShowTip = show;
            settings.putBoolean("sp_full_clock_show_tip", show);
        }
    }

    public int getFullClockColor() {
        return fullClockColor;
    }

    public void setFullClockColor(int color) {
        if (this.fullClockColor == color) {
            return;
        }
        this.fullClockColor = color;
        settings.putInt("sp_full_clock_color", this.fullClockColor);
    }

    public void setCurStyleName(String styleName) {
        if (styleName == null || this.styleName.equals(styleName)) {
            return;
        }
        this.styleName = styleName;
        settings.putString("sp_cur_style_str", this.styleName);
    }

    public String getCurStyleName() {
        return styleName;
    }

    public boolean isThemeReady() {
        return ThemeManager.getInstance().isReady();
    }

    public boolean isScreenLocker() {
        return screenLocker;
    }

    /**
     * Stores the new state only when it changes. The first change made with setByClick true also
     * stores screenLockerUser, which then stays true, so the inner block runs once. The step after
     * that depends on isPaidChannel.
     */
    public void setScreenLocker(boolean isLocker, boolean setByClick) {
        if (this.screenLocker != isLocker) {
            this.screenLocker = isLocker;
            settings.putBoolean("sp_screen_locker", this.screenLocker);
            if (!screenLockerUser && setByClick) {
                // user set for first time
                this.screenLockerUser = true;
                settings.putBoolean("sp_screen_locker_user", true);
                String channel = getBuyuserChannel();
                boolean paid = isPaidChannel(channel);
                if (paid) {
                    ScreenLockManager2 screenLockManager = ScreenLockManager2.getInstance();
                    screenLockManager.enable();
                }
            }
        }
    }

    public boolean isScreenLockerUser() {
        return screenLockerUser;
    }

    public boolean isCalendarReminder() {
        return calendarReminder;
    }

    public void setCalendarReminder(boolean reminder) {
        if (this.calendarReminder != reminder) {
            this.calendarReminder = reminder;
            settings.putBoolean("sp_calendar_reminder", this.calendarReminder);
        }
    }

    /**
     * Appends the id to a semicolon-joined list without checking for duplicates. For example,
     * stored a1 plus b2 gives a1;b2, and with nothing stored the id alone is saved.
     */
    public void addShopRingtone(String id) {
        String oldIdStr = settings.getString("shop_ringtone_sharedPreference_key");
        String newIdStr;
        if (oldIdStr != null) {
            newIdStr = oldIdStr + ";" + id;
        } else {
            newIdStr = id;
        }
        settings.putString("shop_ringtone_sharedPreference_key", newIdStr);
    }


    /**
     * Returns the raw semicolon-joined ids, or an empty string when none were stored.
     */
    public String getShopRingtones() {
        String oldIdStr = settings.getString("shop_ringtone_sharedPreference_key");
        if (oldIdStr == null) {
            oldIdStr = "";
        }
        return oldIdStr;
    }

    public boolean isChristmasAlarmAdded() {
        return settings.getBoolean("sp_new_user_first_add_chrismas_alarm", false);
    }

    public void setChristmasAlarmAdded(boolean added) {
        settings.putBoolean("sp_new_user_first_add_chrismas_alarm", added);
    }

    public void setBackupTime(long time) {
        if (this.backupTime != time) {
            this.backupTime = time;
            settings.putLong("sp_backup_time", this.backupTime);
        }
    }

    public long getBackupTime() {
        return backupTime;
    }

    public void setNeedShowCalendarReminder(boolean show) {
        settings.putBoolean("need_show_calendar_reminder", show);
    }

    public boolean isNeedShowCalendarReminder() {
        return settings.getBoolean("need_show_calendar_reminder", false);
    }

    /**
     * This and the following usage counters are plain stored values with default 0 and no cached
     * field; callers read, change and write back.
     */
    public int getOpenAppCountPerDay() {

        return settings.getInt("OPEN_APP_CNT_PER_DAY", 0);
    }

    public void setOpenAppCountPerDay(int count) {
        settings.putInt("OPEN_APP_CNT_PER_DAY", count);
    }

    public long getFirstInTimeOfDay() {
        return settings.getLong("FIRST_IN_TIME_OF_DAY", 0);
    }

    public void setFirstInTimeOfDay(long time) {
        settings.putLong("FIRST_IN_TIME_OF_DAY", time);
    }

    public void setEditAlarmCount(int count) {
        settings.putInt("EDIT_ALARM_COUNT", count);
    }

    public int getEditAlarmCount() {
        return settings.getInt("EDIT_ALARM_COUNT", 0);
    }

    public void setUseBedsideCount(int count) {
        settings.putInt("USE_BEDSIDE_COUTN", count);
    }

    public int getUseBedsideCount() {
        return settings.getInt("USE_BEDSIDE_COUTN", 0);
    }

    public void setUseTimerCount(int count) {
        settings.putInt("USE_TIMER_TOUNT", count);
    }

    public int getUseTimerCount() {
        return settings.getInt("USE_TIMER_TOUNT", 0);
    }

    public void setUseStopwatchCount(int count) {
        settings.putInt("USE_STOPWATCH_TOUNT", count);
    }

    public int getUseStopwatchCount() {
        return settings.getInt("USE_STOPWATCH_TOUNT", 0);
    }

    public void setLastUpdateInfoId(String infoId) {
        settings.putString("LAST_UPDATE_INFO_ID", infoId);
    }

    /**
     * Commits, in one synchronous write, the fields whose setters only change memory; the other
     * settings were already stored by their own setters. Calling this after those setters is what
     * keeps their changes across restarts.
     */
    public void saveSettings() {
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("ring_fade_in", ringFadeIn);
        editor.putBoolean("ring_vibration", ringVibration);
        editor.putBoolean("hour_format", hourFormat24);
        editor.putBoolean("color_light", colorLight);

        editor.putBoolean("bedside_auto_launch", bedsideAutoLaunch);
        editor.putInt("bedside_start_time", bedsideStartTime);
        editor.putInt("bedside_end_time", bedsideEndTime);
        editor.putInt("bedside_standby_time", bedsideStandbyTime);
        editor.putInt("bedside_standby_charge_time", bedsideStandbyChargeTime);
        editor.putInt("sleep_cartoon_time", sleepCartoonTime);
        editor.putInt("sleep_music_time", sleepMusicTime);
        editor.commit();
    }

}
