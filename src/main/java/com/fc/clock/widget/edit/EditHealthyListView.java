/*
 * Builds the editable list of reminders for one alarm group inside the content frame that
 * EditBaseView supplies. Each alarm gets a row with a tap-to-edit label and a delete button,
 * followed by an add row while the group is under its size limit, and then a divider. Time groups
 * show formatted clock times and are edited through EditTimeTitleSelectorView's time dialog.
 * Calendar groups show advance descriptions and are edited through EditRepeateTitleView's reminder
 * dialog. Every row reads and changes the shared alarms list, and each delete or dialog dismissal
 * calls initContent, which clears the frame and rebuilds it from that list.
 */
package com.fc.clock.widget.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.bean.CalendarAlarm;
import com.fc.clock.bean.TimeAlarm;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleTextView;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.DaysOfWeek;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditHealthyListView extends EditBaseView {

    public EditHealthyListView(Context context) {
        super(context);
    }

    public EditHealthyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditHealthyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("deprecation")
    @Override
    void bindTitle() {
        // Only calendar groups keep a title; for other groups both the title row and its bottom
        // line are hidden.
        if (!alarmGroup.isCalendarGroup()) {
            this.getTitleBottomLine().setVisibility(GONE);
            this.getTitleLayout().setVisibility(GONE);
        } else {
            TextView title = (TextView) this.getTitleTextView();
            if (title == null) {
                return;
            }
            // The calendar title is the first entry of the reminder_methods_labels array, shown at
            // 16sp in the read-only text view in place of the edit field.
            title.setText(getContext().getResources().getStringArray(R.array.reminder_methods_labels)[0]);
            title.setTextSize(16);
            this.getTitleEditView().setVisibility(GONE);
            this.getTitleTextView().setVisibility(VISIBLE);
        }
    }

    @Override
    void initTitleIcon() {

    }

    @Override
    void initBody() {

    }

    /**
     * Clears the frame before building, so repeated calls from delete and dismiss handlers replace
     * the rows instead of stacking new rows under the old ones.
     */
    @Override
    void initContent() {
        FrameLayout contentLayout = (FrameLayout) getContentLayout();
        if (contentLayout == null) {
            return;

        }
        contentLayout.removeAllViews();
        if (alarmGroup.isCalendarGroup()) {
            buildNotificationListView(contentLayout);
        } else {

            buildTimeListView(contentLayout);
        }
    }

    /**
     * Finds the first alarm equal in value to the given one. Time alarms match on hour and minute,
     * and calendar alarms match on minutes early, so two alarms at 08:00 both give the index of
     * whichever comes first. The rule is chosen by the bean class of the given alarm, not by the
     * list entries. When nothing matches, the loop runs to the end and returns the list size.
     */
    private int indexOfAlarm(List<Alarm> alarms, Alarm alarm) {
        int index = 0;
        if (!alarm.bean.getAlarmType().getBeanClassName().equals(CalendarAlarm.class.getName())) {
            for (Alarm a : alarms) {
                if (a.bean.getHourOfDay() == alarm.bean.getHourOfDay()
                        && a.bean.getMinute() == alarm.bean.getMinute()) {
                    break;
                }
                index++;
            }
        } else {
            for (Alarm a : alarms) {
                if (((CalendarAlarm) a.bean).getMinutesEarly() == ((CalendarAlarm) alarm.bean).getMinutesEarly()) {
                    break;
                }
                index++;
            }
        }
        return index;
    }

    /**
     * Looks up by reference rather than by value, so a freshly added alarm is found even when
     * another entry has the same time or the same advance.
     */
    private int indexOfInstance(List<Alarm> alarms, Alarm alarm) {
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i) == alarm) {
                return i;
            }
        }
        return alarms.size();
    }

    /**
     * Sorts the alarms by time of day and adds one 48dp row per alarm. While there are fewer
     * alarms than getMaxAlarmNumber allows, it also adds an add row. It ends with a 1dp divider
     * that has an 8dp top margin, and returns the LinearLayout already attached to parent.
     */
    @SuppressWarnings("deprecation")
    private View buildTimeListView(FrameLayout parent) {

        LinearLayout frameLayout = new LinearLayout(getContext());
        // The container is attached before its size is set because addView supplies its layout
        // params; a new view has none until then, so getLayoutParams would return null. Rows, the
        // add row and the divider below follow the same order.
        parent.addView(frameLayout);
        frameLayout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        frameLayout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        if (alarms != null) {
            sortAlarms();
            int maxNumber = getMaxAlarmNumber();
            for (final Alarm alarm : alarms) {
                // Rows are inflated without a parent and only get their 48dp height after addView,
                // for the same reason as the container.
                View view = inflater.inflate(R.layout.edit_healthy_item, null);
                frameLayout.addView(view);
                view.getLayoutParams().height = DisplayUtils.dp2px(AppContext.get(), 48);
                RippleTextView time = (RippleTextView) view.findViewById(R.id.edit_healthy_time);
                time.setText(AlarmUtils.formatAlarmTime(alarm.bean));
                time.getEffect().setColor(getContext().getResources().getColor(R.color.main_button_selected));
                view.findViewById(R.id.edit_healthy_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A time group must keep at least one alarm, so deleting the only one
                        // shows a toast and leaves the list unchanged.
                        if (alarms.size() == 1) {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.toast_atleast_one_selected), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Removal goes through indexOfAlarm, so it deletes the first alarm with
                        // the same hour and minute, and the list is then rebuilt.
                        alarms.remove(indexOfAlarm(alarms, alarm));
                        initContent();
                    }
                });
                time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The time dialog opens after a 250 ms delay, and the index is computed
                        // inside the delayed task against the list as it stands when the task
                        // runs.
                        ThreadPool.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EditTimeTitleSelectorView.showAlarmTimeDialog(activity,
                                        alarmGroup, alarms, indexOfAlarm(alarms, alarm)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Changes made in the dialog appear on screen only after
                                        // this rebuild.
                                        initContent();
                                    }
                                });
                            }
                        }, 250);
                    }
                });

            }
            // For drink alarms the limit is 8, so adding an eighth alarm hides the add row until
            // one is deleted.
            if (alarms.size() < maxNumber) {
                TextView addNotification = new TextView(getContext());
                addNotification.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
                addNotification.setTextSize(15);
                addNotification.setText(getResources().getString(R.string.add_alarm));
                frameLayout.addView(addNotification);
                addNotification.getLayoutParams().height = DisplayUtils.dp2px(AppContext.get(), 48);
                addNotification.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                addNotification.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                ((LinearLayout.LayoutParams) addNotification.getLayoutParams()).setMargins(0, 0, 0,
                        DisplayUtils.dp2px(AppContext.get(), 8));
                addNotification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new alarm is appended to the list before the dialog opens, so the
                        // dialog edits an entry that already exists.
                        final Alarm alarm = ensureInflated();
                        Dialog dialog = EditTimeTitleSelectorView.showAlarmTimeDialog(activity,
                                alarmGroup, alarms, indexOfAlarm(alarms, alarm));
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                initContent();
                            }
                        });
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling takes back the alarm appended above. A cancelled
                                // dialog is also dismissed, and that triggers the rebuild.
                                alarms.remove(alarm);
                            }
                        });
                    }
                });
            }
        }
        // The divider is added even when alarms is null, so an empty group still ends with a
        // separator.
        ImageView line = new ImageView(getContext());
        line.setBackgroundColor(0xffe1e1e1);
        frameLayout.addView(line);
        line.getLayoutParams().height = DisplayUtils.dp2px(AppContext.get(), 1);
        line.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams) line.getLayoutParams()).setMargins(0, DisplayUtils.dp2px(AppContext.get(), 8),
                0, 0);
        return frameLayout;
    }

    /**
     * Builds the calendar-group list the same way as buildTimeListView, with three differences.
     * Rows show each alarm's advance description, and deleting has no minimum. Both the add row
     * and the divider appear only while the view is enabled.
     */
    @SuppressWarnings("deprecation")
    private View buildNotificationListView(FrameLayout parent) {
        // Hides the title's bottom line for calendar groups; bindTitle hides it only for the other
        // groups.
        this.getTitleBottomLine().setVisibility(GONE);
        LinearLayout frameLayout = new LinearLayout(getContext());
        parent.addView(frameLayout);
        frameLayout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        frameLayout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        // A separate copy of the advance options is handed to each reminder dialog opened from
        // this build.
        final List<String> list = new ArrayList<>();
        for (String s : EditRepeateTitleView.advanceOptions) {
            list.add(s);
        }
        if (alarms != null) {
            sortAlarms();
            int maxNumber = getMaxAlarmNumber();
            for (final Alarm alarm : alarms) {
                View view = inflater.inflate(R.layout.edit_healthy_item, null);
                frameLayout.addView(view);
                view.getLayoutParams().height = DisplayUtils.dp2px(AppContext.get(), 48);
                RippleTextView time = (RippleTextView) view.findViewById(R.id.edit_healthy_time);
                time.setText(((CalendarAlarm) alarm.bean).getEarlyDescription());
                time.getEffect().setColor(getContext().getResources().getColor(R.color.main_button_selected));
                view.findViewById(R.id.edit_healthy_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike time groups, the last calendar reminder can be deleted, which
                        // leaves an empty list.
                        alarms.remove(indexOfAlarm(alarms, alarm));
                        initContent();
                    }
                });
                time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ThreadPool.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // showRemindDialog may return null; in that case no dismiss
                                // listener is set and the rows are not rebuilt.
                                Dialog dialog = EditRepeateTitleView.showRemindDialog(activity,
                                        alarmGroup, list, alarms, indexOfAlarm(alarms, alarm));
                                if (dialog != null) {
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            initContent();
                                        }
                                    });
                                }
                            }
                        }, 250);
                    }
                });
            }
            // The add row also requires enabled, and its height is 44dp here against 48dp for the
            // alarm rows.
            if (alarms.size() < maxNumber && enabled) {
                TextView addNotification = new TextView(getContext());
                addNotification.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
                addNotification.setTextSize(15);
                addNotification.setText(getResources().getString(R.string.edit_add_notification));
                frameLayout.addView(addNotification);
                addNotification.getLayoutParams().height = DisplayUtils.dp2px(AppContext.get(), 44);
                addNotification.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                addNotification.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                ((LinearLayout.LayoutParams) addNotification.getLayoutParams()).setMargins(0, 0, 0,
                        DisplayUtils.dp2px(AppContext.get(), 8));
                addNotification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // initViews appends a calendar alarm with the next advance value. It
                        // returns null for non-calendar groups, but this list is built only for
                        // calendar groups.
                        final Alarm alarm = initViews();
                        // The appended alarm may share its advance with an existing entry, so it
                        // is found by reference; indexOfAlarm would return the earlier entry
                        // instead.
                        Dialog dialog = EditRepeateTitleView.showRemindDialog(activity,
                                alarmGroup, list, alarms, indexOfInstance(alarms, alarm));
                        if (dialog != null) {
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    initContent();
                                }
                            });
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Removal goes by instance, so it takes only the added
                                    // alarm. The size check covers
                                    // indexOfInstance returning alarms.size().
                                    if (null != alarms) {
                                        int idx = indexOfInstance(alarms, alarm);
                                        if (alarms.size() > idx) alarms.remove(idx);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
        // The closing divider is drawn only while the view is enabled.
        if (enabled) {
            ImageView line = new ImageView(getContext());
            line.setBackgroundColor(0xffe4e4e4);
            frameLayout.addView(line);
            line.getLayoutParams().height = DisplayUtils.dp2px(AppContext.get(), 1);
            line.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams) line.getLayoutParams()).setMargins(0, DisplayUtils.dp2px(AppContext.get(), 8),
                    0, 0);
        }
        return frameLayout;
    }

    /**
     * Appends a new time alarm derived from the list and returns it. Starting from the last alarm,
     * it moves one hour later until it reaches an hour that no alarm uses, then sets the new alarm
     * to that hour at minute 0. For example, with alarms at 08:00, 09:30 and 11:00 the last is
     * 11:00 and hour 12 is free, so the new alarm is 12:00. Type, repeat days and ringtone come
     * from the first alarm, and the id is -1.
     */
    private Alarm ensureInflated() {
        TimeAlarm timeAlarm = TimeAlarm.fromCalendar(Calendar.getInstance());
        BaseBean alarm = null;
        boolean bool = false;
        if (alarms.size() != 0) {
            alarm = alarms.get(alarms.size() - 1).bean;
        }
        if (null != alarm) {
            // Step hour by hour from the last alarm until the following hour is free
            do {
                timeAlarm.setHourOfDay(alarm.getHourOfDay() + 1);
                // bool becomes true only when the whole list is scanned without a match. A match
                // moves alarm to that entry, so the next pass tries one hour after it.
                for (Alarm a : alarms) {
                    if (a.bean.getHourOfDay() == timeAlarm.getHourOfDay()) {
                        bool = false;
                        alarm = a.bean;
                        break;
                    }
                    bool = true;
                }
            } while (!bool);
            // The final hour is recomputed from alarm, the last entry reached, and the minute is
            // reset so the new alarm falls exactly on the hour.
            timeAlarm.setHourOfDay(alarm.getHourOfDay() + 1);
            timeAlarm.setMinute(0);
        }
        timeAlarm.setAlarmType(alarms.get(0).bean.getAlarmType().getTypeValue());
        // The new alarm gets its own DaysOfWeek built from the first alarm's bits rather than the
        // same object.
        timeAlarm.setRepeatBit(new DaysOfWeek(alarms.get(0).bean.getRepeatBit().getBits()));
        timeAlarm.setEnable(true);
        timeAlarm.setRingtone(alarms.get(0).bean.getRingtone());
        timeAlarm.setId(-1L);
        // The label comes from the last alarm reached; the type-specific default labels apply only
        // when there was no previous alarm.
        if (null != alarm) {
            timeAlarm.setLabel(alarm.getLabel());
        } else if (timeAlarm.getAlarmType().getTypeValue() == AlarmType.DRINK.getTypeValue()) {
            timeAlarm.setLabel(getResources().getString(AlarmType.DRINK.getEditTile()));
        } else if (timeAlarm.getAlarmType().getTypeValue() == AlarmType.SEDENTARY.getTypeValue()) {
            timeAlarm.setLabel(getResources().getString(AlarmType.SEDENTARY.getEditTile()));
        } else if (timeAlarm.getAlarmType().getTypeValue() == AlarmType.EYE.getTypeValue()) {
            timeAlarm.setLabel(getResources().getString(AlarmType.EYE.getEditTile()));
        } else if (timeAlarm.getAlarmType().getTypeValue() == AlarmType.EAT.getTypeValue()) {
            timeAlarm.setLabel(getResources().getString(AlarmType.EAT.getEditTile()));
        }
        Alarm a = new Alarm(timeAlarm);
        alarms.add(a);
        return a;
    }

    /**
     * Appends a calendar alarm modelled on the group's base calendar bean and returns it. For
     * non-calendar groups it returns null without changing the list. If copying fails, the stack
     * trace is printed and a fresh CalendarAlarm is used instead.
     */
    private Alarm initViews() {
        if (!alarmGroup.isCalendarGroup()) {
            return null;
        }
        CalendarAlarm calendarAlarm = null;
        try {
            calendarAlarm = alarmGroup.getBaseCalendarBean().copyAlarm();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (calendarAlarm == null) {
            calendarAlarm = new CalendarAlarm();
        }
        calendarAlarm.setMinutesEarly(0);
        // The next advance time follows the last one: 10, 25, 30, 40320, then back to 10
        int advanceMinutes = 30;
        if (alarms.size() != 0) {
            advanceMinutes = ((CalendarAlarm) alarms.get(alarms.size() - 1).bean).getMinutesEarly();
            // For example, a last advance of 15 becomes 25 and 5 becomes 10. A last advance of 0
            // or less matches no branch and is reused unchanged.
            if (advanceMinutes > 0 && advanceMinutes < 10) {
                advanceMinutes = 10;
            } else if (advanceMinutes >= 10 && advanceMinutes < 25) {
                advanceMinutes = 25;
            } else if (advanceMinutes >= 25 && advanceMinutes < 30) {
                advanceMinutes = 30;
            } else if (advanceMinutes >= 30 && advanceMinutes < 40320) {
                advanceMinutes = 40320;
            } else if (advanceMinutes >= 40320) {
                advanceMinutes = 10;
            }
        }
        calendarAlarm.setMinutesEarly(advanceMinutes);
        // Type, recurrence, event id and label always come from the base bean, and the alarm id is
        // set to the event id as well.
        calendarAlarm.setAlarmType(alarmGroup.getBaseCalendarBean().getAlarmType().getTypeValue());
        calendarAlarm.setRecurrence(alarmGroup.getBaseCalendarBean().recurrenceModel, alarmGroup.getBaseCalendarBean().eventRecurrence);
        calendarAlarm.setEnable(true);
        calendarAlarm.setId(alarmGroup.getBaseCalendarBean().getEventId());
        calendarAlarm.setEventId(alarmGroup.getBaseCalendarBean().getEventId());
        calendarAlarm.setLabel(alarmGroup.getBaseCalendarBean().getLabel());

        Alarm a = new Alarm(calendarAlarm);
        alarms.add(a);
        return a;
    }

    /**
     * Sorts by minutes since midnight, hour * 60 + minute, so 09:05 (545) goes after 08:50 (530).
     * The sort works on an array copy and then refills the same list object, so every holder of
     * alarms sees the new order.
     */
    private void sortAlarms() {
        Object[] sorted = alarms.toArray();
        for (int i = 0; i < sorted.length; i++) {
            for (int j = i; j < sorted.length; j++) {
                if (((Alarm) sorted[i]).bean.getHourOfDay() * 60 + ((Alarm) sorted[i]).bean.getMinute() > ((Alarm) sorted[j]).bean.getHourOfDay() * 60 + ((Alarm) sorted[j]).bean.getMinute()) {
                    Alarm temp = (Alarm) sorted[i];
                    sorted[i] = sorted[j];
                    sorted[j] = temp;
                }
            }
        }
        alarms.clear();

        for (int i = 0; i < sorted.length; i++) {
            alarms.add((Alarm) sorted[i]);
        }
    }

    /**
     * The limit is 5 for eye, sedentary and eat alarms, 8 for drink alarms, and the bean's
     * getReminderHours value for calendar alarms. The first alarm decides the type, and an empty
     * list or any other type gets 5.
     */
    private int getMaxAlarmNumber() {
        if (alarms.size() > 0) {
            BaseBean bb = alarms.get(0).bean;
            if (bb.getAlarmType().getTypeValue() == AlarmType.EYE.getTypeValue()) {
                return 5;
            } else if (bb.getAlarmType().getTypeValue() == AlarmType.DRINK.getTypeValue()) {
                return 8;
            } else if (bb.getAlarmType().getTypeValue() == AlarmType.SEDENTARY.getTypeValue()) {
                return 5;
            } else if (bb.getAlarmType().getTypeValue() == AlarmType.EAT.getTypeValue()) {
                return 5;
            } else if (bb.getAlarmType().getBeanClassName().equals(CalendarAlarm.class.getName())) {
                return ((CalendarAlarm) bb).getReminderHours();
            }
        }
        return 5;
    }
}
