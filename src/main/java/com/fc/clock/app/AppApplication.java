/*
 * Application entry point that sets up each process. After the LeakCanary analyzer check and a
 * verification step, it swaps AsyncTask's default executor. Only in the main process does it
 * initialize crash reporting, analytics, share SDKs, receivers and alarm data; every verified
 * process then starts AppService. It keeps process-wide static state such as the current and lock
 * activities and the tab index. From the lifecycle callbacks it also adds up how long each
 * activity is visible, stores that in AppPreferences, and reports the total once the app goes to
 * the background.
 */
package com.fc.clock.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.WindowManager;

import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.app.BaseApplication;
import com.fc.clock.component.receiver.HomeWatcherReceiver;
import com.fc.clock.component.receiver.NetWorkChangeBroadcastReceiver;
import com.fc.clock.component.utils.AppInfoUtils;
import com.fc.clock.component.utils.DebugSwitch;
import com.fc.clock.component.utils.ProcessUtil;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.controller.AlarmDataManager;
import com.fc.clock.controller.AlarmHolder;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.controller.PushMessageHandler;
import com.fc.clock.controller.ScreenLockManager2;
import com.fc.clock.controller.userstart.UserStartCompat;
import com.fc.clock.prefs.AppPreferences;
import com.fc.clock.receiver.SystemAlarmReceiver;
import com.fc.clock.service.AppService;
import com.fc.clock.startup.AppInitializer;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.AppUtils;
import com.fc.clock.utils.SerialExecutor;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class AppApplication extends BaseApplication {

    public static int activeActivityCount;
    public static long startTimestamp;
    private static AppApplication instance;
    private static int tabIndex = -1;
    private static Activity currentActivity;
    private static Activity lockActivity;
    private static int launchMode = 1;
    private static int requestCode = 44;
    private static HomeWatcherReceiver homeWatcher;
    private static String packagePrefix;

    /**
     * Start time in epoch ms for each activity class name. It is created in onCreate for every
     * verified process, and a later start of the same class overwrites the earlier entry.
     */
    private Map<String, Long> activityStartTimes;
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    /**
     * Set only in the main process; it stays 0 elsewhere.
     */
    private long appStartTime = 0;

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // AppContext is set before super.onCreate so the global context is available from the base
        // class setup onward.
        AppContext.init(this);
        super.onCreate();
        // The LeakCanary heap-analysis process needs none of the app setup, so it stops here.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        try {
            // If verification throws, onCreate ends at once: there is no executor swap, no SDK or
            // receiver setup, and AppService is not started.
            AppInfoUtils.verify(AppContext.get());
        } catch (RuntimeException e) {
            return;
        }
        LeakCanary.install(this);
        try {
            // Reflection sets the serial executor as AsyncTask's default for this process. If the
            // method cannot be found or invoked, the error is only printed and AsyncTask keeps its
            // own default.
            Class.forName("android.os.AsyncTask").getMethod("setDefaultExecutor",
                    Executor.class).invoke(AsyncTask.class, SerialExecutor.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String name = AppApplication.class.getCanonicalName();
        // Drops the last 19 characters of the canonical name:
        // "com.fc.clock.app.AppApplication" minus ".app.AppApplication" gives "com.fc.clock".
        // Renaming the class or package changes the result. This is set in every process that
        // passes verification.
        packagePrefix = name.substring(0, name.length() - 19);
        // Type 0 is the main process (see resolveProcessType); SDKs, receivers and alarm tasks are
        // set up only there.
        if (getProcessType() == 0) {
            initCrashReport();
            initUmeng();
            initHomeWatcher();
            // Kept for the app's life, so it can tell a network change from the same network.
            registerReceiver(new NetWorkChangeBroadcastReceiver(),
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            initWeChat();
            initTencent();
            appStartTime = System.currentTimeMillis();
            UserStartCompat.refreshState(this);
            AppInitializer.init(this);
            initTasks();
        }
        activityStartTimes = new HashMap<>();
        onStartupComplete();

        // AppService is started from every process that got this far, not only the main one. A
        // failure to start is printed and otherwise ignored.
        Intent intent = new Intent(this, AppService.class);
        try {
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTencent() {
        ShareConfig.tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    private void initWeChat() {
        ShareConfig.wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "");
        // Registers the WeChat API with the SDK again each time WeChat sends its refresh
        // broadcast; the receiver stays registered for the app's life.
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                ShareConfig.wxApi.registerApp("");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private void initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY",
                "200", 1, null);
        UMConfigure.setLogEnabled(DebugSwitch.isDebug());
    }

    private void initCrashReport() {
        // The setting clock.crash.url points crash reports elsewhere, e.g. at this machine in tests.
        if (System.getProperty("clock.crash.url") != null) {
            // The server URL is set before initCrashReport so the override is in effect from the
            // first report.
            CrashReport.setServerUrl(System.getProperty("clock.crash.url"));
        }
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID",
                DebugSwitch.isDebug());
    }

    public static void setTabIndex(int index) {
        tabIndex = index;
    }

    public static int getTabIndex() {
        return tabIndex;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Activity getLockActivity() {
        return lockActivity;
    }

    /**
     * The lock page registers itself while it is shown (null when it goes); ScreenLockManager2
     * finishes it once the user unlocks the keyguard.
     */
    public static void setLockActivity(Activity activity) {
        lockActivity = activity;
    }

    /**
     * When this package was first installed (epoch ms, kept across updates); the ad ids switch to
     * their fallbacks 24 hours after it. 0 if the package manager cannot tell.
     */
    public long getInstallTime() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getAppVersion() {
        return AppUtils.getVersionCode(AppContext.get(),
                "com.fc.clock");
    }

    /**
     * Returns whatever UserStartCompat.isFirstRun reports. scheduleDelayedTasks uses it to choose
     * the task delay and the calendar settings.
     */
    public static boolean hasPermission() {
        return UserStartCompat.isFirstRun(AppContext.get());
    }

    private void initHomeWatcher() {
        registerHomeWatcher(this);
        initHooks();
    }

    private void initTasks() {
        AlarmDataManager.getInstance();
        startBackgroundTasks();
    }

    private void startBackgroundTasks() {
        try {
            // If refresh or the scheduling throws, the exception is dropped without logging and
            // the delayed tasks are not scheduled.
            AlarmDataManager.getInstance().refresh();
            scheduleDelayedTasks();
        } catch (Exception e) {
        }
    }

    private void scheduleDelayedTasks() {
        // Runs 2 s after this call: starts AlarmHolder, gets the screen-lock and push singletons,
        // then registers the system alarm receiver.
        ThreadPool.postDelayed(new Runnable() {

            @Override
            public void run() {
                AlarmHolder.getInstance(AppContext.get()).start();
                ScreenLockManager2.getInstance();
                // Its receiver takes the push messages ("fullImageBroadcastAction").
                PushMessageHandler.getInstance();
                SystemAlarmReceiver.getInstance().register(AppContext.get());
            }
        }, 2000);
        // The delay is 8 s when hasPermission() is true; otherwise the task runs without delay.
        long delay = hasPermission() ? 8000 : 0;
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with hasPermission() true on a Samsung device, calendar sync is turned
                // off and the reminder flag on; on other devices it is the reverse. When
                // hasPermission() is false, neither setting is touched. AlarmRegistry.init runs in
                // all three cases.
                if (AlarmUtils.isSamsungDevice() && hasPermission()) {
                    AppSettings.getInstance(AppContext.get()).setSyncGoogleCalendar(false);
                    AppSettings.getInstance(AppContext.get()).setNeedShowCalendarReminder(true);
                } else if (hasPermission()) {
                    AppSettings.getInstance(AppContext.get()).setSyncGoogleCalendar(true);
                    AppSettings.getInstance(AppContext.get()).setNeedShowCalendarReminder(false);
                }

                AlarmRegistry.getInstance().init(getApplicationContext(), true);
            }
        }, delay);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // instance is set before super.attachBaseContext, so getInstance() returns this object
        // from the earliest application callback.
        instance = this;
        super.attachBaseContext(base);
        // MultiDex has to be installed here, after the base context is attached and before any
        // class from a secondary dex is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private void initHooks() {
        onPostInit();
    }

    public void onPostInit() {
    }

    private void onStartupComplete() {
    }

    private static void registerHomeWatcher(Context context) {
        homeWatcher = new HomeWatcherReceiver();
        final IntentFilter intent = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        context.registerReceiver(homeWatcher, intent);
    }

    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            // NEW_TASK is added to every intent because this context is not an activity; starting
            // an activity from a non-activity context without it can fail.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = intent.getComponent();
            if (cn != null && "com.google.android.gms.ads.AdActivity".equals(cn.getClassName())) {
                // Ad activities also get CLEAR_TOP, so an instance already in the task is brought
                // to the top and the activities above it are closed, instead of a second instance
                // being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        super.startActivity(intent);
    }

    @Override
    public void dispatchActivityStartedInner(Activity activity) {
        super.dispatchActivityStartedInner(activity);
        if (activity != null) {
            activityStartTimes.put(activity.getClass().getName(), System.currentTimeMillis());
        }
    }

    @Override
    public void dispatchActivityStoppedInner(Activity activity) {
        super.dispatchActivityStoppedInner(activity);
        if (activity != null) {
            Long start = activityStartTimes.get(activity.getClass().getName());
            // Example: started at 10,000 ms and stopped at 75,500 ms gives 65 s, because integer
            // division drops the rest. With 30 s already stored, the new total is 95. A missing or
            // zero start time adds nothing.
            if (start != null && start != 0) {
                int duration = (int) ((System.currentTimeMillis() - start) / 1000);
                duration += AppPreferences.getInstance().getInt(activity.getClass().getName(), 0);
                AppPreferences.getInstance().putInt(activity.getClass().getName(), duration);
            }
        }
        // isBackground is checked after the time is stored, so the report below already includes
        // this activity's last session.
        if (isBackground()) {
            reportUsageTime();
        }
    }

    /**
     * Sums the stored seconds of manifest activities whose names contain packagePrefix, zeroes
     * each one, then sends one analytics event. Example: stored totals of 95 and 20 send 115, and
     * both become 0. A total of 0 sends nothing.
     */
    public static void reportUsageTime() {
        ArrayList<String> activityNames = getActivityNames();
        if (activityNames == null || activityNames.size() <= 0) {
            return;
        }
        int duration = 0;
        for (String activityName : activityNames) {
            if (activityName.contains(packagePrefix)) {
                duration += AppPreferences.getInstance().getInt(activityName, 0);
                AppPreferences.getInstance().putInt(activityName, 0);
            }
        }
        if (duration == 0) {
            return;
        }
        Analytics.sendEvent("app", duration);
    }

    /**
     * Lists the activity class names declared for com.fc.clock. It returns null if the package
     * lookup fails or throws a runtime exception, so callers must handle null.
     */
    public static ArrayList<String> getActivityNames() {
        ArrayList<String> names = new ArrayList<>();
        PackageManager packageManager = AppContext.get().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager
                    .getPackageInfo("com.fc.clock", PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activitys = packageInfo.activities;
            for (ActivityInfo activityInfo : activitys) {
                names.add(activityInfo.name);
            }
            return names;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getProcessType() {
        return resolveProcessType(this);
    }

    /**
     * Returns 0 for the main process, 1 for "process2", 3 for "leakcanary",
     * 2 for "channel" and -1 otherwise.
     */
    public static int resolveProcessType(Context context) {
        // Example: a name without ':' is the main process (0), and "com.fc.clock:channel" gives 2.
        // An empty name or an unknown suffix gives -1. Suffixes are checked in the order shown.
        String pkgName = ProcessUtil.getProcessName(context);
        if (TextUtils.isEmpty(pkgName)) {
            return -1;
        }
        if (!pkgName.contains(":")) {
            return 0;
        }
        if (pkgName.endsWith("process2")) {
            return 1;
        }
        if (pkgName.endsWith("leakcanary")) {
            return 3;
        }
        if (pkgName.endsWith("channel")) {
            return 2;
        }
        return -1;
    }

}
