/*
 * Shows the alarm app's settings screen and writes each change straight into the shared
 * AppSettings instance. Switch toggles, seek-bar drags and row clicks all arrive in handlers of
 * this one activity, and each handler updates AppSettings and the matching summary text.
 * Time-length choices are kept as minute counts but shown as positions in fixed label lists, so
 * the static index and minute helpers convert between the two. Backup, restore and calendar sync
 * run in other components, and their results come back through the BackupListener and DataListener
 * callbacks. The alarm volume preview plays through the shared AlarmRingtonePlayer and is stopped
 * when the screen pauses.
 */
package com.fc.clock.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.clock.activity.MainActivity;
import com.fc.clock.R;
import com.fc.clock.app.XActivity;
import com.fc.clock.app.DataListener;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.backup.BackupManager;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleRelativeLayout;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.controller.AlarmStateManager;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.controller.CalendarManager;
import com.fc.clock.controller.PermissionManager;
import com.fc.clock.service.AlarmRingtonePlayer;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.BitmapUtils2;
import com.fc.clock.utils.FeedbackMailer;
import com.fc.clock.utils.FileUtils;
import com.fc.clock.utils.ScreenUtils;
import com.fc.clock.utils.SystemBarUtils;
import com.fc.clock.widget.dialog.CommonDialog;
import com.fc.clock.widget.edit.EditRadioListView;
import com.fc.clock.widget.edit.EditTimeTitleSelectorView;
import com.fc.clock.widget.switchbutton.SwitchButton;
import com.fc.clock.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Settings screen. It handles its own switches, seek bar and row clicks, and it listens for
 * registry data changes and backup events. It registers with AlarmRegistry in onCreate and
 * again when calendar sync is toggled, and unregisters in onStopTrackingTouch and onDestroy. The
 * backup listener is set in onCreate and cleared in finish.
 */
public class SettingActivity extends XActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, DataListener,
        BackupManager.BackupListener {

    private AppSettings appSettings;

    private AudioManager audioManager;

    private AppCompatSeekBar volumeSeekBar;

    /**
     * Highest level of the alarm audio stream, read again each time the window gains focus.
     */
    private int maxVolume;

    /**
     * Alarm volume chosen by the user, as a stream level from 0 to maxVolume and not as seek-bar
     * progress; it is stored under the "self_volume" preference key.
     */
    private int selfVolume;

    private TextView backupContentText;

    private SwitchButton fadeInSwitch;

    private SwitchButton vibrationSwitch;

    private SwitchButton hourFormatSwitch;

    private SwitchButton colorLightSwitch;

    private SwitchButton screenLockerSwitch;

    private SwitchButton bedsideAutoStartSwitch;

    private SwitchButton calendarReminderSwitch;

    private SwitchButton calendarSyncSwitch;

    private SwitchButton notiBarSwitch;

    private SwitchButton wifiScanSyncSwitch;

    private View bedsideStartTimeView;

    private View bedsideEndTimeView;

    /**
     * Shared ringtone player used to preview the volume; onPause stops it if it is still playing.
     */
    private AlarmRingtonePlayer alarmService;

    /**
     * Stays false until onWindowFocusChanged has given the seek bar its range and position, so
     * onProgressChanged does not write a volume while the bar still has its layout defaults.
     */
    private boolean volumeInitialized = false;

    private TextView bedsideStartTimeText;

    private TextView bedsideEndTimeText;

    private TextView bedsideStandbyTimeText;

    private View restoreView;

    private View themeView;

    private TextView themeContentText;

    private TextView bedsideStandbyChargeTimeText;

    private TextView startOfWeekText;

    private TextView sleepCartoonTimeText;

    private TextView sleepMusicTimeText;

    /**
     * Labels built from notificationShowLabels, in the same order as that array.
     */
    private List<String> optionLabels;

    /**
     * Five labels whose positions match standbyMinutesToIndex and standbyIndexToMinutes: 5, 10 and
     * 30 minutes, 1 hour, then the continuous option at index 4.
     */
    private List<String> standbyOptions;

    /**
     * Labels in the order of calendarWeekStartLabels; the start-of-week dialog uses the chosen
     * position to index CALENDAR_WEEK_START_VALUES, so both arrays must stay aligned.
     */
    private List<String> startOfWeekOptions;

    /**
     * Positions 0 to 2 match cartoonIndexToMinutes: 5, 10 and 20 minutes.
     */
    private List<String> sleepCartoonOptions;

    /**
     * Positions 0 to 2 match musicIndexToMinutes: 15, 30 and 60 minutes.
     */
    private List<String> sleepMusicOptions;

    private TextView backupText;
    private View feedbackView;
    private View aboutView;
    /**
     * Busy overlay shown while a calendar sync runs. It is hidden again by onDataChanged with
     * reason 4, or when the calendar permission is denied. The null checks allow for a layout that
     * lacks it.
     */
    private View processingLayout = null;
    private TextView restoreText;

    /**
     * Maps a stored standby length in minutes to its label position. 5, 10, 30 and 60 give 0 to 3,
     * and any other value gives 4, the continuous label. For example 30 gives 2, while 0 and 45
     * both give 4. Paired with standbyIndexToMinutes, index 4 is saved as 0 and read back as 4.
     */
    public static int standbyMinutesToIndex(int minutes) {
        int index = 0;
        switch (minutes) {
            case 5:
                index = 0;
                break;
            case 10:
                index = 1;
                break;
            case 30:
                index = 2;
                break;
            case 60:
                index = 3;
                break;
            default:
                index = 4;
                break;
        }
        return index;
    }

    /**
     * Builds the toolbar and the option label lists, then subscribes to backup and registry events
     * and binds the views. initViews must run last because it reads appSettings and the option
     * lists.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_alarm_settings);
        setTitle(R.string.Settings);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.activitytextColorPrimary));
        // The status bar is drawn over the content, so the toolbar is made taller by the status
        // bar height and padded at the top by the same amount, which keeps its title below the
        // bar. If the bar is hidden the height is 0 and nothing changes.
        SystemBarUtils.applyImmersiveStatusBar(getWindow());
        int statusBarHeight = SystemBarUtils.getStatusBarHeightIfVisible();
        toolbar.getLayoutParams().height += statusBarHeight;
        toolbar.setPadding(toolbar.getPaddingLeft(), statusBarHeight, toolbar.getPaddingRight(),
                toolbar.getPaddingBottom());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up navigation closes this screen and then opens the main screen with an empty
                // argument, instead of relying on the back stack.
                finish();
                startActivity(MainActivity.createDefaultIntent(SettingActivity.this, ""));
            }
        });
        appSettings = AppSettings.getInstance(AppContext.getInstance());
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        Resources res = this.getResources();
        optionLabels = new ArrayList<String>(AppSettings.getInstance(this).notificationShowLabels
                .length);
        for (int i = 0; i < AppSettings.getInstance(this).notificationShowLabels.length; i++) {
            optionLabels.add(res
                    .getString(AppSettings.getInstance(this).notificationShowLabels[i]));
        }

        res = this.getResources();
        startOfWeekOptions = new ArrayList<String>(AppSettings.calendarWeekStartLabels.length);
        for (int i = 0; i < AppSettings.calendarWeekStartLabels.length; i++) {
            startOfWeekOptions.add(res.getString(AppSettings.calendarWeekStartLabels[i]));
        }

        standbyOptions = new ArrayList<String>(5);
        // The labels are built as number, space and localized unit, for example "5 minutes"; list
        // order is the index that the mapping helpers use.
        standbyOptions.add("5" + " " + res.getString(R.string.minutes_label_description));
        standbyOptions.add("10" + " " + res.getString(R.string.minutes_label_description));
        standbyOptions.add("30" + " " + res.getString(R.string.minutes_label_description));
        standbyOptions.add("1" + " " + res.getString(R.string.hours_label_description));
        standbyOptions.add(res.getString(R.string.bedside_time_continue));

        sleepCartoonOptions = new ArrayList<String>(3);
        sleepCartoonOptions.add("5" + " " + res.getString(R.string.minutes_label_description));
        sleepCartoonOptions.add("10" + " " + res.getString(R.string.minutes_label_description));
        sleepCartoonOptions.add("20" + " " + res.getString(R.string.minutes_label_description));
        sleepMusicOptions = new ArrayList<String>(3);
        sleepMusicOptions.add("15" + " " + res.getString(R.string.minutes_label_description));
        sleepMusicOptions.add("30" + " " + res.getString(R.string.minutes_label_description));
        sleepMusicOptions.add("60" + " " + res.getString(R.string.minutes_label_description));
        // The backup listener slot holds a single listener; finish clears it.
        BackupManager.getInstance().setListener(this);
        alarmService = AlarmRingtonePlayer.getInstance();
        AlarmRegistry.getInstance().addListener(this);
        initViews();
    }

    /**
     * Runs on every focus gain, so the range and position are read again after the user returns,
     * for example from another app that changed the stream's maximum. Example: a maximum of 7 and
     * no saved value gives selfVolume 3 (7 / 2), a bar range of 14 and progress 6.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            selfVolume = AppPreferences.getInstance().getInt("self_volume", maxVolume / 2);
            // The seek bar has two steps per volume level.
            volumeSeekBar.setMax(maxVolume * 2);
            volumeSeekBar.setProgress(selfVolume * 2);
            volumeInitialized = true;
        }
    }

    /**
     * Reloads every switch and summary from AppSettings, because other screens may have changed
     * them while this one was in the background. Each summary label is taken from its option list
     * through the minutes-to-index helpers, so a stored value outside the listed lengths falls
     * back to that helper's default position.
     */
    protected void onResume() {
        super.onResume();
        fadeInSwitch.setChecked(appSettings.isRingFadeIn());
        vibrationSwitch.setChecked(appSettings.isRingVibration());
        hourFormatSwitch.setChecked(appSettings.isHourFormat24());
        colorLightSwitch.setCheckedImmediately(appSettings.isColorLight());
        // The screen-locker switch is only synced for users with screen-locker access, and it is
        // set without an event so onCheckedChanged does not run for it.
        if (appSettings.isScreenLockerUser()) {
            screenLockerSwitch.setCheckedImmediatelyNoEvent(appSettings.isScreenLocker());
        }
        bedsideAutoStartSwitch.setChecked(appSettings.isBedsideAutoLaunch());
        if (bedsideAutoStartSwitch.isChecked()) {
            bedsideStartTimeView.setVisibility(View.VISIBLE);
            bedsideEndTimeView.setVisibility(View.VISIBLE);
        } else {
            bedsideStartTimeView.setVisibility(View.GONE);
            bedsideEndTimeView.setVisibility(View.GONE);
        }
        themeContentText.setText(appSettings.getThemeName());
        bedsideStartTimeText.setText(AlarmUtils.formatMinuteOfDay(this,
                AppSettings.getInstance(this).getBedsideStartTime()));
        bedsideEndTimeText.setText(AlarmUtils.formatMinuteOfDay(this,
                AppSettings.getInstance(this).getBedsideEndTime()));
        bedsideStandbyTimeText.setText(standbyOptions.get(standbyMinutesToIndex(AppSettings
                .getInstance(this).getBedsideStandbyTime())));
        bedsideStandbyChargeTimeText.setText(standbyOptions.get(standbyMinutesToIndex(AppSettings
                .getInstance(this).getBedsideStandbyChargeTime())));
        sleepCartoonTimeText.setText(sleepCartoonOptions.get(cartoonMinutesToIndex(AppSettings
                .getInstance(this).getSleepCartoonTime())));
        sleepMusicTimeText.setText(sleepMusicOptions.get(musicMinutesToIndex(AppSettings
                .getInstance(this).getSleepMusicTime())));
    }

    @Override
    protected boolean isKeepAliveOnStop() {
        return true;
    }

    /**
     * Persists pending settings, pauses the registry and stops any volume preview that is still
     * sounding, so the ringtone does not keep playing after the screen leaves.
     */
    protected void onPause() {
        super.onPause();
        appSettings.saveSettings();
        AlarmRegistry.getInstance().pause();
        if (alarmService.isPlaying()) {
            alarmService.stop();
        }
        super.onPause();
    }

    @Override
    public void finish() {
        // Detaches the backup listener before finishing, so later backup callbacks no longer reach
        // this closing activity.
        BackupManager.getInstance().clearListener();
        super.finish();
        // Replaces the default exit animation with a fade-in and a slide out to the right.
        overridePendingTransition(R.anim.fade_in, R.anim.right_drag_out_animte);
    }

    /**
     * Looks up every view and binds this activity as click, toggle and seek listener. It then sets
     * each control to the stored value, applies ripple colours and fills in the backup summary.
     */
    private void initViews() {
        volumeSeekBar = (AppCompatSeekBar) this.findViewById(R.id.alarm_setting_volume);
        fadeInSwitch = (SwitchButton) this.findViewById(R.id.alarm_setting_ring_fade_in);
        vibrationSwitch = (SwitchButton) this.findViewById(R.id.alarm_setting_vibration);
        hourFormatSwitch = (SwitchButton) this.findViewById(R.id.alarm_setting_hour_format);
        colorLightSwitch = (SwitchButton) this.findViewById(R.id.alarm_setting_color_light);
        screenLockerSwitch = (SwitchButton) this.findViewById(R.id.alarm_setting_screen_locker);
        calendarReminderSwitch = (SwitchButton) this
                .findViewById(R.id.alarm_setting_calendar_reminder);
        calendarSyncSwitch = (SwitchButton) this.findViewById(R.id.alarm_setting_calendar_sync);
        notiBarSwitch = (SwitchButton) this.findViewById(R.id.alarm_setting_noti_bar);
        wifiScanSyncSwitch = (SwitchButton) this.findViewById(R.id.alarm_setting_wifi_scan_sync);
        processingLayout = this.findViewById(R.id.processing_layout);

        themeView = this.findViewById(R.id.alarm_setting_theme);
        themeView.setOnClickListener(this);
        themeContentText = (TextView) this.findViewById(R.id.alarm_setting_theme_content);

        bedsideAutoStartSwitch = (SwitchButton) this
                .findViewById(R.id.alarm_setting_bedside_auto_start_charging);
        bedsideStartTimeView = this.findViewById(R.id.alarm_setting_bedside_start_time);
        bedsideStartTimeView.setOnClickListener(this);
        bedsideStartTimeText = (TextView) this
                .findViewById(R.id.alarm_setting_bedside_start_time_content);
        bedsideEndTimeView = this.findViewById(R.id.alarm_setting_bedside_end_time);
        bedsideEndTimeView.setOnClickListener(this);
        bedsideEndTimeText = (TextView) this
                .findViewById(R.id.alarm_setting_bedside_end_time_content);
        this.findViewById(R.id.alarm_setting_bedside_standby_time).setOnClickListener(this);
        bedsideStandbyTimeText = (TextView) this
                .findViewById(R.id.alarm_setting_bedside_standby_time_content);
        this.findViewById(R.id.alarm_setting_bedside_standby_time_charge)
                .setOnClickListener(this);

        sleepCartoonTimeText = (TextView) this
                .findViewById(R.id.alarm_setting_sleep_cartoon_time_content);
        this.findViewById(R.id.alarm_setting_sleep_cartoon_time).setOnClickListener(this);
        sleepMusicTimeText = (TextView) this
                .findViewById(R.id.alarm_setting_sleep_music_time_content);
        this.findViewById(R.id.alarm_setting_sleep_music_time).setOnClickListener(this);

        bedsideStandbyChargeTimeText = (TextView) this
                .findViewById(R.id.alarm_setting_bedside_standby_time_charge_content);

        this.findViewById(R.id.alarm_setting_calendar_start_of_week).setOnClickListener(this);
        startOfWeekText = (TextView) this
                .findViewById(R.id.alarm_setting_calendar_start_of_week_content);

        this.findViewById(R.id.alarm_setting_backup).setOnClickListener(this);

        this.findViewById(R.id.alarm_setting_locker).setOnClickListener(this);

        this.findViewById(R.id.alarm_setting_data).setOnClickListener(this);

        restoreView = this.findViewById(R.id.alarm_setting_restore);
        restoreView.setOnClickListener(this);

        backupText = (TextView) this.findViewById(R.id.alarm_setting_backup_text);
        restoreText = (TextView) this.findViewById(R.id.alarm_setting_restore_text);

        feedbackView = this.findViewById(R.id.alarm_setting_feedback);
        feedbackView.setOnClickListener(this);

        aboutView = this.findViewById(R.id.alarm_setting_about);
        aboutView.setOnClickListener(this);

        backupContentText = (TextView) this.findViewById(R.id.alarm_setting_backup_content);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        fadeInSwitch.setOnCheckedChangeListener(this);
        vibrationSwitch.setOnCheckedChangeListener(this);
        hourFormatSwitch.setOnCheckedChangeListener(this);
        colorLightSwitch.setOnCheckedChangeListener(this);
        screenLockerSwitch.setOnCheckedChangeListener(this);
        bedsideAutoStartSwitch.setOnCheckedChangeListener(this);
        calendarReminderSwitch.setOnCheckedChangeListener(this);
        notiBarSwitch.setOnCheckedChangeListener(this);
        wifiScanSyncSwitch.setOnCheckedChangeListener(this);

        fadeInSwitch.setCheckedImmediately(appSettings.isRingFadeIn());
        vibrationSwitch.setCheckedImmediately(appSettings.isRingVibration());
        hourFormatSwitch.setCheckedImmediately(appSettings.isHourFormat24());
        colorLightSwitch.setCheckedImmediately(appSettings.isColorLight());
        // The notification-bar switch is on when the stored show mode is 0; onCheckedChanged
        // writes 0 for on and 1 for off.
        calendarReminderSwitch.setCheckedImmediately(appSettings.isCalendarReminder());
        notiBarSwitch.setCheckedImmediately(appSettings.getNotificationShowMode() == 0);
        if (appSettings.isScreenLockerUser()) {
            screenLockerSwitch.setCheckedImmediatelyNoEvent(appSettings.isScreenLocker());
        }
        bedsideAutoStartSwitch.setCheckedImmediately(appSettings.isBedsideAutoLaunch());
        // The calendar-sync listener is attached only after its initial state is set. Setting the
        // state therefore cannot reach the sync branch of onCheckedChanged, which asks for
        // permission, starts a refresh and shows the busy overlay.
        calendarSyncSwitch.setCheckedImmediately(appSettings.isSyncGoogleCalendar());
        calendarSyncSwitch.setOnCheckedChangeListener(this);

        // The bedside start and end rows are shown only while auto start on charging is on;
        // onResume and onCheckedChanged apply the same rule.
        if (bedsideAutoStartSwitch.isChecked()) {
            bedsideStartTimeView.setVisibility(View.VISIBLE);
            bedsideEndTimeView.setVisibility(View.VISIBLE);
        } else {
            bedsideStartTimeView.setVisibility(View.GONE);
            bedsideEndTimeView.setVisibility(View.GONE);
        }
        ((RippleRelativeLayout) this.findViewById(R.id.alarm_setting_data))
                .getEffect().setColor(getResources().getColor(R.color.lite_ripple_color));
        ((RippleRelativeLayout) this.findViewById(R.id.alarm_setting_locker))
                .getEffect().setColor(getResources().getColor(R.color.lite_ripple_color));
        ((RippleRelativeLayout) this.findViewById(R.id.alarm_setting_theme))
                .getEffect().setColor(getResources().getColor(R.color.lite_ripple_color));
        ((RippleRelativeLayout) this.findViewById(R.id.alarm_setting_bedside_start_time))
                .getEffect().setColor(getResources().getColor(R.color.lite_ripple_color));
        ((RippleRelativeLayout) this.findViewById(R.id.alarm_setting_bedside_end_time))
                .getEffect().setColor(getResources().getColor(R.color.lite_ripple_color));
        ((RippleRelativeLayout) this.findViewById(R.id.alarm_setting_bedside_standby_time))
                .getEffect().setColor(getResources().getColor(R.color.lite_ripple_color));
        ((RippleRelativeLayout) this.findViewById(R.id.alarm_setting_bedside_standby_time_charge))
                .getEffect().setColor(getResources().getColor(R.color.lite_ripple_color));
        ((RippleRelativeLayout) this.findViewById(R.id.alarm_setting_backup))
                .getEffect().setColor(getResources().getColor(R.color.lite_ripple_color));
        ((RippleRelativeLayout) this.findViewById(R.id.alarm_setting_restore))
                .getEffect().setColor(getResources().getColor(R.color.lite_ripple_color));


        // Without an alarm backup the restore row can't be clicked and is greyed out;
        // onBackupFinished enables it again. With a backup, a stored time of 0 still shows the
        // generic description instead of a date.
        if (!BackupManager.getInstance().hasAlarmsBackup()) {
            restoreView.setClickable(false);
            restoreText.setTextColor(getResources().getColor(R.color.grey));
            backupContentText.setText(getResources().getString(R.string.setting_backup_des));
        } else {
            long lastbackuptime = BackupManager.getInstance().getLastBackupTime();
            if (lastbackuptime == 0) {
                backupContentText.setText(getResources().getString(R.string.setting_backup_des));
            } else {
                Calendar calendar = Calendar.getInstance();
                // The last backup time is a millisecond timestamp; it goes through a Calendar so
                // AlarmUtils can format it as an ISO date after the last-backup label.
                calendar.setTimeInMillis(lastbackuptime);
                String lastBackupTime = AlarmUtils.formatIsoDate(calendar);
                backupContentText.setText(getResources().getString(R.string.setting_last_backup) + lastBackupTime);
            }
        }

        // Theme selection is hidden under the lite theme.
        if (ThemeManager.getInstance().isLiteTheme()) {
            themeView.setVisibility(View.GONE);
        }
        // The bottom margin equals the navigation bar height, so the last rows are not drawn under
        // the navigation bar.
        setRootMargins(0, SystemBarUtils.getNavigationBarHeight(this));
    }

    /**
     * Changes the margins on the existing layout parameters object in place; the root's parent
     * must be a CoordinatorLayout, or the cast fails.
     */
    private void setRootMargins(int topMargin, int bottomMargin) {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) this.findViewById(R.id.alarm_setting_root).getLayoutParams();
        lp.topMargin = topMargin;
        lp.bottomMargin = bottomMargin;
    }

    /**
     * Applies each progress step to the alarm stream at once, so the previewed ringtone gets
     * louder or quieter while dragging. Example: progress 13 sets level 6, because integer
     * division drops the odd half-step. Flags 0 mean no system volume UI is shown.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (volumeInitialized) {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress / 2, 0);
        }
    }

    /**
     * Starts the default alarm ringtone when a drag begins and nothing is playing yet, so the user
     * hears the level being chosen. The current position is applied right away, before any
     * progress change arrives.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (!alarmService.isPlaying()) {
            Uri defaultRingtoneUri = AlarmUtils.getDefaultRingtoneUri(this, -1);
            alarmService.play(defaultRingtoneUri, 1000000000, false, true, null);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, seekBar.getProgress() / 2, 0);
    }

    /**
     * Saves the chosen level, as half the progress, to preferences. Instead of cutting the preview
     * off, it turns off looping and stops the player when the current play-through completes. If
     * the player has no MediaPlayer, nothing is stopped here, and onPause still stops a preview
     * that is playing.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        selfVolume = seekBar.getProgress() / 2;
        AppPreferences.getInstance().putInt("self_volume", selfVolume);
        MediaPlayer mediaPlayer = alarmService.getPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    alarmService.stop();
                }
            });
        }
        AlarmRegistry.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlarmRegistry.getInstance().removeListener(this);
    }

    /**
     * Dispatches each switch by view id to the matching AppSettings setter. Bedside auto start
     * also shows or hides the time rows. Calendar sync and the screen locker have their own
     * handling.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.alarm_setting_bedside_auto_start_charging:
                appSettings.setBedsideAutoLaunch(isChecked);
                if (isChecked) {
                    bedsideStartTimeView.setVisibility(View.VISIBLE);
                    bedsideEndTimeView.setVisibility(View.VISIBLE);
                } else {
                    bedsideStartTimeView.setVisibility(View.GONE);
                    bedsideEndTimeView.setVisibility(View.GONE);
                }
                break;
            case R.id.alarm_setting_calendar_reminder:
                appSettings.setCalendarReminder(isChecked);
                break;
            case R.id.alarm_setting_calendar_sync:
                appSettings.setSyncGoogleCalendar(isChecked);
                // Registers again, once, as the volume bar may have unregistered this screen.
                AlarmRegistry.getInstance().removeListener(this);
                AlarmRegistry.getInstance().addListener(this);
                // The permission is requested only when sync is turned on without calendar access.
                // Turning sync off, or turning it on with access already granted, refreshes the
                // registry at once. Both paths show the busy overlay; it stays until the refresh
                // reports reason 4 or the permission is denied.
                if (!PermissionManager.getInstance().hasCalendarPermission(this)
                        && isChecked) {
                    PermissionManager.getInstance().requestCalendarPermissions(this);
                } else {
                    AlarmRegistry.getInstance().refresh(AppContext.getInstance(), true);
                }
                if (null != processingLayout) {
                    processingLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.alarm_setting_color_light:
                appSettings.setColorLight(isChecked);
                break;
            case R.id.alarm_setting_hour_format:
                appSettings.setHourFormat24(isChecked);
                break;
            case R.id.alarm_setting_noti_bar:
                // On means show mode 0 and off means mode 1, the inverse of the initial check in
                // initViews.
                appSettings.setNotificationShowMode(isChecked ? 0 : 1);
                break;
            case R.id.alarm_setting_ring_fade_in:
                appSettings.setRingFadeIn(isChecked);
                break;
            case R.id.alarm_setting_vibration:
                appSettings.setRingVibration(isChecked);
                break;
            case R.id.alarm_setting_screen_locker:
                // Turning the locker on takes effect at once. Turning it off first asks for
                // confirmation, and the setting only changes if the user confirms.
                if (isChecked) {
                    appSettings.setScreenLocker(true, true);
                } else {
                    CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);

                    builder.setTitle(R.string.screen_locker);
                    builder.setMessage(R.string.screen_locker_hint);
                    builder.setPositiveButton(
                            R.string.dialog_delete_sure,
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    appSettings.setScreenLocker(false, true);
                                    dialog.dismiss();
                                }
                            });

                    builder.setNegativeButton(
                            R.string.dialog_delete_cancel,
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling flips the switch back to on without an event, so
                                    // this handler is not called again for the reverted state.
                                    screenLockerSwitch.setCheckedImmediatelyNoEvent(true);
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                }
                break;
        }
    }

    /**
     * Dispatches row clicks: time and length pickers, theme, backup, restore, about and feedback.
     * Each picker dialog saves its choice to AppSettings and updates the row's summary text right
     * away.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_setting_bedside_start_time:
                // Bedside times are stored as minutes since midnight and split into hour and
                // minute for the picker. For example 1350 opens at 22:30 (1350 / 60 = 22, 1350 %
                // 60 = 30), and picking 7:05 stores 7 * 60 + 5 = 425.
                EditTimeTitleSelectorView.showTimeDialog(this,
                        AppSettings.getInstance(this).getBedsideStartTime() / 60,
                        AppSettings.getInstance(this).getBedsideStartTime() % 60,
                        new EditTimeTitleSelectorView.OnTimeSelectedListener() {
                            public void onTimeSelected(int hourOfDay, int minute) {
                                hourOfDay = hourOfDay * 60 + minute;
                                AppSettings.getInstance(SettingActivity.this).setBedsideStartTime(
                                        hourOfDay);
                                bedsideStartTimeText.setText(AlarmUtils.formatMinuteOfDay(
                                        SettingActivity.this, hourOfDay));
                            }
                        }).show();
                break;
            case R.id.alarm_setting_bedside_end_time:
                EditTimeTitleSelectorView.showTimeDialog(this,
                        AppSettings.getInstance(this).getBedsideEndTime() / 60,
                        AppSettings.getInstance(this).getBedsideEndTime() % 60,
                        new EditTimeTitleSelectorView.OnTimeSelectedListener() {
                            public void onTimeSelected(int hourOfDay, int minute) {
                                hourOfDay = hourOfDay * 60 + minute;
                                AppSettings.getInstance(SettingActivity.this).setBedsideEndTime(
                                        hourOfDay);
                                bedsideEndTimeText.setText(AlarmUtils.formatMinuteOfDay(
                                        SettingActivity.this, hourOfDay));
                            }
                        }).show();
                break;
            case R.id.alarm_setting_bedside_standby_time: {
                CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
                EditRadioListView radioListView = new EditRadioListView(this);
                // The current value is turned back into a label, which preselects the matching
                // radio item; the chosen position is then turned back into minutes. Picking
                // position 4 stores 0 minutes.
                radioListView.populate(standbyOptions, standbyOptions
                        .get(standbyMinutesToIndex(AppSettings.getInstance(this)
                                .getBedsideStandbyTime())));
                builder.setView(radioListView);
                // Only the top padding is replaced, with 8 dp converted to pixels; the other
                // paddings keep their current values.
                radioListView.setPadding(radioListView.getPaddingLeft(),
                        DisplayUtils.dipToPx(AppContext.getInstance(), 8.0F),
                        radioListView.getPaddingRight(), radioListView.getPaddingBottom());
                final CommonDialog dialog = builder.create();
                radioListView
                        .setOnItemSelectedListener(new EditRadioListView.OnItemSelectedListener() {
                            public void onItemSelected(String option, int which) {
                                AppSettings.getInstance(SettingActivity.this)
                                        .setBedsideStandbyTime(standbyIndexToMinutes(which));
                                bedsideStandbyTimeText.setText(standbyOptions.get(which));
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;
            }
            case R.id.alarm_setting_bedside_standby_time_charge: {
                CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
                EditRadioListView radioListView = new EditRadioListView(this);
                // Same dialog as the standby row, but it reads and writes the standby length used
                // while charging.
                radioListView.populate(standbyOptions, standbyOptions
                        .get(standbyMinutesToIndex(AppSettings.getInstance(this)
                                .getBedsideStandbyChargeTime())));
                builder.setView(radioListView);
                radioListView.setPadding(radioListView.getPaddingLeft(),
                        DisplayUtils.dipToPx(AppContext.getInstance(), 8.0F),
                        radioListView.getPaddingRight(), radioListView.getPaddingBottom());
                final CommonDialog dialog = builder.create();
                radioListView
                        .setOnItemSelectedListener(new EditRadioListView.OnItemSelectedListener() {
                            public void onItemSelected(String option, int which) {
                                AppSettings.getInstance(SettingActivity.this)
                                        .setBedsideStandbyChargeTime(standbyIndexToMinutes(which));
                                bedsideStandbyChargeTimeText.setText(standbyOptions.get(which));
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;
            }
            case R.id.alarm_setting_calendar_start_of_week: {
                CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
                EditRadioListView radioListView = new EditRadioListView(this);
                // Preselects the current start-of-week label and saves the value at the chosen
                // position of CALENDAR_WEEK_START_VALUES, which must have the same order as the
                // labels.
                radioListView.populate(startOfWeekOptions, appSettings.getCalendarWeekStartLabel());
                builder.setView(radioListView);
                final CommonDialog dialog = builder.create();
                radioListView
                        .setOnItemSelectedListener(new EditRadioListView.OnItemSelectedListener() {
                            public void onItemSelected(String option, int which) {
                                AppSettings.getInstance(SettingActivity.this)
                                        .setCalendarWeekStart(AppSettings.CALENDAR_WEEK_START_VALUES[which]);
                                startOfWeekText.setText(startOfWeekOptions.get(which));
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;
            }
            case R.id.alarm_setting_sleep_cartoon_time: {
                CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
                EditRadioListView radioListView = new EditRadioListView(this);
                // A stored cartoon length that is not 5, 10 or 20 preselects the 10-minute item,
                // matching the helper defaults.
                radioListView.populate(sleepCartoonOptions,
                        sleepCartoonOptions.get(cartoonMinutesToIndex(AppSettings.getInstance(this)
                                .getSleepCartoonTime())));
                builder.setView(radioListView);
                radioListView.setPadding(radioListView.getPaddingLeft(),
                        DisplayUtils.dipToPx(AppContext.getInstance(), 8.0F),
                        radioListView.getPaddingRight(), radioListView.getPaddingBottom());
                final CommonDialog dialog = builder.create();
                radioListView
                        .setOnItemSelectedListener(new EditRadioListView.OnItemSelectedListener() {
                            public void onItemSelected(String option, int which) {
                                AppSettings.getInstance(SettingActivity.this)
                                        .setSleepCartoonTime(cartoonIndexToMinutes(which));
                                sleepCartoonTimeText.setText(sleepCartoonOptions.get(which));
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;
            }
            case R.id.alarm_setting_sleep_music_time: {
                CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
                EditRadioListView radioListView = new EditRadioListView(this);
                // A stored music length that is not 15, 30 or 60 preselects the 15-minute item,
                // the first one.
                radioListView.populate(sleepMusicOptions,
                        sleepMusicOptions.get(musicMinutesToIndex(AppSettings.getInstance(this)
                                .getSleepMusicTime())));
                builder.setView(radioListView);
                radioListView.setPadding(radioListView.getPaddingLeft(),
                        DisplayUtils.dipToPx(AppContext.getInstance(), 8.0F),
                        radioListView.getPaddingRight(), radioListView.getPaddingBottom());
                final CommonDialog dialog = builder.create();
                radioListView
                        .setOnItemSelectedListener(new EditRadioListView.OnItemSelectedListener() {
                            public void onItemSelected(String option, int which) {
                                AppSettings.getInstance(SettingActivity.this)
                                        .setSleepMusicTime(musicIndexToMinutes(which));
                                sleepMusicTimeText.setText(sleepMusicOptions.get(which));
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;
            }
            case R.id.alarm_setting_theme:
                // Opens wallpaper settings and closes this screen; onResume of a new settings
                // screen shows the theme name.
                startActivity(new Intent(this, WallPaperSettingActivity.class));
                finish();
                break;
            case R.id.alarm_setting_backup:
                // Saves pending settings before anything else, so the stored values are up to date
                // when the backup reads them, including when the backup only starts after the
                // permission result.
                appSettings.saveSettings();
                // From Android M on, storage writes need a runtime grant. When a rationale should
                // be shown, a toast appears first. Request code 112 is then sent and the backup
                // continues in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(this, "please give me the permission", Toast.LENGTH_SHORT).show();
                        }
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                112);
                        // Returns early, because the backup now starts from
                        // onRequestPermissionsResult once storage access is granted.
                        return;
                    } else {
                        BackupManager.getInstance().backup();
                    }
                } else {
                    BackupManager.getInstance().backup();
                }
            break;
            case R.id.alarm_setting_restore: {
                CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
                builder.setTitle(R.string.restore_data);
                builder.setMessage(R.string.restore_hint);
                builder.setPositiveButton(
                        R.string.dialog_delete_sure,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The restore-reboot flag is stored in the "data_restore"
                                // preferences before the restore starts; onRestoreFinished ends
                                // the process afterwards.
                                AppPreferences.getInstance("data_restore").putBoolean("sp_data_restore_reboot", true);
                                BackupManager.getInstance().restore();
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton(
                        R.string.dialog_delete_cancel,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
                break;
            }
            case R.id.alarm_setting_about:
                startActivity(AboutActivity.createIntent(this));
                break;
            case R.id.alarm_setting_feedback:
                FeedbackMailer.sendFeedback(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the calendar permission request, 112 the storage request for backup.
        if (requestCode == 0) {
            // Calendar access counts as granted only if no result is PERMISSION_DENIED, so an
            // empty result array also counts as granted.
            boolean granted = true;
            for (int permission : grantResults) {
                if (permission == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                // On a grant the calendar account name is refreshed before the registry refresh,
                // which later hides the busy overlay through onDataChanged.
                CalendarManager.getInstance().refreshAccountName(getApplicationContext());
                AlarmRegistry.getInstance().refresh(getApplicationContext(), true);
            } else {
                if (null != processingLayout) {
                    processingLayout.setVisibility(View.GONE);
                }
                // On denial the overlay is hidden and the sync switch is turned off in the UI.
                calendarSyncSwitch.setChecked(false);
            }
        } else if (requestCode == 112) {
            // Backup needs the first result to be granted; an empty result array goes to the
            // denial toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BackupManager.getInstance().backup();
            } else {
                Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();

            }
        }
    }


    /**
     * Maps a cartoon dialog position to minutes: 0 to 5, 1 to 10, 2 to 20, and any other position
     * to 10.
     */
    private int cartoonIndexToMinutes(int which) {
        switch (which) {
            case 0:
                return 5;
            case 1:
                return 10;
            case 2:
                return 20;
        }
        return 10;
    }

    /**
     * Inverse of cartoonIndexToMinutes: 5, 10 and 20 map to 0, 1 and 2, and any other length maps
     * to 1, the 10-minute item. For example 15 gives 1.
     */
    public static int cartoonMinutesToIndex(int sleepCartoonTime) {
        int index = 0;
        switch (sleepCartoonTime) {
            case 5:
                index = 0;
                break;
            case 10:
                index = 1;
                break;
            case 20:
                index = 2;
                break;
            default:
                index = 1;
                break;
        }
        return index;
    }


    /**
     * Maps a music dialog position to minutes: 0 to 15, 1 to 30, 2 to 60, and any other position
     * to 15.
     */
    private int musicIndexToMinutes(int which) {
        switch (which) {
            case 0:
                return 15;
            case 1:
                return 30;
            case 2:
                return 60;
        }
        return 15;
    }

    /**
     * Inverse of musicIndexToMinutes: 15, 30 and 60 map to 0, 1 and 2, and any other length keeps
     * the initial 0, the 15-minute item.
     */
    public static int musicMinutesToIndex(int sleepMusicTime) {
        int index = 0;
        switch (sleepMusicTime) {
            case 15:
                index = 0;
                break;
            case 30:
                index = 1;
                break;
            case 60:
                index = 2;
                break;
        }
        return index;
    }

    /**
     * Maps a standby position to minutes: 0 to 3 give 5, 10, 30 and 60. Index 4, the continuous
     * option, and any other index give 0, which standbyMinutesToIndex maps back to 4.
     */
    public static int standbyIndexToMinutes(int index) {
        int minute = 0;
        switch (index) {
            case 0:
                minute = 5;
                break;
            case 1:
                minute = 10;
                break;
            case 2:
                minute = 30;
                break;
            case 3:
                minute = 60;
                break;
        }
        return minute;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 211
                && resultCode == RESULT_OK) {
            final Uri backgroundImageUri = data.getData();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        System.currentTimeMillis();
                        // The image is loaded sampled, scaled to the screen width and height and
                        // written to the custom wallpaper directory under the name
                        // "custom_wallpaper".
                        Bitmap bitmap = BitmapUtils2.loadSampledBitmap(backgroundImageUri);
                        Bitmap scaledBmp = BitmapUtils2
                                .scaleToFit(bitmap, ScreenUtils.getScreenWidth(getApplicationContext()),
                                        ScreenUtils.getScreenHeight(getApplicationContext()), false);
                        FileUtils.saveBitmap(scaledBmp, FileUtils.customWallpaperDir
                                + "custom_wallpaper", Bitmap.CompressFormat.JPEG);
                        // The scaled bitmap is recycled only when scaleToFit returned a new
                        // object, so a bitmap that was returned unchanged is not recycled here.
                        if (scaledBmp != bitmap) {
                            scaledBmp.recycle();
                        }

                    } catch (Exception e) {
                    }
                }
            }).start();
            String wallpaper = backgroundImageUri.toString();
            appSettings.setTheme(wallpaper);
            themeContentText.setText(wallpaper);
            AppSettings.getInstance(AppContext.getInstance()).saveSettings();
            // Saves the settings, then broadcasts "action_refresh_background" through the
            // application context, so receivers elsewhere in the app reload the background, and
            // closes this screen.
            AppContext.getInstance().sendBroadcast(new Intent("action_refresh_background"));
            finish();
        }
    }

    /**
     * Replaces the backup row's label with the in-progress text; onBackupFinished puts the normal
     * label back.
     */
    @Override
    public void onBeforeBackup() {
        backupText.setText(getResources().getString(R.string.backup_ing));
    }

    @Override
    public void onBackupFinished() {
        Toast.makeText(this, R.string.backup_done, Toast.LENGTH_SHORT).show();
        backupText.setText(getResources().getString(R.string.backup_data));
        restoreView.setClickable(true);
        restoreText.setTextColor(getResources().getColor(R.color.black));
        long lastbackuptime = BackupManager.getInstance().getLastBackupTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastbackuptime);
        String lastBackupTime = AlarmUtils.formatIsoDate(calendar);
        backupContentText.setText(getResources().getString(R.string.setting_last_backup) + lastBackupTime);
    }

    @Override
    public void onBeforeRestore() {
        // Shows the in-progress label on the restore row until onRestoreFinished.
        restoreText.setText(getResources().getString(R.string.restore_ing));

    }

    @Override
    public void onRestoreFinished() {
        // Resets the label and then kills this app's own process by its pid, so no state from
        // before the restore stays in memory.
        restoreText.setText(getResources().getString(R.string.restore_data));
        // Ends the process once the restore is done.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onDataChanged(List data, int reason, Object... extra) {
        if (reason == 4) {
            if (null != processingLayout) {
                processingLayout.setVisibility(View.GONE);
                ThreadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        AlarmStateManager.refreshAlarms(AppContext.getInstance());
                    }
                });
            }
        }
    }
}
