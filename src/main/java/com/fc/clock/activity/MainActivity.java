/*
 * Runs the app's main screen, built as a ViewPager whose pages are FrameLayouts with ids taken
 * from PAGE_IDS. Each page holds its tab's fragment, and MainTabLayout switches between them.
 * Above the pager, at most one clock screen (the alarm editor, or the timer and stopwatch) sits in
 * main_fragment_container and is tracked in clockFragment. A ringtone selector view, wrapped in
 * ViewFragment, sits in its own container, and the back key removes the selector first, then the
 * clock screen, then leaves the tab. Intents carry an "open" extra that handleIntent routes to a
 * tab or a screen, both at creation and through onNewIntent. Wallet tasks can run a reward video,
 * and only a verified reward leads to the server completion call, the reward claim and a result
 * dialog.
 */
package com.fc.clock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.bean.TaskBean;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.request.ProcessTaskRequest;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.api.result.ProcessTaskCompleteResult;
import com.fc.clock.api.result.UpgradeResult;
import com.fc.clock.api.service.ConfigService;
import com.fc.clock.app.AppApplication;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.component.app.BaseActivity;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.AlarmListController;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.controller.ConfigController;
import com.fc.clock.controller.CalendarManager;
import com.fc.clock.controller.CheckInController;
import com.fc.clock.controller.CoinTaskController;
import com.fc.clock.controller.TimerController;
import com.fc.clock.dialog.TaskDownloadCompleteRetDialogFragment;
import com.fc.clock.dialog.TaskVideoCompleteResultDialogFragment;
import com.fc.clock.dialog.TodayFortuneDialogFragment;
import com.fc.clock.dialog.PermissionDialogFragment;
import com.fc.clock.dialog.VersionUpgradeDialogFragment;
import com.fc.clock.prefs.AppPreferences;
import com.fc.clock.ui.edit.AlarmCalendarFragment;
import com.fc.clock.ui.edit.AlarmListFragment;
import com.fc.clock.ui.edit.AlarmMainFragment;
import com.fc.clock.ui.edit.EditAlarmFragment;
import com.fc.clock.ui.edit.TimerStopwatchFragment;
import com.fc.clock.ui.fragment.MyFragment;
import com.fc.clock.ui.fragment.WalletFragment;
import com.fc.clock.ui.fragment.step.MainWalkFragment;
import com.fc.clock.widget.MainTabLayout;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.reward.RewardAd;
import com.ft.lib_adsdk.ad.reward.RewardAdCallback;
import com.ft.lib_adsdk.listener.RewardAdListener;
import com.ft.lib_common.event.EventBus;
import com.ft.lib_common.event.EventMessage;
import com.ft.lib_common.rx.SchedulerTransformer;
import com.ft.lib_common.utils.ToastUtil;

import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.test.rommatch.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The main screen: a pager of tabs (alarm, calendar, walk when the config enables it, wallet, my)
 * under the MainTabLayout, and over it the clock side's screens: the alarm editor, the timer and
 * stopwatch, and the ringtone selector. The create*Intent factories open it on a tab or screen.
 */
public class MainActivity extends BaseActivity implements MainTabLayout.OnMainTabListener {
    /**
     * Tab type ids are stored in TabItem.tabType and given to MainTabLayout.setTabByType. They are
     * types, not positions: when the walk tab is left out, the wallet (type 4) sits at pager index
     * 2.
     */
    public static final int TAB_ALARM = 1;
    public static final int TAB_CALENDAR = 2;
    public static final int TAB_WALK = 3;
    public static final int TAB_WALLET = 4;
    public static final int TAB_MY = 5;

    /**
     * Extra keys of the intents built by create. EXTRA_OPEN holds one of the OPEN_* values, and
     * handleIntent switches on that value.
     */
    private static final String EXTRA_SRC = "src";
    private static final String EXTRA_OPEN = "open";
    private static final String EXTRA_INCREASE_COUNT = "increase_count";
    private static final String OPEN_CLOCK_TAB = "clock_tab";
    private static final String OPEN_CALENDAR_TAB = "calendar_tab";
    private static final String OPEN_ADD_ALARM = "add_alarm";
    private static final String OPEN_TIMER = "timer";
    private static final String OPEN_STOPWATCH = "stopwatch";
    private static final String OPEN_ALARM = "alarm";
    /**
     * Preference key. Once it is stored as true, showPermissionDialogOnce never shows its dialog
     * again.
     */
    private static final String KEY_PERMISSION_DIALOG_SHOWN = "permission_dialog_shown";

    /**
     * True while the main screen is in front; a timer that ends then shows its dialog here.
     */
    public static boolean isForeground;
    /**
     * Set by screenReceiver. It starts as true because no screen broadcast arrives before onCreate
     * registers the receiver. Being static, it can be read without a reference to the activity.
     */
    public static boolean isScreenOn = true;

    /**
     * Hosts the ringtone selector that EditRingTitletoneView builds.
     */
    public Fragment ringtoneFragment = new ViewFragment();

    /**
     * Describes what the tab strip draws for one tab. setupTabs gives every tab the same pair of
     * icons, so only the type and the title differ between them.
     */
    public static class TabItem {
        public int tabType;
        public int selectedIconRes;
        public int unselectedIconRes;
        public int titleRes;

        public TabItem(int tabType, int selectedIconRes, int unselectedIconRes, int titleRes) {
            this.tabType = tabType;
            this.selectedIconRes = selectedIconRes;
            this.unselectedIconRes = unselectedIconRes;
            this.titleRes = titleRes;
        }
    }

    /**
     * Pairs a tab with its page fragment. The position of an entry in tabs is its pager position,
     * which onTabSelected and onBackPressed use as an index.
     */
    public static class TabEntry {
        public TabItem tab;
        public Fragment fragment;

        public TabEntry(TabItem tab, Fragment fragment) {
            this.tab = tab;
            this.fragment = fragment;
        }
    }

    /**
     * A fragment that shows a view built elsewhere.
     */
    public static class ViewFragment extends Fragment {
        /**
         * Set by showRingtoneFragment before the fragment is added. When it is null, onCreateView
         * returns no view.
         */
        private View content;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
            // A View can have only one parent. After the fragment is removed and added again, its
            // view may still hang on the old container, and adding it a second time would throw
            // IllegalStateException. It is therefore detached first.
            if (content != null && content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            return content;
        }
    }

    /**
     * Ids given to the pager's frames by position. There are five, as many as setupTabs can add
     * when the walk tab is on. setupTabs also uses them to find fragments that the FragmentManager
     * restored.
     */
    private static final int[] PAGE_IDS = {R.id.main_page_1, R.id.main_page_2, R.id.main_page_3,
            R.id.main_page_4, R.id.main_page_5};

    private ViewPager viewPager;
    private MainTabLayout tabLayout;
    /**
     * Shown and hidden through setProcessingVisibility. The calendar permission result hides it
     * when the request fails or is denied.
     */
    private View processingLayout;
    /**
     * Filled by setupTabs. The index of an entry equals its pager position.
     */
    private final List<TabEntry> tabs = new ArrayList<>();
    /**
     * The clock screen over the tabs, or null when the tabs are shown. isClockFragmentCollapsed
     * and onBackPressed read it.
     */
    private Fragment clockFragment;

    /**
     * Registered only between onResume and onPause, so a timer that ends while the screen is
     * paused is not shown from here.
     */
    private final BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TimerController.getInstance().showTimerDoneDialog(MainActivity.this);
        }
    };

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action, which with screenFilter can only be SCREEN_OFF, sets the flag to
            // false.
            isScreenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        }
    };

    private final BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sent under "action_refresh_background" when the chosen wallpaper changes.
            showWallpaper();
        }
    };

    /**
     * The chosen wallpaper (settings' theme, a built-in picture or an own photo) is the screen's
     * background; loadWallpaper gives null while the one shown is still the chosen one.
     */
    private void showWallpaper() {
        // android.R.id.content is the root of the activity's content, so the wallpaper fills the
        // whole screen behind the layout.
        View screen = findViewById(android.R.id.content);
        Drawable wallpaper = AppSettings.getInstance(this).loadWallpaper(screen, false);
        if (wallpaper != null) {
            screen.setBackground(wallpaper);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity.
     * SINGLE_TOP delivers it to onNewIntent when this screen is already on top. A null open leaves
     * the extra out, and handleIntent then only checks for the fortune extra.
     */
    private static Intent create(Context context, String src, String open) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_SRC, src);
        if (open != null) {
            intent.putExtra(EXTRA_OPEN, open);
        }
        return intent;
    }

    /**
     * Carries no open extra, so the screen comes up as it was left.
     */
    public static Intent createIntent(Context context, String src) {
        return create(context, src, null);
    }

    public static Intent createDefaultIntent(Context context, String src) {
        return create(context, src, OPEN_CLOCK_TAB);
    }

    public static Intent createClockTabIntent(Context context, String src) {
        return create(context, src, OPEN_CLOCK_TAB);
    }

    /**
     * Opens the editor of a new alarm; the src is the editor's mode tag.
     */
    public static Intent createAutoTabIntent(Context context, String src) {
        return create(context, src, OPEN_ADD_ALARM);
    }

    public static Intent createFunctionIntent(Context context, String src) {
        return create(context, src, OPEN_TIMER);
    }

    public static Intent createSecondaryIntent(Context context, String src) {
        return create(context, src, OPEN_STOPWATCH);
    }

    /**
     * Closes any clock screen and selects the calendar tab.
     */
    public static Intent createCalendarTabIntent(Context context, String src, int dayOffset) {
        return create(context, src, OPEN_CALENDAR_TAB);
    }

    /**
     * Opens the editor on a new alarm of the given type, time and texts.
     */
    public static Intent createAlarmIntent(Context context, String modeTag, String label,
            String description, long startMillis, int alarmType, int remindMode) {
        // handleIntent and createAlarmGroup read these extras back under the same keys.
        return create(context, modeTag, OPEN_ALARM)
                .putExtra("label", label)
                .putExtra("description", description)
                .putExtra("start", startMillis)
                .putExtra("alarm_type", alarmType)
                .putExtra("remind_mode", remindMode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = findViewById(R.id.main_view_pager);
        tabLayout = findViewById(R.id.main_tab_layout);
        processingLayout = findViewById(R.id.main_processing);
        // The tabs are built before handleIntent runs, because its cases select tabs by type.
        setupTabs();
        showWallpaper();
        registerReceiver(screenReceiver, screenFilter());
        registerReceiver(wallpaperReceiver, new IntentFilter("action_refresh_background"));
        EventBus.register(this);
        handleIntent(getIntent());
        // Runs only on a fresh start. After a recreation, such as a rotation, the check-in, the
        // permission dialog and the upgrade check are not repeated.
        if (savedInstanceState == null) {
            CheckInController.showOnStart(this);
            showPermissionDialogOnce();
            checkUpgrade();
        }
    }

    /**
     * Asks the config host for the latest version once as the screen starts, and offers it when
     * it is above this app's.
     */
    private void checkUpgrade() {
        ApiClient.create(ConfigService.class).upgrade(new EmptyRequest())
                .compose(new SchedulerTransformer<UpgradeResult>())
                .subscribe(new DefaultObserver<UpgradeResult>() {
                    @Override
                    public void onSuccess(UpgradeResult result) {
                        // The response can arrive while the activity is closing. In that case no
                        // dialog is shown.
                        if (!isFinishing() && result.versionCode > AppApplication.getAppVersion()) {
                            VersionUpgradeDialogFragment.show(getSupportFragmentManager(), result);
                        }
                    }
                });
    }

    /**
     * A new user is asked once to turn on the alarm permissions that are still off.
     */
    private void showPermissionDialogOnce() {
        AppPreferences prefs = AppPreferences.getInstance();
        // When everything is granted, the method returns without storing the key. A later start
        // that finds a permission off still shows the dialog once.
        if (prefs.getBoolean(KEY_PERMISSION_DIALOG_SHOWN, false) || PermissionUtil.isAllGranted()) {
            return;
        }
        // The key is stored before the dialog opens, so the dialog counts as shown even if it is
        // dismissed at once.
        prefs.putBoolean(KEY_PERMISSION_DIALOG_SHOWN, true);
        PermissionDialogFragment.show(getSupportFragmentManager());
    }

    private static IntentFilter screenFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        return filter;
    }

    private void setupTabs() {
        // Clearing first means a second call does not add the tabs twice.
        tabs.clear();
        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the FragmentManager brings back the old page fragments under these
        // ids. New instances are made below, so the old ones are removed synchronously before the
        // adapter adds the new ones.
        for (int pageId : PAGE_IDS) {
            Fragment restored = fm.findFragmentById(pageId);
            if (restored != null) {
                fm.beginTransaction().remove(restored).commitNowAllowingStateLoss();
            }
        }
        tabs.add(new TabEntry(new TabItem(TAB_ALARM, R.drawable.tab_icon_selected,
                R.drawable.tab_icon_unselected, R.string.tab_alarm), new AlarmMainFragment()));
        tabs.add(new TabEntry(new TabItem(TAB_CALENDAR, R.drawable.tab_icon_selected,
                R.drawable.tab_icon_unselected, R.string.tab_calendar), new AlarmCalendarFragment()));
        // When the config turns this tab off there are four tabs, and the wallet and my tabs move
        // down one position.
        if (ConfigController.getInstance().isThirdTabEnabled()) {
            tabs.add(new TabEntry(new TabItem(TAB_WALK, R.drawable.tab_icon_selected,
                    R.drawable.tab_icon_unselected, R.string.tab_walk), new MainWalkFragment()));
        }
        tabs.add(new TabEntry(new TabItem(TAB_WALLET, R.drawable.tab_icon_selected,
                R.drawable.tab_icon_unselected, R.string.tab_wallet), new WalletFragment()));
        tabs.add(new TabEntry(new TabItem(TAB_MY, R.drawable.tab_icon_selected,
                R.drawable.tab_icon_unselected, R.string.tab_my), new MyFragment()));
        // A limit equal to the tab count keeps every page alive, so the pager does not destroy and
        // rebuild pages as the user moves between tabs.
        viewPager.setOffscreenPageLimit(tabs.size());
        // Each page is a frame that holds its tab's fragment, so the fragments are laid out in a
        // FrameLayout, as their views expect.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page is its own key, because instantiateItem returns the FrameLayout
                // itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(MainActivity.this);
                // The fragment transaction finds its container by this id, so the frame gets its
                // id and is added to the pager before the add is committed.
                page.setId(PAGE_IDS[position]);
                container.addView(page);
                Fragment fragment = tabs.get(position).fragment;
                // When a page is built again, a fragment that is still added is not added a second
                // time, since adding it twice would throw.
                if (!fragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().add(page.getId(), fragment)
                            .commitAllowingStateLoss();
                }
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position,
                    @NonNull Object object) {
                // Only the frame is removed; the fragment stays added to the FragmentManager.
                container.removeView((View) object);
            }
        });
        tabLayout.setOnMainTabListener(this);
        tabLayout.setup(viewPager, tabs);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later calls to getIntent return this intent rather than the one that created the
        // activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Coins just taken for dismissing an alarm (RemindCoinsObtainDialogFragment): today's
        // fortune shows them.
        if (intent != null && intent.hasExtra(EXTRA_INCREASE_COUNT)) {
            TodayFortuneDialogFragment.show(getSupportFragmentManager(),
                    intent.getIntExtra(EXTRA_INCREASE_COUNT, 0));
            // Removed so that later reads of this same intent object no longer show the fortune.
            intent.removeExtra(EXTRA_INCREASE_COUNT);
        }
        // The intent can be null; in that case nothing is opened.
        String open = intent == null ? null : intent.getStringExtra(EXTRA_OPEN);
        if (open == null) {
            return;
        }
        String src = intent.getStringExtra(EXTRA_SRC);
        switch (open) {
            case OPEN_CLOCK_TAB:
                // Closes any clock screen and the ringtone selector so that the chosen tab is
                // visible.
                showDefaultMainFragment(null);
                tabLayout.setTabByType(TAB_ALARM);
                break;
            case OPEN_CALENDAR_TAB:
                showDefaultMainFragment(null);
                tabLayout.setTabByType(TAB_CALENDAR);
                break;
            case OPEN_TIMER:
                // 1 selects the timer and 2 the stopwatch, as showFunctionFragment takes them.
                showFunctionFragment(1, true);
                break;
            case OPEN_STOPWATCH:
                showFunctionFragment(2, true);
                break;
            case OPEN_ADD_ALARM:
                // Mode 12 opens a new custom alarm, with the intent's src passed on as the source
                // tag.
                showEditFragment(true, BaseBean.createAlarmGroup(this, AlarmType.CUSTOM), 12, src);
                break;
            case OPEN_ALARM:
                // Mode 12 as well, but the alarm group is built from the intent's extras.
                showEditFragment(true, createAlarmGroup(intent), 12, src);
                break;
            default:
                break;
        }
    }

    private AlarmGroup createAlarmGroup(Intent intent) {
        // Without an alarm_type extra, the alarm falls back to the custom type.
        AlarmType type = AlarmType.produceAlarmType(intent.getIntExtra("alarm_type",
                AlarmType.CUSTOM.getTypeValue()));
        AlarmGroup group = BaseBean.createAlarmGroup(this, type);
        Calendar start = Calendar.getInstance();
        // Without a start extra, the alarm takes the current moment.
        start.setTimeInMillis(intent.getLongExtra("start", start.getTimeInMillis()));
        // Every alarm in the group gets the same label, description, remind mode and time.
        for (Alarm alarm : group.alarms) {
            alarm.bean.setLabel(intent.getStringExtra("label"));
            alarm.bean.setDescription(intent.getStringExtra("description"));
            alarm.bean.setRemindeMode(intent.getIntExtra("remind_mode", 0));
            alarm.bean.setYear(start.get(Calendar.YEAR));
            // Calendar.MONTH counts from zero, so March comes back as 2 and is stored as 3.
            alarm.bean.setMonth(start.get(Calendar.MONTH) + 1);
            alarm.bean.setDayOfMonth(start.get(Calendar.DAY_OF_MONTH));
            alarm.bean.setHourOfDay(start.get(Calendar.HOUR_OF_DAY));
            alarm.bean.setMinute(start.get(Calendar.MINUTE));
        }
        return group;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // This registration pairs with the unregister call in onPause, so each resume adds exactly
        // one registration.
        registerReceiver(timerReceiver, new IntentFilter("action_show_timer_dialog"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        unregisterReceiver(timerReceiver);
    }

    @Override
    protected void onDestroy() {
        // Undoes the two registrations made in onCreate, along with the EventBus subscription.
        unregisterReceiver(screenReceiver);
        unregisterReceiver(wallpaperReceiver);
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onTabSelected(View view, int tabIndex, int tabType) {
        // As under a fragment pager, each tab's fragment hears whether it is the one shown; a
        // page loads its data when first shown (AppBaseFragment.onLazyLoad).
        for (int i = 0; i < tabs.size(); i++) {
            // Only the fragment at tabIndex gets true; every other tab fragment gets false.
            tabs.get(i).fragment.setUserVisibleHint(i == tabIndex);
        }
    }

    @Override
    public void onTabClick(View view, int tabIndex, int tabType) {
        // Clicking any tab, even the one already shown, closes the clock screen and the ringtone
        // selector.
        showDefaultMainFragment(null);
    }

    public void goToWalletTab() {
        showDefaultMainFragment(null);
        tabLayout.setTabByType(TAB_WALLET);
    }

    /**
     * The tasks are listed in the wallet tab, so this just goes there.
     */
    public void switchToTaskTab() {
        goToWalletTab();
    }

    /** 100: the withdraw page's "make more money" closed it; the wallet's tasks make it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(EventMessage event) {
        // Other event codes are ignored here.
        if (event.getCode() == 100) {
            switchToTaskTab();
        }
    }

    /**
     * Starts a task of the wallet's list: the walk tab for step syncing, the web page of a reading
     * task, or the reward video of a video or download task. A task already done only says so.
     */
    public void openTask(TaskBean task, boolean available) {
        if (task == null) {
            return;
        }
        if (!available) {
            ToastUtil.show(R.string.task_complete_limit_tips);
            return;
        }
        // A null task type becomes an empty string, which ends up in the video branch.
        String type = task.taskType == null ? "" : task.taskType;
        if ("SYNC_PACE".equals(type)) {
            tabLayout.setTabByType(TAB_WALK);
            // Code 102 is posted after the walk tab has been selected.
            EventBus.post(new EventMessage(102));
        } else if (type.startsWith("H5_")) {
            WebActivity.start(this, task.intent, type);
        } else {
            showVideoAd(task, true);
        }
    }

    /**
     * Shows the task's reward video; once it was watched the task goes one step on
     * (process_task_complete), its reward is credited and the result dialog shows.
     */
    public void showVideoAd(final TaskBean task, boolean available) {
        if (task == null || !available) {
            return;
        }
        // The request carries a single ad id, the reward id of the limited-task slot.
        AdRequest request = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{AdConstant.AdId.REWARD_LIMIT_TASK_CPD.getTTAdId()})
                .build();
        AdManager.getInstance().loadRewardVideoAd(this, request, new RewardAdListener() {
            @Override
            public void onAdLoaded(RewardAd ad) {
                ad.show(MainActivity.this, new RewardAdCallback() {
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Without a verified reward, no server call is made.
                        if (rewardVerify) {
                            completeTask(task);
                        }
                    }
                });
            }
        });
    }

    private void completeTask(final TaskBean task) {
        ApiClient.getApi().processTaskComplete(new ProcessTaskRequest(task.taskId, task.taskType))
                .compose(new SchedulerTransformer<ProcessTaskCompleteResult>())
                .subscribe(new DefaultObserver<ProcessTaskCompleteResult>() {
                    @Override
                    public void onSuccess(final ProcessTaskCompleteResult complete) {
                        // Updates the caller's task object in place so that any list holding it
                        // sees the new progress. Code 5 is then posted.
                        task.taskProcess = complete.taskProcess;
                        EventBus.post(new EventMessage(5));
                        // An empty rewardOid means there is nothing to claim, so no dialog is
                        // shown.
                        if (TextUtils.isEmpty(complete.rewardOid)) {
                            return;
                        }
                        CoinTaskController.getInstance().claimReward(complete.rewardOid, new Consumer<CoinTaskResult>() {
                            @Override
                            public void accept(CoinTaskResult reward) {
                                // The claim can finish while the activity is closing. In that case
                                // no dialog is shown.
                                if (isFinishing()) {
                                    return;
                                }
                                // Download tasks show their own result dialog; every other type
                                // shows the video one.
                                if ("CPD_DOWNLOAD_TASK".equals(task.taskType)) {
                                    TaskDownloadCompleteRetDialogFragment.show(getSupportFragmentManager(), task, complete, reward);
                                } else {
                                    TaskVideoCompleteResultDialogFragment.show(getSupportFragmentManager(), task, complete, reward);
                                }
                            }
                        });
                    }
                });
    }

    private void showClockFragment(Fragment fragment) {
        // The field is set before replace swaps out whatever the container held. This keeps at
        // most one clock screen, and clockFragment always points at it.
        clockFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Opens the alarm editor over the tabs: mode 12 a new alarm, 13 one from the list, 14 one from
     * the calendar.
     */
    public void showEditFragment(boolean animate, AlarmGroup group, int mode, String sourceTag) {
        if (group == null) {
            return;
        }
        // The editor opens on the group's first alarm (index 0) with the given mode and source
        // tag.
        showClockFragment(EditAlarmFragment.newInstance(group.getAlarmType(), group, 0, mode,
                sourceTag));
    }

    public void startEditAlarm(boolean animate, AlarmGroup group, int mode, String sourceTag) {
        showEditFragment(animate, group, mode, sourceTag);
    }

    /**
     * 1 opens the timer, 2 the stopwatch.
     */
    public void showFunctionFragment(int function, boolean animate) {
        showClockFragment(TimerStopwatchFragment.newInstance(function));
    }

    /**
     * The list and calendar modes show their tabs, the timer and stopwatch modes their screen.
     */
    public void updateClockFragmentMode(int mode) {
        // Modes that are not one of these four change nothing.
        if (mode == AlarmListFragment.MODE_LIST) {
            showDefaultMainFragment(null);
            tabLayout.setTabByType(TAB_ALARM);
        } else if (mode == AlarmListFragment.MODE_CALENDAR) {
            showDefaultMainFragment(null);
            tabLayout.setTabByType(TAB_CALENDAR);
        } else if (mode == AlarmListFragment.MODE_TIMER) {
            showFunctionFragment(1, true);
        } else if (mode == AlarmListFragment.MODE_STOPWATCH) {
            showFunctionFragment(2, true);
        }
    }

    /**
     * True while a clock screen covers the tabs.
     */
    public boolean isClockFragmentCollapsed() {
        return clockFragment != null;
    }

    /**
     * Closes the clock screen and the ringtone selector, back to the tabs.
     */
    public void showDefaultMainFragment(Bundle args) {
        // The ringtone selector is hidden first, so that neither it nor the clock screen stays
        // over the tabs.
        showRingtoneFragment(true, null);
        if (clockFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(clockFragment)
                    .commitAllowingStateLoss();
            // Cleared after removal, so onBackPressed and isClockFragmentCollapsed both see the
            // tabs.
            clockFragment = null;
        }
    }

    public void goBack() {
        showDefaultMainFragment(null);
    }

    /**
     * Shows the given ringtone selector over everything, or hides it.
     */
    public void showRingtoneFragment(boolean hide, View root) {
        FragmentManager fm = getSupportFragmentManager();
        if (hide) {
            // Nothing is removed when the selector is not shown.
            if (ringtoneFragment.isAdded()) {
                fm.beginTransaction().remove(ringtoneFragment).commitAllowingStateLoss();
            }
            return;
        }
        ((ViewFragment) ringtoneFragment).content = root;
        // An added selector is removed synchronously, so the add below never meets an
        // already-added fragment, which would throw. Re-adding builds the view again from content.
        if (ringtoneFragment.isAdded()) {
            fm.beginTransaction().remove(ringtoneFragment).commitNowAllowingStateLoss();
        }
        fm.beginTransaction().add(R.id.main_ringtone_container, ringtoneFragment)
                .commitAllowingStateLoss();
    }

    public void setProcessingVisibility(int visibility) {
        processingLayout.setVisibility(visibility);
    }

    public void refreshAlarmController() {
        AlarmListController controller = AlarmListController.getInstance();
        // Reloads the alarm list under the filter already in use.
        controller.reload(controller.getCurrentFilter(), true);
    }

    @Override
    public void onBackPressed() {
        // The back key handles one layer per press, in order: the selector, then the clock screen,
        // then the current tab, and finally the default back action.
        if (ringtoneFragment.isAdded()) {
            showRingtoneFragment(true, null);
        } else if (clockFragment instanceof EditAlarmFragment) {
            // The editor asks before unsaved changes are dropped, as its own back button does.
            ((EditAlarmFragment) clockFragment).closeEdit(true, true);
        } else if (clockFragment != null) {
            showDefaultMainFragment(null);
        } else {
            // The pager's current item indexes tabs, since both follow the order set in setupTabs.
            Fragment current = tabs.get(viewPager.getCurrentItem()).fragment;
            // The alarm tab closes its detail or its menu first, and asks for a second press.
            if (!(current instanceof AlarmMainFragment) || !((AlarmMainFragment) current).onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // The superclass handles the result before the calendar-specific check below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is PermissionManager's calendar request.
        if (requestCode != 0) {
            return;
        }
        // An empty result array is what Android delivers when the request was interrupted, so it
        // is treated like a denial.
        if (grantResults.length == 0) {
            setProcessingVisibility(View.GONE);
            return;
        }
        for (int result : grantResults) {
            // A single denied permission is enough to stop here.
            if (result == PackageManager.PERMISSION_DENIED) {
                setProcessingVisibility(View.GONE);
                return;
            }
        }
        // Only when every permission is granted does the calendar account get refreshed, followed
        // by the alarm registry.
        CalendarManager.getInstance().refreshAccountName(getApplicationContext());
        AlarmRegistry.getInstance().refresh(getApplicationContext(), true);
    }
}
