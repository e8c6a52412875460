/*
 * Runs the alarm home screen: it inflates one root view and keeps it, loads alarm groups through a
 * loader into the main container, and handles clicks, the back key and dispatcher messages.
 * onLoadFinished may insert an overlay-permission card into the loaded list before handing the
 * list to the container. The hour format and the calendar are reloaded only on the first resume
 * after a pause, and dispatcher messages for time, format and zone changes update them in place.
 * The floating add button slides off screen and back through two animators that are built on first
 * use and driven by the scroll listener, with buttonRaised recording the state last requested.
 */
package com.fc.clock.ui.edit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleImageView;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.alarm.AlarmListLoader;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.app.DataListener;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.controller.PromptCounter;
import com.fc.clock.event.ActionDispatcher;
import com.fc.clock.event.HeaderRemoveEvent;
import com.fc.clock.prefs.AppPreferences;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.theme.settings.ThemeConfig;
import com.fc.clock.theme.settings.ThemeStyle;
import com.fc.clock.ui.BedsideActivity;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.activity.PermissionGuideActivity;
import com.fc.clock.ui.RateDialogHelper;
import com.fc.clock.ui.SettingActivity;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.AutoStartUtils;
import com.fc.clock.utils.ClickThrottle;
import com.fc.clock.utils.DialogHelper;
import com.fc.clock.utils.DrawableLoader;
import com.fc.clock.utils.HideOnScrollListener;
import com.fc.clock.utils.PermissionUtils;
import com.fc.clock.utils.SystemBarUtils;
import com.fc.clock.widget.AlarmAddFullLayout;
import com.fc.clock.widget.AlarmDetailLayout;
import com.fc.clock.widget.AlarmMainContainer;
import com.fc.clock.widget.AlarmMainView;
import com.fc.clock.widget.AlarmTipBar;
import com.fc.clock.widget.AlarmTitleBar;
import com.fc.clock.widget.TitleContainer;
import com.fc.clock.widget.dialog.CommonDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 闹钟主界面
 */
public class AlarmMainFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<List<AlarmGroup>>, View.OnClickListener, ActionDispatcher.MessageListener, AlarmAddFullLayout.AddMenuListener {

    /**
     * Inflated only once and reused: onCreateView builds and initializes views only while this is
     * null, so views, listeners and the dispatcher registration outlive each fragment view.
     */
    private View rootView;

    private LayoutInflater inflater;

    /**
     * Declared as the container type but cast to AlarmMainView in several methods, so the view
     * under alarm_main_view must be an AlarmMainView or those casts throw ClassCastException.
     */
    private AlarmMainContainer mainView;
    public View tipLayout;
    public TextView nextAlarmTime;
    public TextView nextAlarmTip;
    public AlarmTitleBar titleBar;
    public AlarmTipBar tipBar;
    private RippleImageView moreButton;


    private RippleImageView gifboxButton;

    private TitleContainer titleContainer;
    private AlarmDetailLayout detailLayout;
    private int titleBarHeight;
    private AlarmAddFullLayout addFullLayout;
    private View mainLayout;
    private int themeColor, lineColor;
    private float linePercent = 0.5f;
    /**
     * -1 means no selection. setSelectedAlarmId ignores -1, so a selection can't be cleared
     * through it, and initViews resets the field to -1.
     */
    private int selectedAlarmId = -1;

    private boolean pendingBedside = false;

    /**
     * Time of the last back press that showed the exit toast, or -1 before any such press.
     * onBackPressed measures a 3000 ms window from it.
     */
    private long lastBackPressTime = -1;

    private RippleImageView addButton;
    /**
     * Navigation bar height in pixels. It is read only in initViews, to decide whether to pin the
     * add button above the bottom of the screen.
     */
    private int topMarginPx;
    /**
     * True while the add button was last shown and false after hideAddButton. It starts true
     * because the button starts on screen, and both methods check it so that repeated scroll
     * callbacks don't restart an animation.
     */
    private boolean buttonRaised = true;
    /**
     * Built on first use and reused. Each one cancels the other before it starts, so only one of
     * them moves the button at a time.
     */
    private Animator showAnimator, hideAnimator;

    /**
     * Stores any id other than -1; the inner check only skips writing a value that is already
     * stored.
     */
    public void setSelectedAlarmId(int id) {
        if (id == -1) { // 必须给个有效的Id
            return;
        }

        if (selectedAlarmId != id) {
            selectedAlarmId = id;
        }
    }

    /**
     * Returned by getListener. Its onHide and onShow callbacks slide the floating add button out
     * and back.
     */
    private HideOnScrollListener listener = new HideOnScrollListener() {
        @Override
        public void onHide() {
            hideAddButton();
        }

        @Override
        public void onShow() {
            showAddButton();
        }
    };

    /**
     * Issued by the dispatcher in initViews and reported back through getMessageHandlerId.
     */
    private long messageHandlerId;
    /**
     * Null until the first resume. It is recreated on each resume after a pause, and replaced for
     * a new zone by message 3.
     */
    private Calendar calendar;

    /**
     * Loader id 0 is started in initMainView. The arguments are ignored and each call builds a new
     * AlarmListLoader.
     */
    @Override
    public Loader<List<AlarmGroup>> onCreateLoader(int i, Bundle bundle) {
        return new AlarmListLoader(getContext());
    }

    /**
     * The loaded list is changed in place before it is stored, so the main view and alarms both
     * see any permission card that was added.
     */
    @Override
    public void onLoadFinished(Loader<List<AlarmGroup>> listLoader, List<AlarmGroup> alarms) {

        // 如果未开启悬浮窗，则添加到闹钟列表后
        if (PermissionUtils.needsOverlayPermission(getContext())) {
            if (alarms != null && alarms.size() > 0) {
                AlarmGroup permissionGroup = new AlarmGroup(true);
                // With two or more alarms the card becomes the third item. Otherwise there is
                // exactly one alarm, size - 1 is 0, and the card goes first, ahead of that alarm.
                if (alarms.size() >= 2) {
                    alarms.add(2, permissionGroup);
                } else{
                    alarms.add(alarms.size() - 1, permissionGroup);
                }
            } else if (alarms != null) {
                alarms.add(new AlarmGroup(true));
            }
            // Logged on every load while the permission is missing, including when the list was
            // null.
            Analytics.logEvent("main_page", "show", "float_permission_card");
        }

        this.alarms = alarms;
        if (mainView != null) {
            mainView.setAlarms(alarms);
        }

        // Scheduled after setAlarms, so the add view refresh follows the new list.
        if (mainView != null) {
            ((AlarmMainView) mainView).scheduleAddViewRefresh();
        }

    }

    /**
     * Left empty, so the last list stays in alarms and in the main view.
     */
    @Override
    public void onLoaderReset(Loader<List<AlarmGroup>> listLoader) {

    }

    /**
     * The latest loader result, including any permission card. Only onLoadFinished writes it.
     */
    private List<AlarmGroup> alarms;
    /**
     * Reloaded from the system format on a resume that follows a pause, and on dispatcher message
     * 2.
     */
    private boolean is24Hour = true;

    /**
     * titleBarHeight is re-read on every call, but inflation, initViews and the first theme pass
     * run only for the first view. Later calls return the same rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.alarm_title_bar_height);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.alarm_main_layout, container, false);
            initViews();
            applyTheme(ThemeManager.getInstance().getCurrentResources(), 0);
        }
        return rootView;
    }

    /**
     * Finds and wires the views, places the title and tip bars below the status bar, builds the
     * main view (which starts the loader), and registers with the dispatcher. This runs once per
     * fragment because rootView is kept.
     */
    private void initViews() {
        topMarginPx = SystemBarUtils.getNavigationBarHeight(getActivity());
        boolean supported = ThemeManager.getInstance().isSupported();
        mainLayout = rootView.findViewById(R.id.mainLayout);
        addButton = (RippleImageView) rootView.findViewById(R.id.btn_add_alarm);
        addButton.setOnClickListener(this);


        addButton.setMask(R.drawable.floating_icon_bg);

        // With a navigation bar, the first layout pass pins the add button 20 dp above the screen
        // bottom using its measured height. For example, a 1920 px screen, a 168 px button and 20
        // dp = 60 px give y = 1692. The listener then removes itself, so later layouts keep the y
        // set by the animators.
        if (topMarginPx > 0) {
            addButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight,
                                           int oldBottom) {
                    addButton.setY(DisplayUtils.getScreenHeight() - addButton.getHeight() - DisplayUtils.dp2px(20F));
                    addButton.removeOnLayoutChangeListener(this);
                }
            });
        }

        titleBar = (AlarmTitleBar) rootView.findViewById(R.id.alarm_title_bar);
        tipBar = (AlarmTipBar) rootView.findViewById(R.id.top_alarm_tip_layout);
        moreButton = (RippleImageView) rootView.findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        // The more icon and the layout around it share this click handler, which opens the add
        // menu.
        rootView.findViewById(R.id.rl_more).setOnClickListener(this);

        gifboxButton = (RippleImageView) rootView.findViewById(R.id.iv_gifbox_rl);
        rootView.findViewById(R.id.rl_gifbox).setOnClickListener(this);

        gifboxButton.setOnClickListener(this);
        // The tip bar background animation is enabled only when the theme manager reports support.
        tipBar.setNeedBackgroundAnim(supported);
        tipLayout = rootView.findViewById(R.id.top_tip_alarm_layout);
        nextAlarmTime = (TextView) rootView.findViewById(R.id.top_nextAlarm_time);
        nextAlarmTip = (TextView) rootView.findViewById(R.id.top_nextAlarm_tip);
        detailLayout = (AlarmDetailLayout) rootView.findViewById(R.id.alarm_detail_layout);
        titleContainer = (TitleContainer) rootView.findViewById(R.id.title_container);
        titleContainer.setLinePercent(0.33f);
        titleContainer.setLineBottomPadding(getResources()
                .getDimensionPixelSize(R.dimen.tab_base_line_padding));
        initMainView();
        addFullLayout = (AlarmAddFullLayout) rootView.findViewById(R.id.alarm_add_full_layout);

        addFullLayout.setAddMenu(this);

        int statusBarHeight = SystemBarUtils.getStatusBarHeightIfVisible();
        int navigationBarHeight = SystemBarUtils.getNavigationBarHeight(getActivity());
        // Runs before the first layout, so the layout params edited in place are picked up without
        // a new call to setLayoutParams.
        applyTopMargin(statusBarHeight, navigationBarHeight);

        // Any selection set before the views were built is dropped.
        if (selectedAlarmId != -1) {
            selectedAlarmId = -1;
        }

        // The handler id is taken before addListener, so it is already set when the listener is
        // registered. onDestroy removes the listener.
        messageHandlerId = ActionDispatcher.getInstance().nextHandlerId();
        ActionDispatcher.getInstance().addListener(this);
    }

    /**
     * A null config does nothing. Otherwise the restyle is posted to rootView and runs on the UI
     * thread after postDelayed ms: 0 on the first build and 1150 for a theme-change message. It
     * needs the views that initViews found.
     */
    private void applyTheme(final ThemeConfig themeConfig, long postDelayed) {
        if (themeConfig == null) {
            return;
        }

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final String oldTheme = themeConfig.getName();
                final ThemeStyle style = themeConfig.getConfig();
                themeColor = style.themeColor;
                // Only the more icon is loaded with a default resource (icon_more). The tip bar
                // and add button drawables are loaded without one.
                moreButton.setImageDrawable(DrawableLoader.getInstance().loadDrawableOrDefault(oldTheme, style.moreIcon, R.drawable.icon_more));
                moreButton.getEffect().setColor(themeColor);
                lineColor = style.lineColor;
                linePercent = style.linePercent;
                int textColor = style.textColor;
                nextAlarmTime.setTextColor(textColor);
                nextAlarmTip.setTextColor(textColor);
                titleContainer.setLineColor(lineColor);
                tipBar.setBackgroundDrawable(DrawableLoader.getInstance().loadDrawable(oldTheme, style.tipBarBackground));
                // The container is restyled only when it is an AlarmMainView. The add menu and the
                // add button are restyled in every case.
                if (mainView != null && mainView instanceof AlarmMainView) {
                    ((AlarmMainView) mainView).applyTheme(themeConfig, 0);
                }
                addFullLayout.applyTheme(themeConfig);
                addButton.setBackgroundDrawable(DrawableLoader.getInstance().loadDrawable(
                        oldTheme, style.floatingButton.background));
                addButton.setImageDrawable(DrawableLoader.getInstance().loadDrawable(oldTheme, style.addIcon));
                addButton.getEffect().setColor(themeColor);
            }
        }, postDelayed);
    }

    /**
     * Pushes the title bar and the add menu below the status bar, and makes the tip bar as tall as
     * two title bars plus the status bar. For example, a 72 px status bar and a 144 px title bar
     * give a tip bar of 144 * 2 + 72 = 360 px.
     */
    private void applyTopMargin(int statusBarHeight, int navigationBarHeight) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleBar
                .getLayoutParams();
        params.topMargin = statusBarHeight;
        addFullLayout.setPadding(0, statusBarHeight, 0, 0);
        params = (FrameLayout.LayoutParams) tipBar.getLayoutParams();
        params.height = titleBarHeight * 2 + statusBarHeight;
    }

    /**
     * Only the first call finds the container, passes it this fragment, initializes it, starts
     * loader 0 (whose results reach onLoadFinished) and registers it with AlarmRegistry when it is
     * a DataListener. Every call then refreshes it.
     */
    private View initMainView() {
        if (mainView == null) {
            mainView = (AlarmMainContainer) rootView.findViewById(R.id.alarm_main_view);
            mainView.setFragment(this);
            mainView.init();
            getLoaderManager().initLoader(0, null, this);
            if (mainView instanceof DataListener) {
                AlarmRegistry.getInstance().addListener((DataListener) mainView);
            }
        }
        mainView.refresh();

        return (View) mainView;
    }

    /**
     * paused starts true, so the first onResume() always creates calendar. After that, is24Hour and
     * calendar are only re-read when onPause() has set paused since the last onResume().
     */
    @Override
    public void onResume() {
        super.onResume();

        // shouldShowAutoBootHint records the hint as soon as it returns true, so the dialog
        // appears at most once.
        if (shouldShowAutoBootHint()) {
            showAutoBootHint();
        }

        // Refreshed on every resume, whether or not the fragment was paused.
        if (mainView != null) {
            mainView.refresh();
        }
        if (paused) {
            paused = false;
            is24Hour = AlarmUtils.is24HourFormat(getContext());
            calendar = Calendar.getInstance();
            // Called after paused is cleared, so the guard in updateCalendar lets the new calendar
            // get the current time.
            updateCalendar();

        }

        // pendingBedside is set by onBesideClockClicked. The rate dialog shows on the next onResume() and
        // the flag is cleared, so there is one dialog per click.
        if(pendingBedside) {
            RateDialogHelper.showRateDialogDefault(getContext());
            pendingBedside = false;
        }

    }

    /**
     * Does nothing while paused. Because paused starts true, this also keeps calendar from being
     * touched before onResume() first creates it.
     */
    private void updateCalendar() {
        if (paused) {
            return;
        }
        calendar.setTimeInMillis(System.currentTimeMillis());
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    /**
     * Registers the add view while the fragment is started. onStop unregisters it, so each start
     * is paired with one stop.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (mainView != null) {
            ((AlarmMainView) mainView).registerAddView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mainView != null) {
            ((AlarmMainView) mainView).unregisterAddView();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Sets the gift box preference to clicked each time the activity is created.
        AppPreferences.getInstance().putBoolean("is_gifbox_click", true);

        for (int i = 0; i < 1; i++) {
            initFirstLaunch();
        }

        initDeferred();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // initViews registered once for the fragment's life, as rootView is kept across views.
        ActionDispatcher.getInstance().removeListener(this);

        // Undoes what the first initMainView call set up: the registry listener is removed and
        // then the container is released.
        if (mainView != null) {
            if (mainView instanceof DataListener) {
                AlarmRegistry.getInstance().removeListener((DataListener) mainView);
            }

            mainView.release();
        }

        releaseResources();
    }

    /**
     * Marks the fragment paused so the next onResume() reloads the hour format and the calendar.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mainView != null) {
            mainView.pause();
        }
        if (!paused) {
            paused = true;
        }
    }

    private void initFirstLaunch() {
    }

    private void initDeferred() {
    }


    private void releaseResources() {
    }

    /**
     * Every click first goes through the shared ClickThrottle, and a rejected click does nothing.
     * Two switches then test the same id in turn: the first handles the more button and its
     * layout, the second the add button.
     */
    @Override
    public void onClick(View view) {
        if (!ClickThrottle.getInstance().tryAcquire()) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_more:
            case R.id.rl_more:
                // The menu opens only from INVISIBLE. The more button stays hidden while it is up
                // and is made visible again by onMenuHidden.
                if (addFullLayout.getVisibility() == View.INVISIBLE) {
                    addFullLayout.playEntranceAnimation();
                    moreButton.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }

        // 加号按钮
        switch (view.getId()) {
            // Quick add needs an attached activity. While detached, the click still uses up the
            // throttle but shows nothing.
            case R.id.btn_add_alarm:
                if (getActivity() != null) {
                    DialogHelper.showQuickAddDialog(getActivity());
                }
                break;
            default:
                break;
        }
    }

    public void onDeleteRequested() {
        showDeleteDialog();
    }

    /**
     * Decrements prompt counter slot 0 each time the dialog opens. The positive button saves
     * notification show mode 0 and the negative button saves mode 1. A touch outside the dialog
     * doesn't dismiss it.
     */
    private void showDeleteDialog() {
        PromptCounter.getInstance().decrement(0);
        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(getActivity());
        builder.setTitle(getResources().getString(R.string.dialog_delete_title));
        builder.setMessage(getResources().getString(R.string.dialog_permanent_notifacation_content));
        builder.setPositiveButton(getResources().getString(R.string.dialog_delete_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AppSettings.getInstance(getContext()).setNotificationShowMode(0);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.dialog_delete_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AppSettings.getInstance(getContext()).setNotificationShowMode(1);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        Dialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 返回键
     */
    public boolean onBackPressed() {
        boolean handled = true;
        if (detailLayout.getVisibility() == View.VISIBLE) {
            if (ClickThrottle.getInstance().tryAcquire()) {
                detailLayout.hideThen(null);
            }
        } else if (addFullLayout.getVisibility() == View.VISIBLE) {
            if (ClickThrottle.getInstance().tryAcquire()) {
                addFullLayout.playExitAnimation((Runnable) null);
            }
        } else {
            long currentTime = System.currentTimeMillis();
            if (lastBackPressTime != -1 && currentTime - lastBackPressTime <= 3000) {
                handled = false;
            } else {
                lastBackPressTime = currentTime;
                Toast.makeText(getContext(), getString(R.string.alarm_exit_toase),
                        Toast.LENGTH_LONG).show();
            }
        }

        return handled;
    }

    /**
     * Only onPause sets this (to true) and only onResume clears it (to false).
     */
    private boolean paused = true;

    /**
     * Returns true for codes 1, 2, 3 and 6 and false for any other code.
     */
    @Override
    public boolean handleMessage(Object sender, int message, int arg, Object... params) {
        boolean processed = true;
        switch (message) {
            case 1: // time changed
                updateCalendar();
                break;
            case 2: // 24-hour format changed
                is24Hour = AlarmUtils.is24HourFormat(getContext());
                updateCalendar();
                break;
            case 3: // time zone changed
                // params[0] must be a time-zone id String. The calendar is replaced even while
                // paused; in that case updateCalendar leaves it at the time it was created, and
                // the next resume replaces it with a default-zone calendar.
                calendar = Calendar.getInstance(TimeZone.getTimeZone((String) params[0]));
                updateCalendar();
                break;
            // Only the restyle waits 1150 ms. The add view is reloaded straight away.
            case 6: // theme changed
                applyTheme(ThemeManager.getInstance().getCurrentResources(),
                        1150L);
                if (mainView != null) {
                    ((AlarmMainView) mainView).reloadAddView();
                }
                break;
            default:
                processed = false;
                break;
        }
        return processed;
    }

    @Override
    public long getMessageHandlerId() {
        return messageHandlerId;
    }

    /**
     * Every instance reports message group 1.
     */
    @Override
    public long getMessageGroupId() {
        return 1L;
    }

    /**
     * The clock digits on the header carry the sleep icon: tapping them opens the bedside clock.
     */
    public void onTimeLayoutClick() {
        onBesideClockClicked();
    }

    /**
     * pendingBedside is set even when the host isn't a MainActivity. Prompt counter slot 5 and the
     * bedside start with argument "2" from the application context happen only for a MainActivity
     * host.
     */
    @Override
    public void onBesideClockClicked() {
        FragmentActivity activity = getActivity();
        pendingBedside = true;
        if (activity != null && activity instanceof MainActivity) {
            PromptCounter.getInstance().decrement(5);
            BedsideActivity.start(AppContext.getContext(), "2");
        }
    }

    /**
     * Asks the host to show function fragment 1. Nothing happens unless the host is a
     * MainActivity.
     */
    @Override
    public void onTimerClicked() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).showFunctionFragment(1, true);
        }
    }

    /**
     * Same as the timer, with function fragment 2.
     */
    @Override
    public void onStopwatchClicked() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).showFunctionFragment(2, true);
        }
    }

    /**
     * Counterpart of onClick hiding the more button when the menu opens.
     */
    @Override
    public void onMenuHidden() {
        moreButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSettingClicked() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, SettingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Opens the auto-start settings, then after 200 ms starts the permission guide with type 3.
     * FLAG_ACTIVITY_NEW_TASK is required because that start uses the application context rather
     * than an activity. It also marks the guide as shown and posts HeaderRemoveEvent.
     */
    @Override
    public void onAutoRunClicked() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AutoStartUtils.openAutoStartSettings(activity);
            // 加入自启权限动画示例Activity
            ThreadPool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent animIntent = new Intent(AppContext.getContext(), PermissionGuideActivity.class);
                    animIntent.putExtra("permission_type", 3);
                    animIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getContext().startActivity(animIntent);
                }
            }, 200);
            AlarmMainView.markAutoRunGuideShown();
            EventBus.getDefault().post(new HeaderRemoveEvent());
        }

    }

    /**
     * Makes the more button visible again, as onMenuHidden does.
     */
    @Override
    public void onGifboxClicked() {
        moreButton.setVisibility(View.VISIBLE);
    }


    /**
     * True only when the hint hasn't been recorded yet, the device check passes and the API level
     * is 21 or 22 (LOLLIPOP up to but not including M). It records the hint before returning true,
     * so later calls return false.
     */
    private boolean shouldShowAutoBootHint() {
        boolean shouldShow = false;
        int sdkInt = Build.VERSION.SDK_INT;

        if (!AppSettings.getInstance(getActivity()).isFirstShowAutoboot()
                && AlarmUtils.isSamsungDevice()
                && sdkInt >= Build.VERSION_CODES.LOLLIPOP
                && sdkInt < Build.VERSION_CODES.M) {
            AppSettings.getInstance(getActivity()).setFirstShowAutoboot(true);
            shouldShow = true;
        }

        return shouldShow;
    }

    /**
     * The positive button tries two vendor activities by explicit class name in turn.
     * startActivity throws when an activity is absent, so the next choice is tried, and the last
     * one is the generic security settings action.
     */
    private void showAutoBootHint() {
        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.auto_boot_hint_title);
        builder.setMessage(R.string.auto_boot_hint_msg);
        builder.setPositiveButton(R.string.auto_boot_hint_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    Intent i = new Intent();
                    i.setClassName("com.samsung.memorymanager",
                            "com.samsung.memorymanager.RamActivity");
                    startActivity(i);
                } catch (Exception e1) {
                    try {
                        Intent i = new Intent();
                        i.setClassName("com.samsung.android.sm",
                                "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
                        startActivity(i);
                    } catch (Exception e2) {
                        Intent i = new Intent();
                        i.setAction("android.settings.SECURITY_SETTINGS");
                        startActivity(i);
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.auto_boot_hint_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Forwards to the main view and does nothing before the view exists.
     */
    public void setAddViewState(int state, boolean rightToLeft) {
        if (mainView != null) {
            ((AlarmMainView) mainView).setAddViewState(state, rightToLeft);
        }
    }

    /**
     * Moves y back to 20 dp above the screen bottom over 200 ms, cancelling a running hide first,
     * and does nothing when the button is already raised or not yet built. The target y is fixed
     * when the animator is first built, from the button height at that moment. Ending or
     * cancelling snaps the button to that y.
     */
    public void showAddButton() {
        if (addButton == null) {
            return;
        }

        if (!this.buttonRaised) {
            if (showAnimator == null) {
                showAnimator = ObjectAnimator.ofFloat(addButton, "y",
                        DisplayUtils.getScreenHeight() - DisplayUtils.dp2px(20F)
                                - addButton.getHeight());
                showAnimator.setDuration(200);
                showAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        addButton.setY(DisplayUtils.getScreenHeight() - DisplayUtils.dp2px(20F)
                                - addButton.getHeight());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        addButton.setY(DisplayUtils.getScreenHeight() - DisplayUtils.dp2px(20F)
                                - addButton.getHeight());
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            if (hideAnimator != null) {
                hideAnimator.cancel();
            }

            showAnimator.start();
            buttonRaised = true;
        }
    }

    /**
     * Mirror of showAddButton: it moves y to the screen height, for example 1920 on a 1920 px
     * screen, which puts the top of the button at the bottom edge so the button is fully off
     * screen.
     */
    public void hideAddButton() {
        if (addButton == null) {
            return;
        }

        if (this.buttonRaised) {
            if (hideAnimator == null) {
                hideAnimator = ObjectAnimator.ofFloat(addButton, "y",
                        DisplayUtils.getScreenHeight());
                hideAnimator.setDuration(200);
                hideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        addButton.setY(DisplayUtils.getScreenHeight());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        addButton.setY(DisplayUtils.getScreenHeight());
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

            }
            if (showAnimator != null) {
                showAnimator.cancel();
            }
            hideAnimator.start();
            buttonRaised = false;
        }
    }

    /**
     * The same listener instance is returned on every call.
     */
    public HideOnScrollListener getListener() {
        return listener;
    }




}
