/*
 * Binds a list of AlarmGroup entries to RecyclerView rows, picking one of several row layouts per
 * entry and filling it with labels, times, date headers, theme colors and an enable switch.
 * getItemViewType tests each group's type code, flags and next-alarm bean class to choose a
 * ViewType number. onCreateViewHolder inflates the matching layout into a holder, and
 * onBindViewHolder fills that holder from the group at the position and the group just before it.
 * Theme colors, icons and paddings are cached in fields, set by the constructor and applyTheme,
 * and read by every bind. Row taps are throttled and forwarded after 250 ms to the
 * OnAlarmActionListener, while switch taps go through toggleAlarmEnabled, which persists the
 * change and, outside healthy mode, schedules a list reload.
 */
package com.fc.clock.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.bean.AffairBean;
import com.fc.clock.bean.AgendaBean;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.CalendarAlarm;
import com.fc.clock.bean.TimeAlarm;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleRelativeLayout;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.controller.AlarmListController;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.theme.settings.ThemeConfig;
import com.fc.clock.theme.settings.ThemeStyle;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.ClickThrottle;
import com.fc.clock.utils.DrawableLoader;
import com.fc.clock.utils.FontUtils;
import com.fc.clock.utils.PermissionUtils;
import com.fc.clock.widget.PermissionGuideView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One adapter serves every row kind, so each binding branch is chosen by the holder's runtime
 * class rather than by the view type int.
 */
public class AlarmRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Maps each row kind to the int that RecyclerView carries as a view type. The numbers are not
     * contiguous: 6 and 10 to 17 have no constant, and MATCH is 18.
     */
    enum ViewType {
        NORMAL(0), HEALTHY(1), TIP(2), CALENDAR( 3), HOLIDAY(4), ADDCALENDAR(5), TITLE(7), EMPTY(8), MATCH(18),
        GUIDE(9);
	
        private int value;
        ViewType(int v) {
            value = v;
        }
		
        /**
         * Returns the stored int. It takes no arguments, so it does not clash with the
         * compiler-generated valueOf(String) that looks a constant up by name.
         */
        public int valueOf() {
            return value;
        }

        /**
         * Scans every constant in a linear search. An int with no constant, such as 6, falls back
         * to NORMAL, so onCreateViewHolder then inflates a normal alarm row.
         */
        public static ViewType obtainViewType(int viewTypeValue) {
            ViewType result = NORMAL;
            for (ViewType value : ViewType.values()) {
                if (value.valueOf() == viewTypeValue) {
                    result = value;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * The action codes used in this file are 1 for row taps and 4 after a switch toggle outside
     * healthy mode. Code 1 passes the group, the tapped view and either the switch ImageView or
     * null. Code 4 passes nulls. onAlarmClick is used for non-event calendar and holiday rows and
     * for the add-calendar row.
     */
    public interface OnAlarmActionListener {
        void onAlarmAction(int actionCode, AlarmGroup alarmGroup, Object tag, Object object);
        void onAlarmClick(AlarmGroup alarmGroup);
    }

    private Context context;
    /**
     * setAlarms replaces this list with a fresh copy, so later adds or removes on the caller's
     * list do not move rows here.
     */
    private List<AlarmGroup> alarms = new ArrayList<AlarmGroup>();
    private OnAlarmActionListener listener;
    /**
     * Switch icons for enabled and disabled alarms, loaded from the theme by applyTheme. They stay
     * null if the constructor's call to applyTheme received a null theme.
     */
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;

    /**
     * Ripple color for every row. It stays 0 until a non-null theme is applied.
     */
    private int rippleColor;
    /**
     * Pixel paddings read from dimension resources in the constructor. Most bind branches apply
     * them to the row container, and MatchViewHolder applies them once at creation.
     */
    private int paddingTop = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    /**
     * Resource defaults that stay in use only while no theme has been applied. applyTheme
     * overwrites them when it receives a non-null theme.
     */
    private int titleColor = ContextCompat.getColor(AppContext.getContext(), R.color.item_title_color);
    private int descColor = ContextCompat.getColor(AppContext.getContext(), R.color.item_desc_color);
    private int timeColor = ContextCompat.getColor(AppContext.getContext(), R.color.item_time_color);
    private int dividerColor = ContextCompat.getColor(AppContext.getContext(), R.color.item_divider_color);
    /**
     * When true, rows never show date headers, and toggling a switch only updates the registry,
     * with no delayed reload and no action-4 callback.
     */
    private boolean healthyMode;
    /**
     * Alpha for the text and icons of a disabled alarm row. Match rows use a fixed 0.6 on the
     * whole ripple layout instead.
     */
    private float dimAlpha = 0.5f;

    /**
     * Reads the four paddings from resources in pixels, then applies the current theme. Both must
     * happen before any row is created, because the holders and the bind code read these fields.
     */
    public AlarmRecyclerViewAdapter(Context context, boolean isHealthyMode) {
        this.context = context;
        paddingTop = context.getResources().getDimensionPixelSize(R.dimen.main_recyclerview_padding_top);
        paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.main_recyclerview_padding_left);
        paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.main_recyclerview_padding_bottom);
        paddingRight = context.getResources().getDimensionPixelSize(R.dimen.main_recyclerview_padding_right);
        healthyMode = isHealthyMode;
        applyTheme(ThemeManager.getInstance().getCurrentResources());
    }

    public AlarmRecyclerViewAdapter(Context context) {
        this(context, false);
    }

    /**
     * A null config returns at once and keeps the previous colors and icons. Rows that are already
     * bound keep their old colors until they are bound again.
     */
    public void applyTheme(ThemeConfig themeConfig) {
        if (themeConfig == null) {
            return;
        }

        ThemeStyle style = themeConfig.getConfig();
        titleColor = style.titleColor;
        descColor = style.titleColor;
        timeColor = style.timeColor;
        dividerColor = style.dividerColor;
        dimAlpha = style.disabledAlpha;
        // Both switch icons are looked up by theme name and the style's resource key.
        checkedIcon = DrawableLoader.getInstance().loadDrawable(
            themeConfig.getName(),
            style.switchOnIcon);
        uncheckedIcon = DrawableLoader.getInstance().loadDrawable(
            themeConfig.getName(),
            style.switchOffIcon);
        rippleColor = style.mainStyle.rippleColor;
    }

    /**
     * Null or empty input leaves an empty list, so getItemCount returns 0. The method only swaps
     * the list, so the caller must notify the RecyclerView for the rows to change.
     */
    public void setAlarms(List<AlarmGroup> alarmGroup) {
        List<AlarmGroup> clone = new ArrayList<AlarmGroup>();
        if (alarmGroup != null && alarmGroup.size() > 0) {
            clone.addAll(alarmGroup);
        }
        this.alarms = clone;
    }

    public void setOnAlarmActionListener(OnAlarmActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (ViewType.obtainViewType(viewType)) {
            case HEALTHY:
		// The layout is inflated with a null parent, so its root layout params are dropped. The
		// explicit setLayoutParams below supplies the width and height instead.
		View view = LayoutInflater.from(viewGroup.getContext())
									.inflate(
										R.layout.healthy_item_layout,
										null
									);
		view.setLayoutParams(
			new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			)
		);
		// HEALTHY and NORMAL rows share AlarmViewHolder and differ only in layout, so
		// onBindViewHolder fills both through the same branch.
		holder = new AlarmViewHolder(view);
		break;
		
            case NORMAL:
		view =
			LayoutInflater.from(viewGroup.getContext())
				.inflate(
					R.layout.normal_item_layout,
					null
				);
		view.setLayoutParams(
			new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			)
		);
		holder = new AlarmViewHolder(view);
		break;
		
	    case MATCH:
		view =
			LayoutInflater
				.from(
					viewGroup
						.getContext()
				)
				.inflate(
					R.layout.match_item_layout,
					null
				);
		view.setLayoutParams(
			new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			)
		);
		// The MatchViewHolder constructor reads the padding fields to size the team-name views, so
		// those fields must already be set.
		holder = new MatchViewHolder(view);
		break;

            case TIP:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.addtip_item_layout, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder = new TipViewHolder(view);
                break;
            case CALENDAR:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.calendar_item_layout, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder = new CalendarViewHolder(view);
                break;
            case HOLIDAY:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.holiday_item_layout, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder = new HolidayViewHolder(view);
                break;
            case ADDCALENDAR:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.add_calendar_item_layout, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder = new AddCalendarViewHolder(view);
                break;
            case EMPTY:
                // A blank spacer 88 dp tall. onBindViewHolder has no branch for EmptyViewHolder,
                // so nothing is ever bound to it.
                view = new View(context);
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(AppContext.getContext(), 88)));
                holder = new EmptyViewHolder(view);
                break;
            case TITLE:
                // The date row of the lite style, above that date's alarms.
                view = new TextView(context);
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder = new TitleViewHolder(view);
                break;
            case GUIDE:
                // The cast requires the root of item_permission_guide to be a PermissionGuideView.
                PermissionGuideView permissionGuideView = (PermissionGuideView) LayoutInflater.from(viewGroup.getContext())
                                    .inflate(R.layout.item_permission_guide, null);
                permissionGuideView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // A tap logs an analytics event and opens the permission settings directly,
                // without going through the listener. onBindViewHolder has no branch for
                // GuideViewHolder, so this row is set up only here.
                permissionGuideView.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.onEvent("main_page", "click", "float_permission_card");
                        PermissionUtils.openPermissionSettings(context);
                    }
                });
                holder = new GuideViewHolder(permissionGuideView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
	
	// Captured by the switch listener below and passed to toggleAlarmEnabled.
	final String modeType = healthyMode ? "3" : "2";
	
        // getAlarmAt returns null out of range, so the first row gets a null previousGroup. That
        // null drives the date-header rule for the first row.
        AlarmGroup previousGroup = getAlarmAt(position - 1);
	final AlarmGroup current = getAlarmAt(position);
	final AlarmGroup nextGroup = getAlarmAt(position + 1);

        if (current == null || viewHolder == null) {
            return;
        }

	// Handles both normal and healthy rows. The group must have a next alarm, because its bean
	// supplies every field set below.
	if (viewHolder instanceof AlarmViewHolder) {
	    final AlarmViewHolder holder =
		    (AlarmViewHolder) viewHolder;

	    final String date = current.getDateString();
		
	    final Alarm alarm = current.getNextAlarm();
	    AlarmType type = alarm.bean.getAlarmType();
	    Drawable typeIcon = type.getIconByThemeSmall();

	    holder.icon.setImageDrawable(typeIcon);
	    holder.rippleLayout
		    .getEffect()
		    .setRippleColor(rippleColor);
	    holder.titleText.setText(alarm.bean.getLabel());
	    holder.timeText.setText(alarm.bean.getTimeText(context));
	    holder.dateText.setText(date);
	    // The am/pm label is hidden when the device uses 24-hour time.
	    holder.amPmText.setVisibility(AlarmUtils.is24HourFormat(context)? View.GONE:View.VISIBLE);	
	    holder.amPmText.setText(alarm.bean.getTimeLabel(context));
		

	    boolean timeAgoVisible = false;
	    String timeBeforeNowText = "";
	
	    // Only AffairBean and AgendaBean alarms can get a remark line. All other beans leave
	    // timeAgoVisible false, and their remark is hidden.
	    if(alarm.bean instanceof AffairBean || alarm.bean instanceof AgendaBean) {
		timeAgoVisible = true;
		int repeatValue = alarm.bean.getRepeatBit().getBits();
		// Repeat values 0, 0x80 and 0x100 take their remark from the trigger time, and every other
		// value shows the formatted repeat days. Dividing by 86,400,000 ms gives whole days:
		// 302,400,000 (3.5 days) meets the two-day bound and formats alarm_later with 3, and
		// 103,680,000 (1.2 days) formats alarm_later_one_day with 1.
		if (repeatValue == 0 || repeatValue == 0x80 || repeatValue == 0x100) {	
	        	long time = alarm.bean.getTriggerTime();		
			if (time >= (2 * 24 * 3600 * 1000)) {
			    timeBeforeNowText = String.format(context.getString(R.string.alarm_later), (time / (24 * 3600 * 1000)));
			} else if (time >= (24 * 3600 * 1000)) {
            		    // A value under one day leaves the text empty, so the remark line is
            		    // hidden below.
            		    timeBeforeNowText = String.format(context.getString(R.string.alarm_later_one_day), (time / (24 * 3600 * 1000)));
			}

		} else {
			timeBeforeNowText = alarm.bean.getRepeatBit().formatDays(context, true);
		}
	    }

	    if(timeAgoVisible) {
		 	// The bottom padding is 15 dp when a remark can show and 4 dp otherwise. This keeps
		 	// the row height matched to the remark line.
		 	holder.remarkText.setVisibility(TextUtils.isEmpty(timeBeforeNowText) ? View.GONE : View.VISIBLE);
		 	holder.remarkText.setText(timeBeforeNowText);
			holder.rippleLayout.setPadding(DisplayUtils.dpToPx(20), DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(20), DisplayUtils.dpToPx(15));
	    } else if(holder.remarkText != null) {
		  	holder.remarkText.setVisibility(View.GONE);
		  	holder.rippleLayout.setPadding(DisplayUtils.dpToPx(20), DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(20), DisplayUtils.dpToPx(4));
	    }

	    if (holder.detailText != null) {
    	        String description =
				alarm.bean.getDescription();
                    // Only CUSTOM, FUNC_SWITCH and OPEN_APP alarms show a detail line, and only
                    // when their description is not empty. Every other type hides it. Hiding it in
                    // each path also clears text left over from a recycled row.
                    if (
				(type == AlarmType.CUSTOM)
				|| (type == AlarmType.FUNC_SWITCH)
				|| (type == AlarmType.OPEN_APP)
		    ) {
					if (description == null) {
						holder.detailText.setVisibility(View.GONE);
						
					} else {
						if (TextUtils.isEmpty(description)) {
							holder.detailText.setVisibility(View.GONE);
						} else {
							holder.detailText.setVisibility(View.VISIBLE);
							holder.detailText.setText(alarm.bean.getDescription());
						}
					}
			} else {
		    
				holder.detailText.setVisibility(View.GONE);
			}
		    holder.detailText.setTextColor(titleColor);
	    }
	    // The switch icon and dimming follow the bean's enabled state. A disabled alarm has its
	    // text and type icon set to dimAlpha.
	    holder.alarmIcon.setImageDrawable(alarm.bean.isEnable() ? checkedIcon : uncheckedIcon);
	    setHolderAlpha(alarm.bean.isEnable() ? 1.0f : dimAlpha, holder);

            // The "null" text is never compared, because the comparison below runs only when
            // previousGroup is not null.
            String previousDate = "null";
            if (previousGroup != null) {
                previousDate = previousGroup.getDateString();
	    }
	
	    Calendar c = Calendar.getInstance();  

            // A date header shows, outside healthy mode, when this row's date differs from the
            // previous row's. For the first row it shows when the date differs from today's
            // formatted date. So a first row dated today gets no header, and a later row gets one
            // only where the date changes.
            boolean showDate = !healthyMode && (
		(previousGroup != null && (!previousDate.equals(date)))
		    ||
		(previousGroup == null &&
		    (
			!date.equals(
				AlarmUtils.formatDate(
				    c.get(Calendar.YEAR),
				    c.get(Calendar.MONTH) + 1,
				    c.get(Calendar.DAY_OF_MONTH)
				)
			)
		    )
		)
	    );
		
	    holder.dateLayout.setVisibility( showDate ? View.VISIBLE : View.GONE);
	    
	    holder.container.setTag(current);
	    // Taps refused by ClickThrottle are dropped. An accepted tap reaches the listener 250 ms
	    // later as action 1, with the tapped view and the switch icon.
	    holder.rippleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (!ClickThrottle.getInstance()
                            .tryAcquire()) {
                        return;
                    }
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAlarmAction(1, current, view, holder.alarmIcon);
                            }
                        }
                    }, 250);
                }
            });
            // The icon and alpha are flipped at once from the state before the toggle, so they
            // show the new state. toggleAlarmEnabled then writes the change.
            holder.alarmIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (current.getNextAlarm() != null) {
                        holder.alarmIcon.setImageDrawable(current.alarms.get(0).bean.isEnable() ? uncheckedIcon : checkedIcon);
                        if (current.alarms.get(0).bean.isEnable()) {
                            setHolderAlpha(dimAlpha, holder);
			} else {
                            setHolderAlpha(1.0f, holder);
                        }
                    }
                    toggleAlarmEnabled(current, modeType);
                }
            });
            holder.timeText.setTextColor(timeColor);
		
            holder.amPmText.setTextColor(timeColor);
	    holder.titleText.setTextColor(titleColor);
            holder.dateText.setTextColor(timeColor);
            // The top divider is always hidden for alarm rows. Tip, calendar, holiday and match
            // rows show it only at position 0.
            holder.topDivider.setVisibility(View.GONE);
            holder.topDivider.setBackgroundColor(dividerColor);
            holder.centerDivider.setBackgroundColor(dividerColor);
            holder.bottomDivider.setBackgroundColor(dividerColor);
            // Healthy alarm types get timeColor on their time text again. Every other type colors
            // its remark line, so those layouts must contain a remark view.
            if (AlarmType.isHealthyAlarmType(alarm.bean.getAlarmType().getTypeValue())) {
                holder.timeText.setTextColor(timeColor);
                holder.amPmText.setTextColor(timeColor);
            } else {
                holder.remarkText.setTextColor(timeColor);
            }
            holder.container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		
	} else if (viewHolder instanceof TipViewHolder) {
            TipViewHolder holder = (TipViewHolder) viewHolder;
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (!ClickThrottle.getInstance()
                            .tryAcquire()) {
                        return;
                    }
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAlarmAction(1, current, view, null);
                            }
                        }
                    }, 250);
                }
            });
            // Falls back to the default theme so the add-tip icon below always has a theme name to
            // load from. The colors still come from the cached fields.
            ThemeConfig themeConfig = ThemeManager.getInstance().getCurrentResources();
            if (themeConfig == null) {
                themeConfig = ThemeManager.getInstance().getDefaultResources();
            }

            holder.rippleLayout
                    .getEffect().setRippleColor(rippleColor);
            holder.tipText.setTextColor(timeColor);	
	    // The top divider shows only on the first row of the list.
	    holder.topDivider.setVisibility(position == 0  ? View.VISIBLE : View.GONE);
            holder.topDivider.setBackgroundColor(dividerColor);
            holder.bottomDivider.setBackgroundColor(dividerColor);
            holder.icon.setImageDrawable(
                    DrawableLoader.getInstance().loadDrawable(
                            themeConfig.getName(),
                            themeConfig.getConfig().addTipIcon));
            holder.container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else if (viewHolder instanceof CalendarViewHolder) {
            CalendarViewHolder holder = (CalendarViewHolder) viewHolder;
            // All-day is signalled by getAllDay() returning 1. For such events the time is
            // replaced by the edit_all_day text and am/pm is hidden.
            CalendarAlarm calendar = current.getBaseCalendarBean();
            boolean isAllDay = calendar.getAllDay() == 1;
            String allDayText = context.getResources().getString(R.string.edit_all_day);
	
            holder.titleText.setText(calendar.getLabel());
            holder.dateText.setText(current.getDateString());
            // The end-time area is hidden first, then shown only for timed same-day events and for
            // multi-day events. This resets state left over from a recycled row.
            holder.extendTimeContainer.setVisibility(View.INVISIBLE);

                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(calendar.getStartTime());
                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(calendar.getEndTime());
                // A same-day event shows its start time. A timed one also shows its end clock
                // time, with am/pm taken from DateFormatSymbols by Calendar.AM_PM, where 0 is AM
                // and 1 is PM.
                if (AlarmUtils.isSameDay(start, end)) {
                    holder.timeText.setText(isAllDay ? allDayText : calendar.getTimeText(context));
                    holder.amPmText.setVisibility(
				    AlarmUtils.is24HourFormat(context) || isAllDay 
				    ? 
				    View.GONE 
				    : 
				    View.VISIBLE);	
                    holder.amPmText.setText(calendar.getTimeLabel(context));
                    if (!isAllDay) {
                        holder.extendTimeContainer.setVisibility(View.VISIBLE);
		
			holder.extendTimeText.setText(AlarmUtils.formatClockTime(context, end));
                        holder.extendAmPmText.setVisibility(AlarmUtils.is24HourFormat(context)? View.GONE : View.VISIBLE);
                        holder.extendAmPmText.setText(DateFormatSymbols.getInstance().getAmPmStrings()[end.get(Calendar.AM_PM)]);
                    }
                } else {

			// A multi-day event shows only start and end dates as zero-padded month/day, so month
			// 3 and day 5 give 03/05. Both am/pm labels are hidden.
			holder.amPmText.setVisibility(View.GONE);

                        holder.extendTimeContainer.setVisibility(View.VISIBLE);
			holder.extendAmPmText.setVisibility(View.GONE);
                        int startMonth = start.get(Calendar.MONTH) + 1;
                        int startDay = start.get(Calendar.DAY_OF_MONTH);
                        int endMonth = end.get(Calendar.MONTH) + 1;
                        int endDay = end.get(Calendar.DAY_OF_MONTH);
                        holder.timeText.setText(String.format("%02d/%02d", startMonth, startDay));
                        holder.extendTimeText.setText(String.format("%02d/%02d", endMonth, endDay));
                }

            String desc = calendar.getDescription();
            if (holder.detailText != null) {
                // TextUtils.isEmpty treats null and "" alike, so either one hides the description
                // line.
                if (TextUtils.isEmpty(desc)) {
					holder.detailText.setVisibility(View.GONE);
				} else {
					holder.detailText.setVisibility(View.VISIBLE);
					holder.detailText.setText(calendar.getDescription());
				}
            }
            holder.icon.setImageDrawable(calendar.getAlarmType().getIconByThemeSmall());
            holder.container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            // Calendar rows have no enable switch.
            holder.alarmIcon.setVisibility(View.GONE);

            holder.dateText.setTextColor(timeColor);
            holder.amPmText.setTextColor(timeColor);
            holder.extendAmPmText.setTextColor(timeColor);
            holder.timeText.setTextColor(timeColor);
            holder.extendTimeText.setTextColor(timeColor);
            holder.extendTimeNotation.setTextColor(timeColor);
            holder.titleText.setTextColor(titleColor);
            holder.detailText.setTextColor(descColor);

            holder.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.topDivider.setBackgroundColor(dividerColor);
            holder.bottomDivider.setBackgroundColor(dividerColor);
            // Non-event calendar entries go to onAlarmClick, while calendar events are sent as
            // action 1 with no switch view. Taps are throttled and delayed 250 ms like alarm rows.
            holder.rippleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (!ClickThrottle.getInstance()
                            .tryAcquire()) {
                        return;
                    }
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                if (!current.getBaseCalendarBean().isCalendarEvent()) {
                                    listener.onAlarmClick(current);
                                } else {
                                    listener.onAlarmAction(1, current, view, null);
                                }
                            }
                        }
                    }, 250);
                }
            });
            holder.rippleLayout
                    .getEffect().setRippleColor(rippleColor);
	    String previousDate = "null";
            if (previousGroup != null) {
                previousDate = previousGroup.getDateString();
            }
            String date = current.getDateString();	

	    Calendar c = Calendar.getInstance();  
	    
            // Uses the same date-header rule as alarm rows. The previous row can be of any kind,
            // since only its date string is compared.
            boolean showDate = !healthyMode && (
		(previousGroup != null && (!previousDate.equals(date))) 
		    || 
		(previousGroup == null && 
		    (
			
			!date.equals(
				AlarmUtils.formatDate(
				    c.get(Calendar.YEAR),
				    c.get(Calendar.MONTH) + 1,
	    				c.get(Calendar.DAY_OF_MONTH)
				)
			)
		    )
		)
	    );
	
            holder.dateLayout.setVisibility(showDate? View.VISIBLE : View.GONE);
            holder.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.topDivider.setBackgroundColor(dividerColor);
            holder.centerDivider.setBackgroundColor(dividerColor);
            holder.bottomDivider.setBackgroundColor(dividerColor);
        } else if (viewHolder instanceof HolidayViewHolder) {
            // Holiday rows have no end-time area. They show either the all-day text or the start
            // time.
            HolidayViewHolder holder = (HolidayViewHolder) viewHolder;
            CalendarAlarm calendar = current.getBaseCalendarBean();
            boolean isAllDay = calendar.getAllDay() == 1;
            String allDayText = context.getResources().getString(R.string.edit_all_day);

            holder.titleText.setText(calendar.getLabel());
            holder.timeText.setText(isAllDay ? allDayText : calendar.getTimeText(context));
                holder.amPmText.setVisibility(AlarmUtils.is24HourFormat(context) || isAllDay ? View.GONE : View.VISIBLE);
                holder.amPmText.setText(calendar.getTimeLabel(context));
            String desc = calendar.getDescription();
            if (holder.detailText != null) {
                if (TextUtils.isEmpty(desc)) {
					holder.detailText.setVisibility(View.GONE);
				} else {
					holder.detailText.setVisibility(View.VISIBLE);
					holder.detailText.setText(calendar.getDescription());
				}
            }
            holder.icon.setImageDrawable(calendar.getAlarmType().getIconByThemeSmall());
            holder.container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            holder.alarmIcon.setVisibility(View.GONE);

            holder.dateText.setTextColor(timeColor);
            holder.timeText.setTextColor(timeColor);
            holder.amPmText.setTextColor(timeColor);
	    holder.titleText.setTextColor(titleColor);
            // Routes taps the same way calendar rows do: non-events go to onAlarmClick, and events
            // go to action 1.
            holder.rippleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (!ClickThrottle.getInstance().tryAcquire()) {
                        return;
                    }
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                if (!current.getBaseCalendarBean().isCalendarEvent()) {
                                    listener.onAlarmClick(current);
                                } else {
                                    listener.onAlarmAction(
						    1,
						    current,
						    view,
						    null
					    );
                                }
                            }
                        }
                    }, 250);
                }
            });
            holder.rippleLayout.getEffect().setRippleColor(rippleColor);
	    
	    String previousDate = "null";
            if (previousGroup != null) {
                previousDate = previousGroup.getDateString();
            }
            String date = current.getDateString();	

	    Calendar c = Calendar.getInstance();  
	    
            // Uses the same date-header rule as alarm and calendar rows.
            boolean showDate = !healthyMode && (
		(previousGroup != null && (!previousDate.equals(date))) 
		    || 
		(previousGroup == null && 
		    (
			
			!date.equals(
				AlarmUtils.formatDate(
				    c.get(Calendar.YEAR),
				    c.get(Calendar.MONTH) + 1,
	    				c.get(Calendar.DAY_OF_MONTH)
				)
			)
		    )
		)
	    );
	
            holder.dateLayout.setVisibility(showDate ? View.VISIBLE : View.GONE);
            holder.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.topDivider.setBackgroundColor(dividerColor);
            holder.centerDivider.setBackgroundColor(dividerColor);
            holder.bottomDivider.setBackgroundColor(dividerColor);
        } else if (viewHolder instanceof AddCalendarViewHolder) {
            AddCalendarViewHolder holder = (AddCalendarViewHolder) viewHolder;
            // An accepted tap on the add-calendar row calls onAlarmClick with the row's group
            // after 250 ms.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (!ClickThrottle.getInstance()
                            .tryAcquire()) {
                        return;
                    }
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAlarmClick(current);
                            }
                        }
                    }, 250);
                }
            });
            // Falls back to the default theme so both icons below can be loaded by theme name.
            ThemeConfig themeConfig = ThemeManager.getInstance().getCurrentResources();
            if (themeConfig == null) {
                themeConfig = ThemeManager.getInstance()
                        .getDefaultResources();
            }
            holder.rippleLayout
                    .getEffect().setRippleColor(rippleColor);
            holder.tipText.setTextColor(timeColor);
            holder.icon.setImageDrawable(
                    DrawableLoader.getInstance().loadDrawable(
                            themeConfig.getName(),
                            themeConfig.getConfig().mainStyle.calendarIcon));
            // loadDrawableOrDefault uses R.drawable.calendar_icon_add when the theme gives no
            // add-calendar icon. The calendar icon above has no such fallback.
            holder.addIcon.setImageDrawable(
                    DrawableLoader.getInstance().loadDrawableOrDefault(
                            themeConfig.getName(),
                            themeConfig.getConfig().addCalendarIcon, R.drawable.calendar_icon_add));
            holder.container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }else if (viewHolder instanceof MatchViewHolder) {
		
            MatchViewHolder holder = (MatchViewHolder) viewHolder;
	    // bind fills the row's content. Only the top divider, shown at position 0, is set here.
	    holder.bind(current , previousGroup);
	    holder.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

                
	} else if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder holder = (TitleViewHolder) viewHolder;
            // Shows the group's label as a plain text row, padded like the other rows.
            holder.titleText.setText(current.label);
            holder.titleText.setTextColor(timeColor);
            holder.titleText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * Flips the enabled state of the group's next alarm across the whole group. A null group, or a
     * group with no next alarm, does nothing.
     */
    private void toggleAlarmEnabled(AlarmGroup group, String modeType) {
        if (group != null) {
            Alarm alarm = group.getNextAlarm();
            if (alarm != null) {
                boolean enabled = !alarm.bean.isEnable();
                // The first-close tip appears only when an alarm is being turned off and the
                // setting's flag is still set. Clearing the flag right after means it shows once.
                if (!enabled && AppSettings.getInstance(context).isFirstCloseAlarm()) {
                    Toast.makeText(context, context.getResources().getString(R.string.first_close_alarm_tip), Toast.LENGTH_LONG).show();
                    AppSettings.getInstance(context).setFirstCloseAlarm(false);
                }
                // The new state is set on the group before updateGroup receives it, so the
                // registry sees the flipped values.
                group.setAlarmsEnabled(context, enabled);
                if (!healthyMode) {
                    AlarmRegistry.getInstance().updateGroup(group, context, false);
                    // Outside healthy mode the controller reloads with its current filter 500 ms
                    // later, and the listener is told at once with action 4.
                    ThreadPool.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlarmListController.getInstance().reload(AlarmListController.getInstance().getCurrentFilter(), true);
                        }
                    }, 500);
                    if (listener != null) {
                        listener.onAlarmAction(4, null, null, null);
                    }
                } else {
                    // Healthy mode only updates the registry, with the last argument true. There
                    // is no reload and no listener callback.
                    AlarmRegistry.getInstance().updateGroup(group, context, true);
                }
            }
        }
    }

    public boolean isEmpty() {
        return alarms == null || alarms.isEmpty();
    }

    @Override
    public int getItemCount() {
        return alarms != null ? alarms.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        AlarmGroup group = getAlarmAt(position);
        if (group != null) {
            if (group.getGroupType() == 7) {
                return ViewType.EMPTY.valueOf();
            }
            if (group.isLabelGroup()) {
                return ViewType.TITLE.valueOf();
            }

            if (group.isDayGroup()) {
                return ViewType.TIP.valueOf();
            }

            if (group.isSpecialGroup()) {
                return ViewType.ADDCALENDAR.valueOf();

            }

            if (group.hasBaseCalendar()) {
                if (group.isHoliday()) {
                    return ViewType.HOLIDAY.valueOf();
                } else {
                    return ViewType.CALENDAR.valueOf();
                }
            }

            if (group.getGroupType() == 8) {
                return ViewType.GUIDE.valueOf();
            }

            // AffairBean gives NORMAL. AgendaBean gives MATCH when its alarm type value equals
            // MATCH's and NORMAL otherwise. TimeAlarm gives HEALTHY, which uses the healthy
            // layout.
            Alarm alarm = group.getNextAlarm();
	    if(alarm.bean instanceof AffairBean){
	    	return ViewType.NORMAL.valueOf();
	    }else if(alarm.bean instanceof AgendaBean){
		if(alarm.bean.getAlarmType().getTypeValue() == AlarmType.MATCH.getTypeValue()){
			return ViewType.MATCH.valueOf();
		}else{
			return ViewType.NORMAL.valueOf();
		}
	    }else if(alarm.bean instanceof TimeAlarm){
	    		return ViewType.HEALTHY.valueOf();
	    }
        }
	// Reached for a null group from an out-of-range position and for a bean of any other class.
	return ViewType.NORMAL.valueOf();
    }

    /**
     * Dims the text and the type icon but not the switch icon, so the switch stays fully opaque.
     */
    private void setHolderAlpha(float alpha, AlarmViewHolder holder) {
        setViewAlpha(holder.titleText, alpha);
        setViewAlpha(holder.icon, alpha);
        setViewAlpha(holder.detailText, alpha);
        setViewAlpha(holder.timeText, alpha);
        setViewAlpha(holder.amPmText, alpha);
        setViewAlpha(holder.remarkText, alpha);
    }

    /**
     * Skips views that findViewById did not find in the inflated layout.
     */
    private void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /**
     * Returns null for any position outside 0 to size minus one, such as -1 for the row before the
     * first. The neighbor lookups in onBindViewHolder depend on this.
     */
    private AlarmGroup getAlarmAt(int position) {
        if (alarms != null && position < alarms.size() && position >= 0) {
            return alarms.get(position);
        }
        return null;
    }

    /**
     * Used for both normal and healthy layouts. Views absent from a layout come back null, so
     * binding checks detailText and remarkText before using them.
     */
    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;
        public RippleRelativeLayout rippleLayout;
        public TextView titleText;
        public TextView timeText;
	public TextView dateText;
        public TextView detailText;
        public TextView remarkText;
        public ImageView icon;
        public ImageView alarmIcon;
        public TextView amPmText;
	public View dateLayout;
        public View topDivider;
        public View centerDivider;
        public View bottomDivider;

        public AlarmViewHolder(View view) {
            super(view);
            // The inflated root must be a ViewGroup, because every child is looked up through it.
            container = (ViewGroup) view;
            rippleLayout = (RippleRelativeLayout) container.findViewById(
				R.id.main_layout
			);
            titleText = (TextView) container.findViewById(R.id.title);
            timeText = (TextView) container.findViewById(R.id.time);
	    dateText = (TextView) container.findViewById(R.id.date_text);
            detailText = (TextView) container.findViewById(R.id.detail);
            remarkText = (TextView) container.findViewById(R.id.remark);
            icon = (ImageView) container.findViewById(R.id.icon);
            alarmIcon = (ImageView) container.findViewById(R.id.alarm_icon);
            amPmText = (TextView) container.findViewById(R.id.amPm);
	    dateLayout = container.findViewById(R.id.date_layout);
	    topDivider = container.findViewById(R.id.top_divider);
            centerDivider = container.findViewById(R.id.center_divider);
            bottomDivider = container.findViewById(R.id.bottom_divider);
            // Title, date, detail and remark use the medium font, and the time uses the light
            // font.
            FontUtils.applyMediumFont(titleText, dateText, detailText, remarkText);
            FontUtils.applyLightFont(timeText);
        }
    }

    /**
     * Holds the row that invites adding a calendar. Its icons come from the theme at bind time.
     */
    public class AddCalendarViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;
        public RippleRelativeLayout rippleLayout;
        public ImageView icon;
        public ImageView addIcon;
        public TextView tipText;

        public AddCalendarViewHolder(View view) {
            super(view);
            container = (ViewGroup) view;
            rippleLayout = (RippleRelativeLayout) container.findViewById(R.id.main_layout);
            icon = (ImageView) container.findViewById(R.id.icon);
            addIcon = (ImageView) container.findViewById(R.id.add_icon);
            tipText = (TextView) container.findViewById(R.id.tip);
            FontUtils.applyMediumFont(tipText);
        }
    }

    /**
     * Has no fields, because the spacer row needs no binding.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Caches the holiday row's views. contentLayout and centerDivider are only looked up here, and
     * binding never hides or fills centerDivider beyond its color.
     */
    public class HolidayViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;
        public RippleRelativeLayout rippleLayout;
        public TextView titleText;
        public TextView timeText;
        public TextView dateText;
        public TextView detailText;
        public ImageView icon;
        public ImageView alarmIcon;
        public RelativeLayout contentLayout;
        public TextView amPmText;
	public View dateLayout;
	public View topDivider;
        public View centerDivider;
        public View bottomDivider;

        public HolidayViewHolder(View view) {
            super(view);
            container = (ViewGroup) view;
            rippleLayout = (RippleRelativeLayout) container.findViewById(R.id.main_layout);
            titleText = (TextView) container.findViewById(R.id.title);
            timeText = (TextView) container.findViewById(R.id.time);
            dateText = (TextView) container.findViewById(R.id.date_text);
            detailText = (TextView) container.findViewById(R.id.detail);
            icon = (ImageView) container.findViewById(R.id.icon);
            alarmIcon = (ImageView) container.findViewById(R.id.alarm_icon);
            contentLayout = (RelativeLayout) container.findViewById(R.id.content_layout);
            amPmText = (TextView) container.findViewById(R.id.amPm);
	    dateLayout = container.findViewById(R.id.date_layout);
	    topDivider = container.findViewById(R.id.top_divider);
            centerDivider = container.findViewById(R.id.center_divider);
            bottomDivider = container.findViewById(R.id.bottom_divider);
            FontUtils.applyMediumFont(titleText, dateText, detailText);
        }
    }

    /**
     * The item view is itself the TextView created in onCreateViewHolder, so titleText is that
     * same view.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public TitleViewHolder(View view) {
            super(view);
            titleText = (TextView) view;
        }
    }

    /**
     * Wraps the permission guide card. Its click handling is set in onCreateViewHolder.
     */
    public class GuideViewHolder extends RecyclerView.ViewHolder {
        public GuideViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Caches the tip row's views. Its icon is loaded from the theme in onBindViewHolder.
     */
    public class TipViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;
        public RippleRelativeLayout rippleLayout;
        public ImageView icon;
        public TextView tipText;
		public View topDivider;
        public View bottomDivider;

        public TipViewHolder(View view) {
            super(view);
            container = (ViewGroup) view;
            rippleLayout = (RippleRelativeLayout) 
			container.findViewById(
				R.id.main_layout
			);
            icon = (ImageView) container.findViewById(R.id.icon);
            tipText = (TextView) container.findViewById(R.id.tip);
            topDivider = container.findViewById(R.id.top_divider);
            bottomDivider = container.findViewById(R.id.bottom_divider);
            FontUtils.applyMediumFont(tipText);
        }
    }

    /**
     * The extendTime fields hold the end time or end date of a calendar event, shown next to the
     * start in timeText.
     */
    public class CalendarViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;
        public RippleRelativeLayout rippleLayout;
        public TextView titleText;
        public TextView timeText;
        public TextView dateText;
        public TextView detailText;
        public TextView remarkText;
        public ImageView icon;
        public ImageView alarmIcon;
        public RelativeLayout contentLayout;
        public TextView amPmText;
        public View extendTimeContainer;
        public TextView extendTimeText;
        public TextView extendAmPmText;
        public TextView extendTimeNotation;
	public  View dateLayout;
	
        public View topDivider;
        public View centerDivider;
        public View bottomDivider;

        public CalendarViewHolder(View view) {
            super(view);
            container = (ViewGroup) view;
            rippleLayout = (RippleRelativeLayout) container.findViewById(
				R.id.main_layout
			);
            titleText = (TextView) container.findViewById(R.id.title);
            timeText = (TextView) container.findViewById(R.id.time);
            dateText = (TextView) container.findViewById(R.id.date_text);
            detailText = (TextView) container.findViewById(R.id.detail);
            remarkText = (TextView) container.findViewById(R.id.remark);
            icon = (ImageView) container.findViewById(R.id.icon);
            alarmIcon = (ImageView) container.findViewById(R.id.alarm_icon);
            contentLayout = (RelativeLayout) container.findViewById(
				R.id.content_layout
			);
            amPmText = (TextView) container.findViewById(R.id.amPm);
            extendTimeContainer = container.findViewById(
				R.id.extend_time_container
			);
            extendTimeText = (TextView) container.findViewById(R.id.extend_time);
            extendAmPmText = (TextView) container.findViewById(R.id.extend_amPm);
            extendTimeNotation = (TextView) container.findViewById(
				R.id.extend_time_notation
			);
            dateLayout = container.findViewById(R.id.date_layout);
            topDivider = container.findViewById(R.id.top_divider);
            centerDivider = container.findViewById(R.id.center_divider);
            bottomDivider = container.findViewById(R.id.bottom_divider);
            FontUtils.applyMediumFont(titleText, dateText, detailText, remarkText);
        }
    }

    /**
     * An inner class, so bind reads the adapter's colors, icons, paddings, healthyMode and
     * listener directly.
     */
    public class MatchViewHolder extends RecyclerView.ViewHolder {
        private TextView leftMatchText;
        private TextView rightMatchText;
        private ImageView leftMatchImage;
	private ImageView rightMatchImage;
	private TextView matchTimeText;
        private ImageView alarmIcon;
        private RippleRelativeLayout rippleLayout;
        private TextView matchRoundText;
	private TextView dateText;
	/**
	 * Shadows the inherited itemView. Both point to the same view once the constructor has run.
	 */
	private View itemView;
        
	public  View dateLayout;
	public View topDivider;
        public View bottomDivider;
	public MatchViewHolder(View view) {
                super(view);
		itemView = view;
		leftMatchText = (TextView) itemView.findViewById(R.id.left_match_text);
                rightMatchText = (TextView) itemView.findViewById(R.id.right_match_text);
                leftMatchImage = (ImageView) itemView.findViewById(R.id.left_match_image);
                rightMatchImage = (ImageView) itemView.findViewById(R.id.right_match_image);
                matchTimeText = (TextView) itemView.findViewById(R.id.match_time);
		alarmIcon = (ImageView) itemView.findViewById(R.id.alarm_icon);
                // Padding is set once here, while other holders are padded in every bind.
                itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                rippleLayout = (RippleRelativeLayout) itemView.findViewById(R.id.main_layout);
                matchRoundText = (TextView) itemView.findViewById(R.id.match_round);
                
		dateText = (TextView) itemView.findViewById(R.id.date_text);
		dateLayout = itemView.findViewById(R.id.date_layout);
                topDivider = itemView.findViewById(R.id.top_divider);
                bottomDivider = itemView.findViewById(R.id.bottom_divider);

		// Each team name gets a third of the width left after the paddings and 40 dp. For example,
		// a 1080 px screen with 48 px side paddings and 40 dp at 120 px gives (1080 - 48 - 48 -
		// 120) / 3 = 288 px.
		int matchTextWidth = (DisplayUtils.getScreenWidth() - paddingLeft - paddingRight - DisplayUtils.dipToPx(AppContext.getContext(), 40)) / 3;
                leftMatchText.getLayoutParams().width = matchTextWidth;
                rightMatchText.getLayoutParams().width = matchTextWidth;

                FontUtils.applyMediumFont(leftMatchText, dateText, rightMatchText, matchTimeText,
                                matchRoundText, dateText);
		
        }

	/**
	 * Binds one match row from the group's first alarm and the previous row's group.
	 */
	public void bind(final AlarmGroup group , final AlarmGroup previousGroup){
		Calendar c = Calendar.getInstance();
            	
            	final String date = group.getDateString();
	    	String previousDate = "null";
            	if (previousGroup != null) {
                	previousDate = previousGroup.getDateString();
            	}
	
		// Uses the same date-header rule as the other dated rows. Here it is applied after the
		// content is set.
		boolean show = !healthyMode && (
                		(previousGroup != null && (!previousDate.equals(date))) 
                    			|| 
               			(previousGroup == null && 
                    			(
                   
                        			!date.equals(
                                			AlarmUtils.formatDate(
                                    				c.get(Calendar.YEAR),
                                    				c.get(Calendar.MONTH) + 1,
				    				c.get(Calendar.DAY_OF_MONTH)
                                			)
                            			)
                    			)
                		)
            		);
		
		final String modeType = healthyMode ? "3" : "2";

            	// A group with no alarms returns before any view is set.
            	if (group.alarms.size() == 0) {
                	return;
            	}
            	final String desc = group.alarms.get(0).bean.getDescription();
            	// description holds the match as "##"-separated parts: [1] start millis, [2] left team, [3] right team
            	String[] strings = desc.split("##");
            	String leftTeam = "";
            	String rightTeam = "";
            	Calendar calendar = null;
            // Only a description that splits into exactly four parts is parsed, and part 0 is not
            // read. "p##123##A##B" gives teams A and B and a start of 123 ms. Any other shape
            // leaves both names blank and calendar null, so the time text is not updated.
            if (strings.length == 4) {
                leftTeam = strings[2];
                rightTeam = strings[3];
                try {
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(Long.parseLong(strings[1]));
                } catch (Exception e) {
                    calendar = group.alarms.get(0).bean.getCalendar();
                }
            }
            leftMatchText.setText(leftTeam);
            rightMatchText.setText(rightTeam);
            // The time is always shown as 24-hour HH:mm, so 9:05 in the evening shows as 21:05.
            if (calendar != null) {
                matchTimeText.setText(
                        String.format(
                                "%02d:%02d",
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE)));
            }
            alarmIcon.setImageDrawable(
                    group.alarms.get(0).bean.isEnable() ? checkedIcon : uncheckedIcon);
            rippleLayout.getEffect().setRippleColor(rippleColor);
            topDivider.setBackgroundColor(dividerColor);
            bottomDivider.setBackgroundColor(dividerColor);
            // A disabled match dims its whole ripple layout to 0.6, including the switch icon.
            if (group.alarms.get(0).bean.isEnable()) {
                rippleLayout.setAlpha(1.0f);
            } else {
                rippleLayout.setAlpha(0.6f);
            }

            if (show) {
                dateText.setText(date);
                dateLayout.setVisibility(View.VISIBLE);
            } else {
                dateLayout.setVisibility(View.GONE);
            }
            // Match row taps skip ClickThrottle and reach the listener through
            // ThreadPool.runOnUiThreadDelayed after 250 ms, as action 1 with the switch icon.
            rippleLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            ThreadPool.runOnUiThreadDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
						listener.onAlarmAction(
                                                        1, group, view, alarmIcon
                                                    );
                                            }
                                        }
                                    },
                                    250);
                        }
                    });
            // Mirrors the alarm-row switch: the icon and alpha are flipped from the state before
            // the toggle, then toggleAlarmEnabled writes the change.
            alarmIcon.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (group.getNextAlarm() != null) {
                                alarmIcon.setImageDrawable(
                                        group.alarms.get(0).bean.isEnable() 
					? uncheckedIcon 
					: checkedIcon
				    );
                                if (group.alarms.get(0).bean.isEnable()) {
                                    rippleLayout.setAlpha(0.6f);
				} else {
                                    rippleLayout.setAlpha(1.0f);
				}
                            	}
                            	toggleAlarmEnabled(group, modeType);
                        }
                    }
		);
	}
    }
}
