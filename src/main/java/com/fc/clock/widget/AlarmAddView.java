/*
 * Builds the "add alarm" screen: a grid of preset alarm-type tiles, two per row, plus a banner
 * card that stays hidden until updateBanner sees items in alarms. populateItems rebuilds the whole
 * grid from AlarmRegistry's current groups. It skips a type that already has a TimeAlarm group,
 * and skips the calendar type unless calendar sync is on. Registry changes reach onDataChanged,
 * which calls scheduleRefresh; that posts a debounced message to uiHandler, whose handler runs
 * populateItems on the main thread. A tile tap goes through addAlarmOfType, which builds a group
 * for that type and opens MainActivity's edit fragment, so setFragment must have been called after
 * inflation for taps to do anything.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.app.DataListener;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.bean.CalendarAlarm;
import com.fc.clock.bean.ItemSource;
import com.fc.clock.bean.TimeAlarm;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleRelativeLayout;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.controller.AlarmListController;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.controller.PromptCounter;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.theme.settings.ThemeConfig;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.ui.edit.AlarmMainFragment;
import com.fc.clock.ui.view.ParallaxPageTransformer;
import com.fc.clock.ui.view.StoreBannerHeaderView;
import com.fc.clock.utils.ClickThrottle;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.DelayedTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class AlarmAddView extends RelativeLayout implements DataListener {

    /**
     * Static, so rebuilds of the tile layout are serialized across every instance of this view,
     * not just within one.
     */
    private static final Object LAYOUT_LOCK = new Object();
    private int itemHeight;
    private int itemWidth;
    private int spacing;
    /**
     * Data handed to the banner; an empty list keeps the banner card hidden, and release clears
     * it.
     */
    private List<ItemSource> alarms = new ArrayList<>();
    private StoreBannerHeaderView bannerHeader;
    private MockNestedScrollView stepLayout = null;
    private LinearLayout contentLayout = null;
    private CardView bannerCardView;
    /**
     * Array order is tile order; only the last entry can become a full-width tile, and only when
     * it lands alone at the start of a row.
     */
    private static AlarmType[] preSettingTypes = {AlarmType.CUSTOM, AlarmType.WAKEUP, AlarmType.SLEEP, AlarmType.BIRTHDAY,
        AlarmType.DRINK, AlarmType.CALENDAR, AlarmType.RUN, AlarmType.ANNIVERSARY, AlarmType.EYE, AlarmType.SEDENTARY};
    private int randomPosition = 0;
    private AlarmMainFragment fragment;
    private boolean enabled = true;
    private boolean dirty = false;
    private boolean paused = false;
    private boolean refreshing = false;
    /**
     * Passed unchanged as the last argument of every showEditFragment call made here.
     */
    public String sourceId = "2";

    // ui handler
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        // Message 0 refreshes the banner and message 1 rebuilds the tiles; scheduleRefresh only
        // ever posts message 1.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                updateBanner();
            } else if (msg.what == 1) {
                populateItems();
            }
        }
    };

    private LinkedHashMap<Object, Boolean> selectedItems = new LinkedHashMap<>();

    public AlarmAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AlarmAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Spacing is taken from the shorter screen side so two tiles and three equal gaps fill it;
        // e.g. short side 1080 and item width 480 give (1080 - 960) / 3 = 40.
        itemWidth = (int) getResources().getDimension(R.dimen.discover_item_width);
        itemHeight = (int) getResources().getDimension(R.dimen.discover_item_height);
        int screeenW = DisplayUtils.getScreenWidth();
        if (screeenW > DisplayUtils.getScreenHeight()) {
            screeenW = DisplayUtils.getScreenHeight();
        }
        spacing = (screeenW - (itemWidth * 2)) / 3;
        stepLayout = (MockNestedScrollView) findViewById(R.id.edit_add_step_layout);
        stepLayout.setClipChildren(true);
        stepLayout.setClipToPadding(true);

        contentLayout = (LinearLayout) findViewById(R.id.edit_pre_first_content);
        bannerCardView = (CardView) findViewById(R.id.banner_cardview);
        bannerHeader = (StoreBannerHeaderView) findViewById(R.id.banner_header);
        bannerHeader.setIsFromMainPage(true);
        bannerHeader.setPageTransformer(false, new ParallaxPageTransformer());
        // The banner keeps a 234:166 aspect from the display width minus 48dp, e.g. 936 px gives
        // height 166 * 936 / 234 = 664, while its width is the short side minus two spacings.
        int ratio = DisplayUtils.getDisplayWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 48.0F);
        int height = 166 * ratio / 234;
        bannerHeader.setBannerSize(screeenW - spacing * 2, height);
        bannerHeader.setBannerClickListener(new StoreBannerHeaderView.BannerClickListener() {});
        bannerCardView.setVisibility(GONE);
    }

    private synchronized void refreshAsync() {
    }

    /**
     * Topmost margin is half a spacing and bottom margin a full spacing, matching the gaps between
     * tile rows; the layout params are only touched when present.
     */
    private synchronized void updateBanner() {
        if (bannerHeader != null) {
            bannerHeader.setData(alarms);
            if (alarms.size() == 0) {
                bannerCardView.setVisibility(GONE);
            } else {
                bannerCardView.setVisibility(VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerCardView.getLayoutParams();
                if (params != null) {
                    params.topMargin = spacing / 2;
                    params.bottomMargin = spacing;
                }
            }
        }
    }

    /**
     * Needs onFinishInflate to have run first, since it uses stepLayout; the scroll view's scroll
     * events go to the fragment's listener.
     */
    public void setFragment(AlarmMainFragment baseEditFragment) {
        this.fragment = baseEditFragment;
        stepLayout.setOnScrollChangeListener(baseEditFragment.getListener());
    }

    /**
     * Removing pending message 1 before re-posting coalesces calls, so two data changes 100 ms
     * apart produce a single rebuild 200 ms after the second one.
     */
    public synchronized void scheduleRefresh() {
        uiHandler.removeMessages(1);
        uiHandler.sendEmptyMessageDelayed(1, 200);
        new DelayedTask(2) {

            @Override
            public void run() {
                refreshAsync();
            }
        }.execute();
    }

    /**
     * Discards every tile and row and recreates them, so it touches views and belongs on the main
     * thread, reached either through uiHandler or directly through reload.
     */
    private void populateItems() {
        boolean saveData = false;
        synchronized (LAYOUT_LOCK) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            contentLayout.removeAllViews();
            List<AlarmGroup> mGroups = AlarmRegistry.getInstance().getAlarmGroups(getContext(), saveData, false);
            randomPosition = getRandomPosition();
            AlarmType.CUSTOM.getBGMaskBytheme();
            // Stays -1 when no theme config is loaded; the value is handed to each tile's ripple
            // effect.
            int gradientPosition = -1;
            ThemeConfig themeConfig = ThemeManager.getInstance().getCurrentResources();
            if (themeConfig != null) {
                gradientPosition = themeConfig.getConfig().ripple.gradient;
            }
            int addedTiles = 0;
            LinearLayout linearLayout = null;
            for (int i = 0; i < preSettingTypes.length; i++) {
                boolean flag = false;
                // 判断相同item只能有一个
                for (AlarmGroup group : mGroups) {
                    List<BaseBean> baseAlarmBeans = group.getAlarmBeans();
                    if (baseAlarmBeans == null || baseAlarmBeans.size() == 0){
                        continue;
                    }
                    // Only a group's first bean is checked; the tile is dropped when that bean is
                    // a TimeAlarm of the same type value, and the MEDICINE type is never dropped
                    // by this test.
                    if (baseAlarmBeans.get(0).getAlarmType().getBeanClassName().equals(TimeAlarm.class.getName())
                        && baseAlarmBeans.get(0).getAlarmType().getTypeValue() == preSettingTypes[i].getTypeValue()  && preSettingTypes[i].getTypeValue() != AlarmType.MEDICINE.getTypeValue()) {
                        flag = true;
                        break;
                    }
                }
                // 对于日历闹钟，根据设置过滤该选项
                if (!(AppSettings.getInstance(AppContext.getContext()).isSyncGoogleCalendar()) && preSettingTypes[i].getTypeValue() == AlarmType.CALENDAR.getTypeValue() ) {
                    flag = true;
                }
                if (flag) {
                    continue;
                }
                // True only for the final array entry, not for the final tile actually added, so
                // filtering earlier types changes whether this entry starts a row.
                boolean lastOneSingle = i == (preSettingTypes.length - 1);
                View view = inflater.inflate(R.layout.view_pre_setting_item, null);
                final TextView text = (TextView) view.findViewById(R.id.pre_setting_item_text);
                final ImageView image = (ImageView) view.findViewById(R.id.pre_setting_item_icon);
                // 小红点
                final ImageView checkedIcon = (ImageView) view.findViewById(R.id.pre_icon_checked);
                // The red dot follows PromptCounter ids 11 and 12 for FUNC_SWITCH and OPEN_APP;
                // every other type hides it.
                if (preSettingTypes[i].getTypeValue() == AlarmType.FUNC_SWITCH.getTypeValue()) {
                    if (PromptCounter.getInstance().shouldShow(11)) {
                        checkedIcon.setVisibility(VISIBLE);
                    } else {
                        checkedIcon.setVisibility(GONE);
                    }
                } else if (preSettingTypes[i].getTypeValue() == AlarmType.OPEN_APP.getTypeValue()){
                    if (PromptCounter.getInstance().shouldShow(12)) {
                        checkedIcon.setVisibility(VISIBLE);
                    } else {
                        checkedIcon.setVisibility(GONE);
                    }
                }else {
                    checkedIcon.setVisibility(GONE);
                }
                text.setText(getResources().getString(preSettingTypes[i].getEditTile()).toUpperCase());
                applyTextColor(text);
                image.setImageDrawable(preSettingTypes[i].getIconByTheme());
                Drawable bg = preSettingTypes[i].getBGByTheme();
                view.setBackgroundDrawable(bg);
                view.setTag(preSettingTypes[i]);
                // Copied into a final local so the click listener reads the index this tile was
                // built for.
                final int position = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the dot decrements the same counter id that decided its
                        // visibility; passing false as fromShortCut makes the click throttle
                        // apply.
                        if (preSettingTypes[position].getTypeValue() == AlarmType.OPEN_APP.getTypeValue()) {
                            checkedIcon.setVisibility(GONE);
                            PromptCounter.getInstance().decrement(12);
                        } else if (preSettingTypes[position].getTypeValue() == AlarmType.FUNC_SWITCH.getTypeValue()) {
                            checkedIcon.setVisibility(GONE);
                            PromptCounter.getInstance().decrement(11);
                        }
                        addAlarmOfType(preSettingTypes[position].getTypeValue(), false);
                    }
                });

                // The tile background also serves as the ripple mask, and the theme's gradient
                // value configures the ripple.
                if (view instanceof RippleRelativeLayout) {
                    ((RippleRelativeLayout) view).setMask(bg);
                    ((RippleRelativeLayout) view).getEffect().setGradient(gradientPosition);
                }

                if (view != null) {
                    boolean full = false;
                    // addedTiles counts only tiles that were added. Even values open a new row, and
                    // full marks the first tile in a row.
                    if (addedTiles % 2 == 0) {
                        linearLayout = new LinearLayout(getContext());
                        contentLayout.addView(linearLayout);
                        full = true;
                    }
                    addedTiles++;
                    linearLayout.addView(view);
                    // The view was inflated without a parent, so these are the params the row
                    // generated in addView, and they are adjusted after the view is attached.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    if (params != null) {
                        int spacing = this.spacing;
                        int itemWidth = this.itemWidth;
                        int itemHeight = this.itemHeight;
                        int itemMargin = 0;
                        // Worked case: with the calendar tile filtered, nine tiles show, the last
                        // type is tile nine, addedTiles is 8 (even), so it opens a row and spans
                        // the screen width minus two spacings; with all ten showing it is tile
                        // ten, shares a row and keeps normal size.
                        if (lastOneSingle && full) {
                            params.width = DisplayUtils.getScreenWidth() - spacing * 2;
                            itemMargin = spacing;
                        } else {
                            params.width = itemWidth;
                            params.height = itemHeight;
                        }
                        params.gravity = Gravity.CENTER;
                        // A row's first tile gets left margin spacing and right margin itemMargin
                        // (0 for normal tiles), the second gets spacing on both sides, giving
                        // three gaps across two tiles.
                        if (full) {
                            params.setMargins(spacing, spacing / 2, itemMargin, spacing / 2);
                        } else {
                            params.setMargins(spacing, spacing / 2, spacing, spacing / 2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Without a theme config the text keeps its layout color.
     */
    private void applyTextColor(TextView text) {
        ThemeConfig themeConfig = ThemeManager.getInstance().getCurrentResources();
        if (themeConfig != null) {
            text.setTextColor(themeConfig.getConfig().text.color);
        }
    }

    /**
     * tryAcquire is still called for shortcut requests, but its refusal only blocks taps; requests
     * return early without a fragment, outside MainActivity, or when no bean can be built for the
     * type.
     */
    public void addAlarmOfType(int type, boolean fromShortCut) {
        if (!ClickThrottle.getInstance().tryAcquire() && !fromShortCut) {
            return;
        }
        if (fragment == null) {
            return;
        }
        if (fragment.getActivity() != null && fragment.getActivity() instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) fragment.getActivity();
            List<Alarm> list;
            String baseBeanName = AlarmType.getBelongClassNameByTypeValue(type);
            BaseBean bean = AlarmUtils.createBeanByClassName(baseBeanName);
            if (bean == null) {
                return;
            }

            // Calendar requests build the group in place: one Alarm, 30 minutes early, starting
            // one hour from now and lasting an hour (at 10:00, 11:00 to 12:00), and the editor
            // opens immediately.
            if (type == AlarmType.CALENDAR.getTypeValue()) {
                // 日历闹钟特殊逻辑
                list = new ArrayList<Alarm>();
                bean.setAlarmType(type);
                BaseBean.applyPreset(mainActivity, bean);
                Alarm alarm = new Alarm(bean);
                list.add(alarm);
                ((CalendarAlarm) bean).setMinutesEarly(30);
                if (fromShortCut) {
                    if (AlarmListController.getInstance().getSelectedDate() == null) {
                        Calendar cal = Calendar.getInstance();
                    }
                }
                ((CalendarAlarm) bean).setStartTime(Calendar.getInstance().getTimeInMillis() + 60 * 60 * 1000);
                ((CalendarAlarm) bean).setEndTime(((CalendarAlarm) bean).getStartTime() + 60 * 60 * 1000);
                final AlarmGroup group = new AlarmGroup((CalendarAlarm) bean);
                group.alarms = list;
                if (mainActivity.isFinishing()) {
                    return;
                }
                mainActivity.showEditFragment(true, group, 12, sourceId);
            } else {
                // Other types get their group from createAlarmGroup and open the editor 350 ms
                // later; the finishing check runs inside the delayed task because the activity may
                // close during the wait.
                final AlarmGroup group = BaseBean.createAlarmGroup(mainActivity, AlarmType.produceAlarmType(type));
                ThreadPool.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mainActivity.isFinishing()) {
                            return;
                        }
                        mainActivity.showEditFragment(true, group, 12,
                                sourceId);
                    }
                }, 350);
            }
        }
    }

    /**
     * Math.random() / 0.25 lies in [0, 4), so the result is 2 to 5; e.g. 0.6 gives 2.4, truncated
     * to 2, then 4.
     */
    private int getRandomPosition() {
        return (int) (Math.random() / 0.25) + 3 - 1;
    }

    /**
     * Rebuilds at once on the caller's thread, bypassing the 200 ms debounce.
     */
    public void reload() {
        populateItems();
    }

    /**
     * Pair with unregisterListener, which undoes the registration made here.
     */
    public void registerAndRefresh() {
        AlarmRegistry.getInstance().addListener(this);
        scheduleRefresh();
    }

    public void unregisterListener() {
        AlarmRegistry.getInstance().removeListener(this);
    }

    /**
     * Only event codes 1 and 2 trigger a rebuild; the payload and extra arguments are not read.
     */
    @Override
    public void onDataChanged(final List data, int what, Object... args) {
        switch (what) {
            case 1:
            case 2:
                scheduleRefresh();
                break;
        }
    }

    /**
     * The null token removes every pending message and callback, so no queued rebuild or banner
     * update runs after this; the registry listener is left for unregisterListener.
     */
    public void release() {
        uiHandler.removeCallbacksAndMessages(null);
        if (bannerHeader != null) {
            bannerHeader.stopAutoScroll();
        }
        alarms.clear();
    }
}
