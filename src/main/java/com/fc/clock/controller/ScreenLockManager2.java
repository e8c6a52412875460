/*
 * Puts the lock-screen page up when the screen goes off, or comes on before the user has unlocked,
 * but only while the screen-locker setting is on. The page is closed again once the user unlocks.
 * The singleton's constructor registers one receiver for screen-off, screen-on and user-present
 * events and fetches the keyguard service. The static userPresent flag links these events: an
 * unlock that closes the lock page sets it, and each screen-off while the setting is on clears it.
 */
package com.fc.clock.controller;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.fc.clock.activity.AlarmLockActivity;
import com.fc.clock.app.AppApplication;
import com.fc.clock.component.AppContext;

public class ScreenLockManager2 {

    /**
     * Shared through the class, so the receiver's handling of later events depends on the last
     * unlock.
     */
    public static boolean userPresent = false;

    private static volatile ScreenLockManager2 instance;
    public static ScreenLockManager2 getInstance(){

        if (instance == null){
            synchronized (ScreenLockManager2.class){
                if (instance == null){
                    instance = new ScreenLockManager2();
                }
            }
        }

       return instance;
    }

    private static String screenStartLockTimesKey = "screen_start_lock_times";
    private static String screenAdShowTimesKey = "screen_ad_show_times";
    private static String screenLastStartDateKey = "screen_last_start_date";
    private static String screenLastAdDateKey = "screen_last_ad_date";
    private static String screenLastShowAdDateKey = "screen_last_show_ad_date";
    private static String reminderSpeedLastShowDateKey = "reminder_speed_last_show_date";
    private static String reminderSpeedCurrentShowTimesKey = "reminder_speed_current_show_times";
    private static String reminderTodoListShowDateKey = "reminder_todo_list_show_date";

    private KeyguardManager keyguardManager = null;
    public static String screenLockPrefKey = "preference_screen_lock";
    public static String screenConfigUpdateTimeKey = "screen_config_update_time";
    public static String facebookPackage = "com.facebook.katana";

    public ScreenLockManager2(){
        // Field initializers, including screenReceiver, run before this body, so the receiver
        // object exists when it is registered here. The flag this sets is what makes a later
        // enable() do nothing.
        registerScreenReceiver();
        keyguardManager = (KeyguardManager)AppContext.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
    }

    BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (isScreenLockEnabled()) {
                    // Screen-on shows the page only if no unlock has closed the page since the
                    // last screen-off.
                    if(!userPresent){
                        handleScreenState(true);
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (isScreenLockEnabled()) {
                    handleScreenState(false);
                    userPresent = false;
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)){
                    // An unlock closes the lock page whatever the setting is, and sets userPresent
                    // only when a page was open.
                    Activity lockActivity = AppApplication.getInstance().getLockActivity();
                    if(lockActivity!=null){
                        userPresent = true;
                        lockActivity.finish();
                    }
            }
        }
    };

    /**
     * Screen off, or on before the user has unlocked: the lock page is put over the keyguard,
     * unless it is already there (it registers itself through AppApplication.setLockActivity).
     */
    private void handleScreenState(boolean state){
        if (AppApplication.getLockActivity() != null) {
            return;
        }
        // Registering a null receiver for the sticky battery action just returns the last battery
        // intent. A nonzero EXTRA_PLUGGED means the device is on any power source.
        Intent battery = AppContext.getInstance().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        boolean charging = battery != null
                && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        AlarmLockActivity.launchLockScreen(charging);
    }

    /**
     * The screen-locker switch of the settings page (AppSettings).
     */
    private boolean isScreenLockEnabled(){
        return AppSettings.getInstance(AppContext.getInstance()).isScreenLocker();
    }

    /**
     * Called by AppSettings when the screen locker is first switched on in a paid channel: makes
     * sure the screen events are watched.
     */
    public void enable() {
        // The constructor already registers, so this registers again only if receiverRegistered is
        // still false.
        if (!receiverRegistered) {
            registerScreenReceiver();
        }
    }

    private boolean receiverRegistered;

    private void registerScreenReceiver() {
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.setPriority(1000);

        AppContext.getInstance().registerReceiver(screenReceiver, filter);
    }
}
