/*
 * Shows a collapsible month calendar above a list of alarm groups, with a title for the selected
 * month and year and a button that goes back to today. After inflation it finds its child views,
 * connects the RecyclerView to an AlarmRecyclerViewAdapter, and follows the AppBarLayout offset so
 * that a single week row replaces the month grid once the bar is fully collapsed. All dates and
 * alarms come from the shared AlarmListController. Redraws are driven by that controller's
 * DateListener callbacks and by ActionDispatcher messages. register() subscribes to both, applies
 * the theme and refreshes everything; unregister() removes both subscriptions.
 */
package com.fc.clock.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleRelativeLayout;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.controller.AlarmListController;
import com.fc.clock.event.ActionDispatcher;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.theme.settings.ThemeConfig;
import com.fc.clock.theme.settings.ThemeStyle;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.ui.adapter.AlarmRecyclerViewAdapter;
import com.fc.clock.ui.edit.AlarmListFragment;
import com.fc.clock.ui.edit.AlarmMainFragment;
import com.fc.clock.utils.DrawableLoader;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.widget.calendar.CalendarMonthView;
import com.fc.clock.widget.calendar.CalendarRowView;
import com.fc.clock.widget.edit.EditCalendarTitleSelectorView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 用于显示日历以及日历中的闹钟列表信息。
 */
public class AlarmCalendarView extends FrameLayout implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener,
    AlarmListController.DateListener, ActionDispatcher.MessageListener,
    AlarmRecyclerViewAdapter.OnAlarmActionListener, ExpandedViewPagerLayout.PageItem,
    EditCalendarTitleSelectorView.OnDateSetListener {
  /**
   * 42dp and 16dp are converted to pixels once, when the class loads, using the application
   * context rather than this view's context.
   */
  public static final int BASE_HEIGHT = DisplayUtils.dpToPx(AppContext.get(), 42.0F);
  public static final int BASE_PADDING = DisplayUtils.dpToPx(AppContext.get(), 16.0F);

  private CalendarTitleView monthTitleView;
  private CalendarMonthView monthView;
  private CalendarRowView weekRowView;
  private RecyclerView contentList;

  private AppBarLayout appBarLayout;

  /**
   * Holds the last raw app bar offset passed on to the fragment's scroll listener, so each
   * callback forwards only the change since then.
   */
  private int lastScrollOffset = 0;

  /**
   * Set to white in setupRecyclerView and applied to the seven weekday labels on every
   * refreshHeader call.
   */
  private int weekTextColor;

  // 闹钟的数据
  private AlarmRecyclerViewAdapter alarmAdapter;

  private RippleRelativeLayout todayLayout;
  private TextView todayText;
  private TextView titleText;

  private DateFormatSymbols dateSymbols;

  /**
   * Holds a clone of the last date passed to onDateChanged, so later changes to the caller's
   * Calendar cannot alter it. It is compared with the next date to detect a repeated selection of
   * the same day.
   */
  private Calendar selectedDate;

  private AlarmListController calendarController;
  private List<AlarmGroup> alarmList;

  /**
   * 加锁确保数据访问顺序
   */
  private final Object lock = new Object();

  /**
   * Set only when setFragment receives an AlarmMainFragment; while it is null, app bar movement is
   * not passed on.
   */
  private AlarmMainFragment alarmFragment;

  private boolean initialized = false;
  private boolean attached = false;

  public AlarmCalendarView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AlarmCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Default-locale symbols supply the short month names used in the title.
    this.dateSymbols = new SimpleDateFormat().getDateFormatSymbols();
    this.titleText = findViewById(R.id.alarm_calendar_title);
    this.titleText.setOnClickListener(this);
    this.todayText = findViewById(R.id.alarm_calendar_today_text);
    this.monthTitleView = findViewById(R.id.alarm_calendar_month_title);
    this.todayLayout = findViewById(R.id.alarm_calendar_today);
    this.todayLayout.setOnClickListener(this);
    this.monthView = findViewById(R.id.alarm_calendar_month);
    this.weekRowView = findViewById(R.id.alarm_calendar_week);
    this.contentList = findViewById(R.id.alarm_calendar_content);
    this.appBarLayout = findViewById(R.id.title_layout);
    this.appBarLayout.addOnOffsetChangedListener(this);

    this.calendarController = AlarmListController.getInstance();

    // The adapter must exist before any refresh; refreshAlarmList and applyTheme skip their
    // adapter work while it is null.
    setupRecyclerView();
    loadData();
  }

  public void setFragment(Fragment fragment) {
    if (fragment instanceof AlarmMainFragment) {
      this.alarmFragment = (AlarmMainFragment) fragment;

      this.contentList.addOnScrollListener(alarmFragment.getListener());
    }
  }

  @Override
  public void onOffsetChanged(final AppBarLayout appBarLayout, final int offset) {
    final int appBarTotalScrollRange = appBarLayout.getTotalScrollRange();
    final int realOffset = Math.abs(offset);
    this.monthView.updateCollapse(appBarTotalScrollRange, realOffset);

    int tempY = (BASE_HEIGHT + BASE_PADDING) * realOffset / appBarTotalScrollRange;
    if (realOffset == appBarTotalScrollRange) {
      this.weekRowView.setVisibility(VISIBLE);
      monthView.setVisibility(View.INVISIBLE);
    } else {
      monthView.setVisibility(VISIBLE);
      this.weekRowView.setVisibility(INVISIBLE);
    }

    // The fragment's listener receives deltas only while the bar is within half its range. For
    // example, with a range of 300, moving from -40 to -60 forwards 20. Past -150,
    // lastScrollOffset stops updating, so on coming back from -100 through -200 to -140 the
    // forwarded delta is 40.
    if (alarmFragment != null) {
      if (Math.abs(offset) <= this.appBarLayout.getTotalScrollRange() / 2) {
        final int dy = Math.abs(offset) - Math.abs(lastScrollOffset);
        alarmFragment.getListener().accumulateScroll(dy);
        lastScrollOffset = offset;
      }
    }
  }

  @Override public void setPageOffset(float positionOffset, int position) {
  }

  @Override public void setPageSelected(boolean isSelected) {

  }

  @Override public void onSettled() {

  }

  /**
   * The list uses a vertical LinearLayoutManager, and this view is registered as the adapter's
   * action listener, so item clicks and actions return to onAlarmClick and onAlarmAction.
   */
  public void setupRecyclerView() {
    this.weekTextColor = this.getResources().getColor(R.color.white);

    this.monthTitleView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
    contentList.setBackgroundDrawable(null);
    alarmAdapter = new AlarmRecyclerViewAdapter(getContext(), true);

    contentList.setLayoutManager(new LinearLayoutManager(getContext()));
    contentList.setAdapter(alarmAdapter);

    alarmAdapter.setOnAlarmActionListener(this);
  }

  @Override
  public void onClick(View v) {
    final int id = v.getId();

    // The title opens the date picker. The today button only asks the controller to reset its
    // selected date; nothing is redrawn directly here.
    switch (id) {
      case R.id.alarm_calendar_title:
        showDatePicker();
        break;
      case R.id.alarm_calendar_today:
        calendarController.resetSelectedDate();
        break;
    }
  }

  /**
   * The picker needs an Activity context and is silently skipped otherwise. The month is passed
   * 1-based (Calendar.MONTH + 1), and onDateSet subtracts 1 again; for example, Calendar.MONTH 2
   * is shown as 3 and stored back as 2.
   */
  private void showDatePicker() {
    if (getContext() instanceof Activity) {
      final Calendar c = calendarController.getSelectedDate();
      EditCalendarTitleSelectorView.showDateDialog((Activity) getContext(),
          c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), this).show();
    }
  }

  private void refreshAll() {
    refreshHeader();
    refreshAlarmList();
    refreshWeekRow();
    refreshMonthView();
  }

  /**
   * Group id 1 and handler id -2 identify this listener to ActionDispatcher.
   */
  @Override public long getMessageGroupId() {
    return 1L;
  }

  @Override
  public long getMessageHandlerId() {
    return -2L;
  }

  /**
   * Message 6 reapplies the theme before refreshing, and messages 5 and 7 only refresh. Other
   * codes are ignored, and false is returned for every code.
   */
  @Override public boolean handleMessage(Object sender, int what, int arg1, Object... extras) {
    switch (what) {
      case 5:
        refreshAll();
        break;
      case 6:
        applyTheme();
        refreshAll();
        break;
      case 7:
        refreshAll();
        break;
    }
    return false;
  }

  /**
   * Only the list and the title are refreshed here; the week row and month grid are left as they
   * are.
   */
  @Override public void onAlarmsLoaded() {
    refreshAlarmList();
  }

  private void bindAlarms(List<AlarmGroup> alarms) {
  }

  private void loadData() {
  }

  private void refreshHeader() {
    System.currentTimeMillis();
    monthTitleView.initWeekDays();

    for (int i = 0; i < 7; i++) {
      ((TextView) monthTitleView.getChildAt(i)).setTextColor(weekTextColor);
    }

    monthTitleView.setHighLight(calendarController.getToday());

    // The day number is formatted with the default locale, so its digits follow the device
    // language.
    final int today = calendarController.getToday().get(Calendar.DAY_OF_MONTH);
    todayText.setText(String.format(Locale.getDefault(), "%d", today));
  }

  /**
   * The controller's alarms are copied into a new list, so the adapter never holds the
   * controller's own list; a null or empty source gives an empty list. The reference swap happens
   * under the lock. The title is refreshed even when the adapter is null.
   */
  private void refreshAlarmList() {
    System.currentTimeMillis();
    if (alarmAdapter != null) {
      final List<AlarmGroup> alarms = new ArrayList<>();
      if (calendarController.getAlarms() != null && calendarController.getAlarms().size() > 0) {
        alarms.addAll(calendarController.getAlarms());
      }

      synchronized (lock) {
        bindAlarms(alarms);
        this.alarmList = alarms;
      }

      alarmAdapter.setAlarms(this.alarmList);
      alarmAdapter.notifyDataSetChanged();
    }

    // 标题显示选中日期的月份和年份
    final Calendar calendar = AlarmListController.getInstance().getSelectedDate();
    final int month = calendar.get(Calendar.MONTH);
    final int year = calendar.get(Calendar.YEAR);

    if (dateSymbols == null) {
      dateSymbols = new SimpleDateFormat().getDateFormatSymbols();
    }
    // The title is the short month name for the 0-based month index, a space, and the year; for
    // example, index 2 takes the third entry of getShortMonths().
    String title = dateSymbols.getShortMonths()[month] + " "
        + String.format(Locale.getDefault(), "%d", year);
    titleText.setText(title);
  }

  /**
   * Controller and dispatcher listeners are removed only by unregister(), not on detach.
   */
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    release();
  }

  private void release() {

  }

  /**
   * The week row receives the row from the controller's alarm window that contains the selected
   * date.
   */
  private void refreshWeekRow() {
    System.currentTimeMillis();
    weekRowView.setData(calendarController.getAlarmWindow()
                                          .getWeekRow(calendarController.getSelectedDate()), false);
  }

  /**
   * The month view receives every cell of the alarm window and the selected date, then refresh()
   * redraws it.
   */
  private void refreshMonthView() {
    System.currentTimeMillis();
    monthView.setData(calendarController.getAlarmWindow().getCells(), false);
    monthView.setSelectedCalendar(calendarController.getSelectedDate());

    if (monthView != null) {
      monthView.refresh();
    }
  }

  /**
   * A data update redraws only the week row, a reset redraws only the month grid, and a change of
   * day redraws everything.
   */
  @Override
  public void onDataUpdated() {
    refreshWeekRow();
  }

  @Override
  public void onDataReset() {
    refreshMonthView();
  }

  @Override
  public void onTodayChanged() {
    refreshAll();
  }

  @Override
  public void onDateChanged(Calendar calendar) {
    if (AlarmUtils.isSameDay(selectedDate, calendar)) {
      ((MainActivity) getContext()).updateClockFragmentMode(AlarmListFragment.MODE_STOPWATCH);
    } else {
      selectedDate = (Calendar) calendar.clone();
    }
  }

  @Override
  public void onAlarmClick(AlarmGroup item) {
    try {
      final Context context = getContext();
      if (context instanceof MainActivity) {
        final MainActivity activity = (MainActivity) context;

        if (item.isSpecialGroup()) {
          activity.updateClockFragmentMode(AlarmListFragment.MODE_STOPWATCH);
        } else {
          activity.showEditFragment(true, item.copyGroup(), 14, AlarmListFragment.MODE_TAG_LIST);
        }
      }
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onAlarmAction(int action, AlarmGroup alarmItem, Object past, Object present) {
    if (!(getContext() instanceof MainActivity)) {
      return;
    }

    final MainActivity context = (MainActivity) getContext();
    switch (action) {
      case 1: {
        try {
          AlarmGroup newItem = alarmItem.copyGroup();
          newItem.getNextAlarm();
          newItem.getBaseCalendarBean();

          context.showEditFragment(true, newItem, 14, AlarmListFragment.MODE_TAG_LIST);
        } catch (CloneNotSupportedException e) {
          e.printStackTrace();
        }
        break;
      }
      case 3: {
        if (alarmAdapter != null) {
          alarmAdapter.setAlarms(alarmList);
          alarmAdapter.notifyDataSetChanged();
        }

        break;
      }
    }
  }

  @Override
  public void onDateSet(int year, int month, int day) {
    Calendar newDate = Calendar.getInstance();
    newDate.set(year, month - 1, day);
    calendarController.setSelectedDate(newDate, false);
  }

  /**
   * Listeners are added first, then the theme is applied, and then everything is refreshed, so the
   * first draw already uses the current theme and data.
   */
  public void register() {
    this.calendarController.addListener(this);
    ActionDispatcher.getInstance().addListener(this);

    applyTheme();
    refreshAll();
  }

  public void unregister() {
    this.calendarController.removeListener(this);
    ActionDispatcher.getInstance().removeListener(this);
  }

  /**
   * The adapter is themed first. Then both texts take the calendar style's text color, and the
   * today icon is loaded by theme name, falling back to calendar_icon_date. The title arrow is
   * tinted with SRC_ATOP, and the weekday header takes the secondary and text colors.
   */
  private void applyTheme() {
    ThemeConfig resourceManager = ThemeManager.getInstance()
                                              .getCurrentResources();
    if (alarmAdapter != null) {
      alarmAdapter.applyTheme(resourceManager);
      alarmAdapter.notifyDataSetChanged();
    }

    ThemeStyle.CalendarStyle style = resourceManager.getConfig().calendarStyle;
    titleText.setTextColor(style.textColor);
    todayText.setTextColor(style.textColor);

    Drawable today = DrawableLoader.getInstance().loadDrawableOrDefault(resourceManager.getName(),
        style.todayIcon, R.drawable.calendar_icon_date);
    todayText.setBackgroundDrawable(today);

    // setCompoundDrawables draws using the bounds already on the drawable, unlike
    // setCompoundDrawablesWithIntrinsicBounds, which is why the bounds are set below.
    Drawable drawable = this.getResources().getDrawable(R.drawable.ic_arrow);
    drawable.setColorFilter(style.textColor, PorterDuff.Mode.SRC_ATOP);
    drawable.setBounds(0, 0, // 要保证Drawable能显示，这一步必须要做
        drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    titleText.setCompoundDrawables(null, null, drawable, null);

    monthTitleView.setColors(style.secondaryColor, style.textColor);
    monthTitleView.setHighLight(calendarController.getToday());
  }
}
