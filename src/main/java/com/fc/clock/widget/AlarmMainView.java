/*
 * Drives the alarm page: an analog clock with digital hour and minute digits, a collapsible app
 * bar, a countdown to the next alarm, and two tabs that switch between the alarm list and an add
 * view. After inflation, setFragment must be called before the alarm list can report scrolls to
 * the fragment. setAlarms creates the adapters on first use, and applyTheme skips the list until
 * then. Data changes arrive through onDataChanged, which either patches the shared alarms list in
 * place or replaces it, then recomputes nextAlarm and the countdown text. Clock time changes, app
 * bar offsets and pager offsets drive digit updates, tilt, fading and the tip bar position.
 * EventBus, registered only while attached, delivers the request to drop the auto-start header.
 */
package com.fc.clock.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmListLoader;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.app.DataListener;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.controller.PromptCounter;
import com.fc.clock.event.HeaderRemoveEvent;
import com.fc.clock.prefs.AppPreferences;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.theme.settings.ThemeConfig;
import com.fc.clock.theme.settings.ThemeStyle;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.activity.PermissionGuideActivity;
import com.fc.clock.ui.ThemeChooseDialog;
import com.fc.clock.ui.adapter.AlarmRecyclerViewAdapter;
import com.fc.clock.ui.edit.AlarmListFragment;
import com.fc.clock.ui.edit.AlarmMainFragment;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.AutoStartUtils;
import com.fc.clock.utils.DrawableLoader;
import com.fc.clock.utils.adapter.HeaderRecyclerAdapter;
import com.fc.clock.listener.ClockAnimationListener;
import com.fc.clock.widget.dialog.CommonDialog;
import com.fc.clock.widget.animation.AlarmItemAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the data listener, the list adapter's action listener and a pager page at once, so the
 * pager, the data source and the list all call back into this one instance and its shared fields.
 */
public class AlarmMainView extends CoordinatorLayout implements DataListener<AlarmGroup>,
        AlarmRecyclerViewAdapter.OnAlarmActionListener, ExpandedViewPagerLayout.PageItem, AlarmMainContainer {

    private CustomClockView analogClock = null;
    private ImageView colonView;

    private AlarmRecyclerViewAdapter alarmAdapter;
    private HeaderRecyclerAdapter headerAdapter;
    private HeaderAutoRun autoRunHeader;
    private RecyclerView alarmList;

    private ClockNumberView hourView;
    private ClockNumberView minuteView;
    private TextView nextAlarmTime;
    private TextView nextAlarmTip;
    private View indexBackground;
    private View timeLayout;
    private ViewGroup bottomTipLayout;
    private AppBarLayout appBarLayout;

    /**
     * Group whose next alarm the countdown shows; null makes refreshNextAlarm show the no_alarm
     * text.
     */
    private AlarmGroup nextAlarm = null;

    /**
     * Private copy of the displayed groups. The adapter is handed this same list, so any in-place
     * edit here must be followed by alarmAdapter.setAlarms and a headerAdapter notify call.
     */
    private List<AlarmGroup> alarms;

    /**
     * Held around the swap of the alarms reference in setData and replaceAlarms.
     */
    private final Object lock = new Object();

    private AlarmMainFragment fragment;

    /**
     * Last app bar offset seen while the bar was within its upper half; turns absolute offsets
     * into scroll deltas for the fragment.
     */
    private int scrollOffset = 0;

    private Dialog helpDialog;
    private boolean helpPending = false;
    private boolean helpChecked = false;

    /**
     * Starts at -1 so the first real fraction is always applied, because the computed fraction is
     * never negative.
     */
    private float lastScrollFraction = -1;

    /**
     * Guards init so the enter animation plays only once per view instance.
     */
    private boolean started = false;
    /**
     * True until the pager reports otherwise; setPageOffset reads it.
     */
    private boolean pageSelected = true;

    private TextView clockTabText;
    private TextView remindTabText;
    private ImageView clockTabIcon;
    private ImageView remindTabIcon;
    private AlarmAddView addView;

    /**
     * Time of the last confirmed single tap on the clock, in milliseconds. Its starting value of 0
     * lets the first tap through.
     */
    private long lastTapTime;
    private GestureDetectorCompat gestureDetector;

    public AlarmMainView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        analogClock = ((CustomClockView) findViewById(R.id.main_analog_clock));
        // When the clock's entry animation ends, the first-time theme dialog is offered only if a
        // fragment is set and resumed, because the dialog needs that fragment's activity.
        analogClock.setOnAnimateFinishListener(new CustomClockView.OnAnimateFinishListener() {
            @Override
            public void onFinish() {
                if (null != fragment && fragment.isResumed()) {
                    ThemeChooseDialog.showFirstTime(fragment.getActivity());
                }
            }
        });

        appBarLayout = ((AppBarLayout) findViewById(R.id.title_layout));

        indexBackground = findViewById(R.id.index_bg_light);

        alarmList = (RecyclerView) findViewById(R.id.alarm_main_list);
        alarmList.setLayoutManager(new LinearLayoutManager(getContext()));
        AlarmItemAnimator itemAnimator = new AlarmItemAnimator();
        // Row moves, such as those in the reorder path of onDataChanged, animate over 500 ms.
        itemAnimator.setMoveDuration(500);
        alarmList.setItemAnimator(itemAnimator);

        addView = (AlarmAddView) findViewById(R.id.alarm_add_view);
        // The add view starts listening and loads its content here. registerAddView repeats this
        // step, and unregisterAddView undoes it.
        addView.registerAndRefresh();
        addView.setVerticalScrollBarEnabled(true);

        clockTabText = (TextView) findViewById(R.id.tv_clock);
        clockTabIcon = (ImageView) findViewById(R.id.iv_clock);
        remindTabText = (TextView) findViewById(R.id.tv_remind);
        remindTabIcon = (ImageView) findViewById(R.id.iv_remind);
        // The two tabs share one area. The chosen list becomes VISIBLE and the other becomes
        // INVISIBLE, which keeps its layout size. The tab labels swap between white and the dimmed
        // 0x80fefefe color.
        findViewById(R.id.ll_tab_clock).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clockTabText.setTextColor(Color.WHITE);
                clockTabIcon.setVisibility(VISIBLE);
                remindTabText.setTextColor(0x80fefefe);
                remindTabIcon.setVisibility(INVISIBLE);
                alarmList.setVisibility(VISIBLE);
                addView.setVisibility(INVISIBLE);
            }
        });
        findViewById(R.id.ll_tab_remind).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clockTabText.setTextColor(0x80fefefe);
                clockTabIcon.setVisibility(INVISIBLE);
                remindTabText.setTextColor(Color.WHITE);
                remindTabIcon.setVisibility(VISIBLE);
                alarmList.setVisibility(INVISIBLE);
                addView.setVisibility(VISIBLE);
            }
        });

        bottomTipLayout = (ViewGroup) findViewById(R.id.bottom_alarm_tip_layout);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fraction of the bar still shown. With a scroll range of 400, offset 0 gives 1,
                // offset -100 gives 0.75 and offset -400 gives 0.
                float tempFraction = ((float) Math.abs(
                        AlarmMainView.this.appBarLayout.getTotalScrollRange() + verticalOffset))
                        / AlarmMainView.this.appBarLayout.getTotalScrollRange();
                onScrollOffset(tempFraction, verticalOffset);
                // Deltas reach the fragment only while the bar has moved at most half its range.
                // For example, going from -50 to -120 reports 70, and moving back reports a
                // negative value.
                if (null != fragment && Math.abs(verticalOffset) <= AlarmMainView.this.appBarLayout
                        .getTotalScrollRange() / 2) {
                    int distance = Math.abs(verticalOffset) - Math.abs(scrollOffset);
                    fragment.getListener().accumulateScroll(distance);
                    // Updated only inside the upper half. After the bar passes halfway, the next
                    // reported delta is measured from the last offset recorded there.
                    scrollOffset = verticalOffset;
                }
            }
        });

        nextAlarmTime = (TextView) findViewById(R.id.nextAlarm_time);
        nextAlarmTip = (TextView) findViewById(R.id.nextAlarm_tip);

        hourView = (ClockNumberView) findViewById(R.id.hour_layout);
        minuteView = (ClockNumberView) findViewById(R.id.minute_layout);
        colonView = (ImageView) findViewById(R.id.colon_view);
        Resources res = getResources();
        // Both digit views get the same pixel size from dimension resources.
        int viewWidth = res.getDimensionPixelSize(R.dimen.time_width_main);
        int viewHeight = res.getDimensionPixelSize(R.dimen.time_height_main);
        hourView.setDigitSize(viewWidth, viewHeight);
        minuteView.setDigitSize(viewWidth, viewHeight);

        timeLayout = findViewById(R.id.time_layout);
        // A tap on the digital time is forwarded to the fragment; nothing happens before
        // setFragment.
        timeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != fragment) {
                    fragment.onTimeLayoutClick();
                }
            }
        });

        // Listener slot 0 on the clock. Each time change reruns refreshTime, which updates the
        // countdown and the digits; tick calls are ignored.
        analogClock.addClockListener(0, new ClockAnimationListener() {
            @Override
            public void onTimeChanged(String timezone) {
                refreshTime();
            }

            @Override
            public void onTick(String timezone) {

            }
        });

        // Every callback returns false, so the detector never consumes a touch. It serves only to
        // deliver onSingleTapConfirmed, which fires once a double tap has been ruled out.
        gestureDetector = new GestureDetectorCompat(getContext(),
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        return false;
                    }
                }
        );
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                long current = System.currentTimeMillis();
                // Taps closer than 1300 ms to the previous confirmed tap do nothing, but they
                // still update lastTapTime. Steady tapping at one-second intervals therefore keeps
                // being suppressed.
                if (current - lastTapTime >= 1300) {
                    // Posted with no delay, so the tip is cleared and the theme is switched after
                    // the current touch dispatch finishes.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            analogClock.setTip(null);
                            dismissThemeTip();
                        }
                    }, 0);
                }
                lastTapTime = current;
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        // Clickable makes the clock accept the whole touch sequence from ACTION_DOWN onward, so
        // the listener and detector see the release even though the detector handlers return
        // false.
        analogClock.setClickable(true);
        analogClock.setEffectEnabled(false);
        analogClock.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // The theme tip appears on the clock while prompt counter 8 allows it; dismissThemeTip
        // lowers that counter.
        if (PromptCounter.getInstance().shouldShow(8)) {
            analogClock.setTip(getResources().getString(R.string.main_layout_theme_tip));
        }

        // Zero delay, but still posted, so it runs after inflation returns. The list part is
        // skipped because no adapter exists yet.
        applyTheme(ThemeManager.getInstance().getCurrentResources(), 0);

        prepareView();
    }

    /**
     * Records the theme tip as used: counter 8 goes down, counter 9 goes up, and the app switches
     * to the next theme. Because it reads fragment's activity, fragment must be set before a tap
     * arrives.
     */
    private void dismissThemeTip() {
        PromptCounter counter = PromptCounter.getInstance();
        counter.decrement(8);
        counter.increment(9);

        ThemeManager.getInstance().switchToNextTheme(fragment.getActivity());
    }

    /**
     * Reapplies theme colors and drawables after delay milliseconds; a null config does nothing.
     * Each drawable is loaded by name from the config's package, with a bundled drawable as the
     * fallback.
     */
    public void applyTheme(final ThemeConfig config, long delay) {
        if (null == config) {
            return;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                ThemeStyle style = config.getConfig();
                String pkgName = config.getName();
                indexBackground.setBackground(DrawableLoader.getInstance()
                        .loadDrawableOrDefault(pkgName, style.backgroundName, R.drawable.index_bg_light));
                nextAlarmTip.setTextColor(style.textColor);
                nextAlarmTime.setTextColor(style.textColor);
                hourView.setColorFilter(style.textColor);
                minuteView.setColorFilter(style.textColor);
                colonView.setColorFilter(style.textColor);
                timeLayout.setBackgroundDrawable(DrawableLoader.getInstance()
                        .loadDrawableOrDefault(pkgName, style.sleepIconName, R.drawable.icon_show_sleep));
                // headerAdapter is created together with alarmAdapter in setAlarms, so one check
                // covers both. The header adapter is notified so every row rebinds with the new
                // colors.
                if (null != alarmAdapter) {
                    alarmAdapter.applyTheme(config);
                    headerAdapter.notifyDataSetChanged();
                }
                // autoRunHeader exists only when setAlarms added the auto-start guide header.
                if (null != autoRunHeader) {
                    autoRunHeader.applyTheme(config);
                }
            }
        }, delay);

    }

    @Override
    public void playEnterAnimation() {
        // One animation instance fades in the tip bar, the bottom tip and the app bar together: a
        // 200 ms wait, then 500 ms from transparent to opaque.
        AlphaAnimation bottomAlphaAnim = new AlphaAnimation(0f, 1.0f);
        bottomAlphaAnim.setDuration(500);
        bottomAlphaAnim.setStartOffset(200);

        if ((null != fragment) && (null != fragment.tipBar)) {
            fragment.tipBar.startAnimation(bottomAlphaAnim);
        }
        if (null != bottomTipLayout) {
            bottomTipLayout.startAnimation(bottomAlphaAnim);
        }
        if (null != analogClock) {
            // The clock plays its own rotation alongside the fades.
            analogClock.animateRotation();
        }
        if (null != appBarLayout) {
            appBarLayout.startAnimation(bottomAlphaAnim);
        }
    }

    // Tilts the clock and fades the header background while the app bar collapses.
    private void onScrollOffset(float offsetFraction, int offset) {
        // An unchanged fraction is skipped, so repeated identical offsets from the app bar cause
        // no redundant updates.
        if (lastScrollFraction == offsetFraction) {
            return;
        }
        lastScrollFraction = offsetFraction;
        if (null != fragment) {
            // The tip bar follows the same fraction: 1 when the bar is fully shown and 0 when it
            // is collapsed.
            fragment.tipBar.setOffestY(offsetFraction);
        }
        float fraction = (1 - offsetFraction);
        // With bounds 0 and 1, clamp only limits the value, so alpha equals offsetFraction limited
        // to 0..1. For example, 0.75 shown gives fraction 0.25 and alpha 0.75, and a fully
        // collapsed bar gives alpha 0.
        float alphaFraction = clamp(fraction, 0f, 1f) * -1 + 1;
        // The app bar offset is zero or negative, so the clock receives a non-negative pixel
        // distance.
        analogClock.updateTiltY(fraction, -offset);
        indexBackground.setAlpha(alphaFraction);
    }

    private float clamp(float x, float min, float max) {
        // Maps x onto min..max as 0..1, then bounds the result. clamp(5, 0, 10) gives 0.5,
        // clamp(-2, 0, 10) gives 0 and clamp(15, 0, 10) gives 1. min must differ from max.
        float value = (x - min) / (max - min);
        if (value < 0) {
            value = 0f;
        } else if (value > 1f) {
            value = 1f;
        }
        return value;
    }

    private void applyAlarmList(List<AlarmGroup> alarms) {

    }

    private void prepareView() {
    }

    private void releaseView() {
    }

    private void showHelpDialog() {
        // Nothing is shown while counter 4 still says show, when counter 7 says stop, or while a
        // help dialog is already open.
        if (PromptCounter.getInstance().shouldShow(4)) {
            return;
        }
        if (!PromptCounter.getInstance().shouldShow(7)
                || helpDialog != null) {
            return;
        }
        // Counter 7 is lowered before the dialog is built, so the dialog counts as shown even if
        // building it fails.
        PromptCounter.getInstance().decrement(7);

        Resources resources = getContext().getResources();
        String warmTitle = resources.getString(R.string.help_warm_title);
        String helpTwo = resources.getString(R.string.about_help_two);
        String helpThree = resources.getString(R.string.about_help_three);
        String helpFour = resources.getString(R.string.about_help_four);
        String helpFive = resources.getString(R.string.about_help_five);

        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(getContext());
        builder.setTitle(getResources().getString(R.string.help_warm_dialog_title));
        // The message is the title line, a blank line, then four numbered lines built from string
        // resources.
        builder.setMessage(warmTitle + "\n\n1. " + helpTwo + "\n2. " + helpThree + "\n3. " + helpFour
                + "\n4. " + helpFive + "\n");
        builder.setPositiveButton(getResources().getString(R.string.help_warm_dialog_ok),
                new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        helpDialog = builder.create();
        // Touching outside the dialog does not dismiss it.
        helpDialog.setCanceledOnTouchOutside(false);
        // Clearing the field on dismiss lets a later call show the dialog again, if counter 7
        // still permits.
        helpDialog.setOnDismissListener(new Dialog.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                helpDialog = null;
            }
        });
        helpDialog.show();
    }

    /**
     * Links the page to its fragment. The fragment's scroll listener is added to the alarm list
     * once per call, and the add view receives the same fragment. Must be called after
     * onFinishInflate, since alarmList and addView are looked up there.
     */
    @Override
    public void setFragment(AlarmMainFragment fragment) {
        this.fragment = fragment;
        alarmList.addOnScrollListener(this.fragment.getListener());
        addView.setFragment(fragment);
    }

    /**
     * Runs on every clock time change. The work is done by the countdown refresh, which also
     * redraws the digits.
     */
    private void refreshTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        refreshNextAlarm();
    }

    private void refreshClock(boolean animate) {
        // Returns early while the digit views are not yet inflated.
        if (hourView == null || minuteView == null) {
            return;
        }
        Calendar time = Calendar.getInstance();
        int hour;
        if (AlarmUtils.is24HourFormat(AppContext.get())) {
            hour = time.get(Calendar.HOUR_OF_DAY);
        } else {
            // In 12-hour mode, Calendar.HOUR runs from 0 to 11, so 0 is shown as 12. 00:30 reads
            // 12:30, and 13:05 reads 1:05 with hour digits 0 and 1.
            if ((hour = time.get(Calendar.HOUR)) == 0) {
                hour = 12;
            }
        }
        int minute = time.get(Calendar.MINUTE);
        // Split into tens and ones: hour 9 gives 0 and 9, and minute 47 gives 4 and 7.
        hourView.setDigits(hour / 10, hour % 10, animate);
        minuteView.setDigits(minute / 10, minute % 10, animate);
    }

    private void refreshNextAlarm() {
        // Chooses the countdown text. no_alarm is used when nextAlarm is null. If the group has no
        // next alarm, the method returns early and leaves the text and digits unchanged.
        Resources resources = getResources();
        String timeText = resources.getString(R.string.no_alarm);
        if (nextAlarm != null) {
            Alarm alarm = nextAlarm.getNextAlarm();
            if (alarm == null) {
                return;
            }
            // This value is formatted as milliseconds remaining until the alarm.
            long diff = alarm.bean.getTriggerTime();
            // Two days or more shows whole days with unit_day. For example, 200,000,000 ms becomes
            // 2 after integer division by 86,400,000.
            if (diff >= 2 * 24 * 60 * 60 * 1000) {
                timeText = String.format(Locale.getDefault(), "%d", diff / (24 * 60 * 60 * 1000));
                timeText += resources.getString(R.string.unit_day);
            } else if (diff >= 24 * 60 * 60 * 1000) {
                timeText = String.format(Locale.getDefault(), "%d", diff / (24 * 60 * 60 * 1000));
                timeText += resources.getString(R.string.unit_day_by_one);
            } else {
                // Under a day, the value is split into hours, minutes and seconds. For example,
                // 3,725,000 ms gives 1, 2 and 5.
                timeText = AlarmUtils.formatTimeWithSeconds((int) (diff / (60 * 60 * 1000)),
                        (int) (diff % (60 * 60 * 1000) / (60 * 1000)),
                        (int) (diff % (60 * 1000) / 1000));
            }
        }
        if (nextAlarmTime != null) {
            nextAlarmTime.setText(timeText);
        }
        // The fragment may hold its own countdown view; both views get the same text.
        if (fragment != null && fragment.nextAlarmTime != null) {
            fragment.nextAlarmTime.setText(timeText);
        }
        // The digits are refreshed, with animation, every time the countdown is.
        refreshClock(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so onRemoveHeader fires only while the
        // view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onRemoveHeader(HeaderRemoveEvent event) {
        // The header is removed after 300 ms. A full notify follows so every row rebinds at its
        // shifted position.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                headerAdapter.removeHeader();
                headerAdapter.notifyDataSetChanged();
            }
        }, 300);
    }

    /**
     * Takes the full list from the data source. The first call builds the adapter pair and the
     * optional header and attaches them to the list. Every call then copies the list, picks the
     * next alarm and notifies the list.
     */
    @Override
    public void setAlarms(List<AlarmGroup> list) {
        if (alarmAdapter == null) {
            alarmAdapter = new AlarmRecyclerViewAdapter(getContext());
            headerAdapter = new HeaderRecyclerAdapter(alarmAdapter);
            // The auto-start header is added only when auto-start is supported and the guide flag
            // is unset. Clicking it sets the flag, so the header does not return on later builds.
            if (AutoStartUtils.isAutoStartSupported() && !hasShownAutoRunGuide()) {
                autoRunHeader = (HeaderAutoRun) View.inflate(getContext(), R.layout.header_auto_run, null);
                autoRunHeader.setOnItemClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AutoStartUtils.openAutoStartSettings(getContext());
                        // Settings open first. After 200 ms the permission guide starts from the
                        // application context, which requires FLAG_ACTIVITY_NEW_TASK because the
                        // context is not an activity.
                        ThreadPool.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(AppContext.get(), PermissionGuideActivity.class);
                                intent.putExtra("permission_type", 3);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContext.get().startActivity(intent);
                            }
                        }, 200);
                        // Setting the flag and posting HeaderRemoveEvent makes this view's
                        // onRemoveHeader drop the header after its own 300 ms delay.
                        markAutoRunGuideShown();
                        EventBus.getDefault().post(new HeaderRemoveEvent());
                    }
                });
                headerAdapter.addHeader(autoRunHeader);
            }
            alarmList.setAdapter(headerAdapter);
            alarmAdapter.setOnAlarmActionListener(this);
            alarmList.setVerticalScrollBarEnabled(true);
        }
        // Read before setData. If the adapter held nothing, the rows are reported as inserted so
        // they animate in; otherwise every row is rebound. That branch calls list.size(), so list
        // must not be null when the adapter was empty.
        boolean previousEmpty = alarmAdapter.isEmpty();
        setData(list);
        alarmAdapter.setAlarms(alarms);
        refreshNextAlarm();
        if (previousEmpty) {
            headerAdapter.notifyItemRangeInserted(0, list.size());
        } else {
            headerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Backed by the HasShowAutoRunGuide preference, which reads false when it has never been
     * written.
     */
    public static boolean hasShownAutoRunGuide() {
        return AppPreferences.getInstance().getBoolean("HasShowAutoRunGuide", false);
    }

    public static void markAutoRunGuideShown() {
        AppPreferences.getInstance().putBoolean("HasShowAutoRunGuide", true);
    }

    /**
     * Opens the editor on the clicked group itself, not a copy. Requires fragment to be set and
     * its activity to be a MainActivity.
     */
    @Override
    public void onAlarmClick(AlarmGroup alarm) {
        ((MainActivity) fragment.getActivity()).startEditAlarm(true, alarm, 13, AlarmListFragment.MODE_TAG_LIST);
    }

    /**
     * Handles row actions by code. Code 1 removes day groups locally or opens a copy of other
     * groups for editing, code 2 opens a copy, and code 4 recomputes the next alarm. Any other
     * code is ignored.
     */
    @Override
    public void onAlarmAction(int action, AlarmGroup alarm, Object extra, Object extra2) {
        switch (action) {
            case 1: {
                if (alarm != null) {
                    if (alarm.isDayGroup()) {
                        // On a match, the row is removed from the list and the adapter, and the
                        // fragment is told a delete was requested.
                        int position = AlarmRegistry.indexOf(alarm, alarms);
                        if (position != -1) {
                            alarms.remove(position);
                            alarmAdapter.setAlarms(alarms);
                            headerAdapter.notifyItemRemoved(position);
                            fragment.onDeleteRequested();
                        }
                    } else if (alarms != null && AlarmRegistry.indexOf(alarm, alarms) != -1) {
                        try {
                            alarm.getNextAlarm();
                            alarm.getBaseCalendarBean();
                            // The editor gets a copy, so the displayed group object is not the one
                            // being edited. A failed copy is only printed, and no editor opens.
                            AlarmGroup newAlarm = alarm.copyGroup();
                            ((MainActivity) fragment.getActivity()).startEditAlarm(true, newAlarm, 13, AlarmListFragment.MODE_TAG_LIST);

                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            break;
            case 2: {
                if (alarm == null) {
                    break;
                }
                // Membership here is checked with List.indexOf, which depends on
                // AlarmGroup.equals, not on AlarmRegistry.indexOf.
                if (alarms == null || alarms.indexOf(alarm) == -1) {
                    break;
                }
                try {
                    AlarmGroup newAlarm = alarm.copyGroup();
                    ((MainActivity) fragment.getActivity()).startEditAlarm(true, newAlarm, 13, AlarmListFragment.MODE_TAG_LIST);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 4: {
                updateNextAlarm();
            }

        }
    }

    /**
     * Sets nextAlarm to the first non-calendar group in list order whose next alarm exists and is
     * enabled. If none is found, nextAlarm stays null and the countdown shows no_alarm. Label
     * groups count here, unlike in setData.
     */
    private void updateNextAlarm() {
        nextAlarm = null;
        if (alarms == null || alarms.isEmpty()) {
            refreshNextAlarm();
            return;
        }
        AlarmGroup newNextAlarm = null;
        for (AlarmGroup group : alarms) {
            if (!group.isCalendarGroup()) {
                if (group.getNextAlarm() != null && group.getNextAlarm().bean.isEnable()) {
                    newNextAlarm = group;
                    break;
                }
            }
        }
        nextAlarm = newNextAlarm;
        refreshNextAlarm();
    }

    private void setData(List<AlarmGroup> data) {
        // Works on a fresh copy, so later changes to the caller's list do not reach the displayed
        // list. Null or empty input gives an empty list.
        List<AlarmGroup> alarmList = new ArrayList<AlarmGroup>();
        if (data != null && data.size() > 0) {
            alarmList.addAll(data);
        }
        synchronized (lock) {
            applyAlarmList(alarmList);
            this.alarms = alarmList;
        }
        nextAlarm = null;
        // Uses the same selection as updateNextAlarm, but also skips label groups and does not
        // refresh the text; setAlarms refreshes the text afterwards.
        if (alarms != null && !alarms.isEmpty()) {
            for (AlarmGroup group : alarms) {
                if (!group.isCalendarGroup() && !group.isLabelGroup()) {
                    if (group.getNextAlarm() != null && group.getNextAlarm().bean.isEnable()) {
                        nextAlarm = group;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Applies one change from the data source. list is the whole new data set, and args[0] is the
     * group concerned. Code 1 reloads the filtered list, code 2 removes one row, and code 3 moves
     * or updates one row; other codes are ignored.
     */
    @Override
    public void onDataChanged(List<AlarmGroup> list, int change, Object... args) {
        switch (change) {
            case 1: {
                AlarmGroup alarm = (AlarmGroup) args[0];
                if (alarmAdapter != null) {
                    List<AlarmGroup> newAlarms = AlarmListLoader.filterAlarms(list, getContext());
                    replaceAlarms(newAlarms);
                }

                // Half a second later, the fragment's selection is reset to 0, the help dialog is
                // offered and layout is requested again.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment != null) {
                            fragment.setSelectedAlarmId(0);
                            showHelpDialog();
                        }
                        AlarmMainView.this.requestLayout();
                    }
                }, 500);
            }
            break;
            case 2: {
                AlarmGroup alarm = (AlarmGroup) args[0];
                if (alarmAdapter != null) {
                    // A found row is removed in place so it can animate out. If the group is not
                    // found, the whole filtered list is reloaded.
                    int index = AlarmRegistry.indexOf(alarm, alarms);
                    if (index != -1) {
                        alarms.remove(index);
                        alarmAdapter.setAlarms(alarms);
                        headerAdapter.notifyItemRemoved(index);
                        if (index == 0) {
                            // The row that moved up to position 0 is rebound as well.
                            headerAdapter.notifyItemChanged(0);
                        }

                        updateNextAlarm();
                    } else {
                        List<AlarmGroup> newAlarms = AlarmListLoader.filterAlarms(list, getContext());
                        replaceAlarms(newAlarms);
                    }
                }
            }
            break;
            case 3: {
                AlarmGroup alarm = (AlarmGroup) args[0];
                if (alarmAdapter != null) {
                    List<AlarmGroup> newAlarms = AlarmListLoader.filterAlarms(list, getContext());
                    // The in-place move requires the group to be in both lists and the last type-5
                    // group to sit at the same index in both. Otherwise the whole list is
                    // replaced.
                    int oldIndex = AlarmRegistry.indexOf(alarm, alarms);
                    int newIndex = AlarmRegistry.indexOf(alarm, newAlarms);
                    int newStatusIndex = findStatusIndex(newAlarms);
                    int oldStatusIndex = findStatusIndex(alarms);
                    if (oldIndex == -1 || newIndex == -1
                            || newStatusIndex != oldStatusIndex) {
                        replaceAlarms(newAlarms);
                    } else {
                        // The stored object is updated from the incoming group, but the incoming
                        // object is what gets inserted at the new index. For a move from 4 to 1,
                        // rows 1, 2, 4 and 5 are then rebound.
                        alarms.remove(oldIndex).copyFrom(alarm);
                        alarms.add(newIndex, alarm);

                        if (oldIndex != newIndex) {
                            headerAdapter.notifyItemMoved(oldIndex, newIndex);
                        }
                        alarmAdapter.setAlarms(alarms);
                        headerAdapter.notifyItemChanged(newIndex);
                        headerAdapter.notifyItemChanged(newIndex + 1);
                        headerAdapter.notifyItemChanged(oldIndex);
                        headerAdapter.notifyItemChanged(oldIndex + 1);

                        // Scrolls so the moved row comes into view.
                        alarmList.smoothScrollToPosition(newIndex);

                        // The move can shift the type-5 group by one. For example, if newAlarms
                        // has it at 3 but the move left it at 4, it is removed at 4 and reinserted
                        // at 3 to match the new data.
                        int newOldStatusIndex = findStatusIndex(alarms);
                        if (newStatusIndex != newOldStatusIndex && newStatusIndex != -1 && newOldStatusIndex != -1) {
                            AlarmGroup statusGroup = alarms.remove(newOldStatusIndex);
                            alarms.add(newStatusIndex, statusGroup);

                            headerAdapter.notifyItemMoved(newOldStatusIndex, newStatusIndex);
                            headerAdapter.notifyItemChanged(newStatusIndex + 1);
                            headerAdapter.notifyItemChanged(newOldStatusIndex + 1);
                        }

                        updateNextAlarm();
                    }
                }
            }
            break;
        }
    }

    // Returns the last position holding a group of type 5, or -1.
    private int findStatusIndex(List<AlarmGroup> list) {
        if (list == null || list.isEmpty()) {
            return -1;
        }
        int index = -1;
        if (list != null) {
            int i = 0;
            // Scans the whole list without stopping early, so types [1, 5, 2, 5] give 3. Null
            // entries are skipped.
            while (i < list.size()) {
                AlarmGroup alarm = list.get(i);
                if (alarm != null) {
                    int alarmType = alarm.getGroupType();
                    if (alarmType == 5) {
                        index = i;
                    }
                }
                ++i;
            }
        }
        return index;
    }

    /**
     * Full replacement: copies the list, swaps it in under the lock, hands it to the adapter,
     * rebinds all rows and recomputes the next alarm. Requires the adapters built in setAlarms,
     * which is why callers check alarmAdapter first.
     */
    private void replaceAlarms(List<AlarmGroup> list) {
        List<AlarmGroup> alarmList = new ArrayList<>();
        if (null != list && 0 < list.size()) {
            alarmList.addAll(list);
        }
        synchronized (lock) {
            applyAlarmList(alarmList);
            this.alarms = alarmList;
        }
        alarmAdapter.setAlarms(this.alarms);
        headerAdapter.notifyDataSetChanged();
        updateNextAlarm();
    }

    /**
     * First start of the page: the header fades in and the clock turns once.
     */
    @Override
    public void init() {
        // started is never reset, so later calls do nothing.
        if (!started) {
            started = true;
            playEnterAnimation();
        }
    }

    @Override
    public void refresh() {
        // Resumes the clock, then recomputes the countdown from the current list.
        onPageResume();
        updateNextAlarm();
    }

    @Override
    public void pause() {
        // Pauses only the clock; the list and the add view keep their state.
        onPagePause();
    }

    @Override
    public void release() {
        onPageDestroy();
    }

    @Override
    public void onSettled() {
    }

    @Override
    public void onPagePause() {
        if (null != analogClock) {
            analogClock.pause();
        }
    }

    @Override
    public void onPageResume() {
        if (null != analogClock) {
            analogClock.resume();
        }
    }

    @Override
    public void onPageDestroy() {
        // Destroying the page also releases the add view.
        releaseView();
        if (null != addView) {
            addView.release();
        }
    }

    @Override
    public void setPageOffset(float offset, int offsetPixels) {
        // The clock tilt always gets the raw offset. Only the tip bar sees 1 in place of 0 when
        // this page is not selected, so a zero offset on an unselected page counts as a full
        // offset for it.
        if (null != analogClock) {
            analogClock.updateTiltX(offset, offsetPixels);
        }
        if (offset == 0 && !pageSelected) {
            offset = 1;
        }
        if (null != fragment) {
            fragment.tipBar.setOffestX(offset);
        }
    }

    @Override
    public void setPageSelected(boolean selected) {
        pageSelected = selected;

        if (selected) {
            // When the page becomes selected, layout is requested again 100 ms later.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlarmMainView.this.requestLayout();
                }
            }, 100);
        }
    }

    @Override
    public void resetPageScroll() {
        // Clears any horizontal tilt left over from paging.
        if (analogClock != null) {
            analogClock.updateTiltX(0, 0);
        }
    }

    /**
     * This and the methods below forward to the add view, and do nothing if it was never found at
     * inflation.
     */
    public void setAddViewState(int alarmType, boolean active) {
        if (null != addView) {
            addView.addAlarmOfType(alarmType, active);
        }
    }

    public void scheduleAddViewRefresh() {
        if (addView != null) {
            addView.scheduleRefresh();
        }
    }

    public void registerAddView() {
        if (addView != null) {
            addView.registerAndRefresh();
        }
    }

    public void unregisterAddView() {
        if (addView != null) {
            addView.unregisterListener();
        }
    }

    public void reloadAddView() {
        if (addView != null) {
            addView.reload();
        }
    }
}
