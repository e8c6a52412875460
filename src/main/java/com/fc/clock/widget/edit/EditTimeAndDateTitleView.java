/*
 * Shows an all-day checkbox above a start row and an end row, each with a date and a time, for the
 * base calendar entry of an alarm group, and writes the user's changes back. initBody wires the
 * checkbox, which shows or hides the time views and stores the all-day flag on the base bean and
 * on every alarm bean. initContent rebuilds the rows through ensureInflated, which fills them from
 * the base bean's start and end times and attaches dateTimeClickListener when editing is enabled.
 * A tap opens a date or time dialog on a one-alarm copy of the group; on dismiss the picked time
 * is copied back, the end is pushed after the start, every alarm gets the new times and the rows
 * are rebuilt. ensureInflated reads allDayCheckBox, so initBody must have run before initContent.
 */
package com.fc.clock.widget.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.CalendarAlarm;
import com.fc.clock.component.ui.widget.ripple.RippleTextView;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.utils.AlarmUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditTimeAndDateTitleView extends EditBaseView {

    /**
     * Found in initBody; ensureInflated sets its checked state from the base bean's all-day flag.
     */
    private AppCompatCheckBox allDayCheckBox = null;

    /**
     * All four are reassigned on every ensureInflated call; dateTimeClickListener tells them apart
     * by reference, so it only recognises views from the latest rebuild.
     */
    private RippleTextView startDateView = null;
    private RippleTextView startTimeView = null;
    private RippleTextView endDateView = null;
    private RippleTextView endTimeView = null;

    /**
     * One listener serves all four views: start views edit the start time and end views the end
     * time, while date views open the calendar selector and time views open the time dialog.
     */
    View.OnClickListener dateTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Everything below runs 250 ms after the tap, posted through ThreadPool.runDelayed.
            ThreadPool.runDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The dialog works on a copy, and alarmGroup's times change only in the
                        // dismiss listener below.
                        final AlarmGroup group = alarmGroup.copyGroup();
                        CalendarAlarm alarm = new CalendarAlarm();
                        if (view == startDateView || view == startTimeView) {
                            alarm.setStartTime(alarmGroup.getBaseCalendarBean().getStartTime());
                        } else {
                            alarm.setStartTime(alarmGroup.getBaseCalendarBean().getEndTime());
                        }
                        // The copy keeps exactly one alarm, so index 0 passed to the dialog and
                        // get(0) in onDismiss both refer to the seeded CalendarAlarm.
                        group.alarms.clear();
                        group.alarms.add(new Alarm(alarm));
                        final Dialog dialog;
                        if (view == startDateView || view == endDateView) {
                            dialog = EditCalendarTitleSelectorView.showSelectorDialog(activity, group, group.getAlarms(), 0);
                        } else {
                            dialog = EditTimeTitleSelectorView.showAlarmTimeDialog(activity, group, group.getAlarms(), 0);
                        }
                        // Runs on every dismissal of the dialog and copies the single alarm's
                        // calendar time, in milliseconds, into the start or end according to which
                        // view was tapped.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (view == startDateView || view == startTimeView) {
                                    alarmGroup.getBaseCalendarBean().setStartTime(group.alarms.get(0).bean.getCalendar().getTimeInMillis());
                                } else {
                                    alarmGroup.getBaseCalendarBean().setEndTime(group.alarms.get(0).bean.getCalendar().getTimeInMillis());
                                }
                                // the end has to come after the start
                                while (alarmGroup.getBaseCalendarBean().getEndTime() <= alarmGroup.getBaseCalendarBean().getStartTime()) {
                                    // Adding one hour (60 * 60 * 1000 = 3,600,000 ms) to the start
                                    // makes the end larger, so the loop ends after one pass; for
                                    // example a start of 10:00 with an end of 09:30 gives an end
                                    // of 11:00.
                                    alarmGroup.getBaseCalendarBean().setEndTime(alarmGroup.getBaseCalendarBean().getStartTime() + 60 * 60 * 1000);
                                }
                                alarmGroup.getBaseCalendarBean().syncTimeFields();

                                // Every alarm's bean must be a CalendarAlarm, or the cast throws
                                // ClassCastException.
                                for (Alarm alarm : alarmGroup.alarms) {
                                    ((CalendarAlarm) alarm.bean).setStartTime(alarmGroup.getBaseCalendarBean().getStartTime());
                                    ((CalendarAlarm) alarm.bean).setEndTime(alarmGroup.getBaseCalendarBean().getEndTime());
                                }
                                // Rebuilds the rows so they show the new start and end.
                                initContent();
                            }
                        });
                    } catch (CloneNotSupportedException e) {
                        // If copyGroup throws, the exception is only printed and no dialog opens.
                        e.printStackTrace();
                    }
                }
            }, 250);
        }
    };

    public EditTimeAndDateTitleView(Context context) {
        super(context);
    }

    public EditTimeAndDateTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTimeAndDateTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void initTitleIcon() {
        ((ImageView) getTitleIconView()).setVisibility(View.GONE);
    }

    /**
     * The title shows only the all-day label as plain text with the title editor hidden; nothing
     * changes if the title text view is missing.
     */
    @Override
    void bindTitle() {
        TextView tv = (TextView) getTitleTextView();
        if (tv != null) {
            tv.setText(getResources().getString(R.string.edit_all_day));
            tv.setTextSize(16);
            getTitleEditView().setVisibility(GONE);
            getTitleTextView().setVisibility(VISIBLE);
        }
    }

    /**
     * The frame is emptied first, so each call after a dialog closes replaces the rows instead of
     * stacking new ones; nothing is built if the content layout is not found.
     */
    @Override
    void initContent() {
        FrameLayout fr = (FrameLayout) getContentLayout();

        if (fr != null) {
            fr.removeAllViews();
            View view = ensureInflated();

            fr.addView(view);
            view.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            view.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    protected int getLayoutId() {
        // initBody looks up R.id.checkbox in the view built from this layout.
        return R.layout.edit_repeate_layout;
    }

    @Override
    void initBody() {

        allDayCheckBox = (AppCompatCheckBox) findViewById(R.id.checkbox);

        // The first state set that matches wins: checked boxes take the accent colour, and the
        // empty set catches every other state with grey 0xffb2b2b2.
        ColorStateList colorStateList = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        }, new int[]{getResources().getColor(R.color.colorAccent), 0xffb2b2b2});
        CompoundButtonCompat.setButtonTintList(allDayCheckBox, colorStateList);


        allDayCheckBox.setEnabled(enabled);

        // The time views may still be null here if ensureInflated has not run, hence the checks;
        // the all-day flag (1 or 0) is written only when the group has a base calendar.
        CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (allDayCheckBox.isChecked()) {

                    if (startTimeView != null) startTimeView.setVisibility(GONE);
                    if (endTimeView != null) endTimeView.setVisibility(GONE);

                    if (alarmGroup.hasBaseCalendar()) {
                        alarmGroup.getBaseCalendarBean().setAllDay(1);
                        for (Alarm alarm : alarmGroup.alarms) {
                            ((CalendarAlarm) alarm.bean).setAllDay(1);
                        }
                    }
                } else {

                    if (startTimeView != null) startTimeView.setVisibility(VISIBLE);
                    if (endTimeView != null) endTimeView.setVisibility(VISIBLE);

                    if (alarmGroup.hasBaseCalendar()) {
                        alarmGroup.getBaseCalendarBean().setAllDay(0);
                        for (Alarm alarm : alarmGroup.alarms) {
                            ((CalendarAlarm) alarm.bean).setAllDay(0);
                        }
                    }
                }
            }
        };
        allDayCheckBox.setOnCheckedChangeListener(checkChangeListener);

    }

    /**
     * Builds a new vertical layout each call; both rows come from the same layout resource, so
     * each lookup of R.id.edit_date and R.id.edit_time is made inside its own row.
     */
    private View ensureInflated() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        View startRow;
        View endRow;

        startRow = inflater.inflate(R.layout.edit_date_time_view, null);
        endRow = inflater.inflate(R.layout.edit_date_time_view, null);
        layout.addView(startRow);
        layout.addView(endRow);

        startDateView = (RippleTextView) startRow.findViewById(R.id.edit_date);
        startDateView.getEffect().setRippleColor(getContext().getResources().getColor(R.color.main_button_selected));
        startTimeView = (RippleTextView) startRow.findViewById(R.id.edit_time);
        startTimeView.getEffect().setRippleColor(getContext().getResources().getColor(R.color.main_button_selected));
        endDateView = (RippleTextView) endRow.findViewById(R.id.edit_date);
        endDateView.getEffect().setRippleColor(getContext().getResources().getColor(R.color.main_button_selected));
        endTimeView = (RippleTextView) endRow.findViewById(R.id.edit_time);
        endTimeView.getEffect().setRippleColor(getContext().getResources().getColor(R.color.main_button_selected));


        // Without a base calendar the rows keep their inflated text, get no click listeners and
        // the checkbox is left unchanged.
        if (alarmGroup.hasBaseCalendar()) {
            // calendar holds the start and endCalendar the end; they supply only the hour and
            // minute shown in the time views.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(alarmGroup.getBaseCalendarBean().getStartTime());


            long startTimeMillis = alarmGroup.getBaseCalendarBean().getStartTime();
            long endTimeMillis = alarmGroup.getBaseCalendarBean().getEndTime();


            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(alarmGroup.getBaseCalendarBean().getEndTime());
            // The date text is the abbreviated weekday ("E"), a comma with no space, then the date
            // in DateFormat's default style, all in the default locale.
            String startdate = DateFormat.getDateInstance().format(new Date(startTimeMillis));
            String startDayOfWeek = new SimpleDateFormat("E", Locale.getDefault()).format(new Date(startTimeMillis));

            String enddate = DateFormat.getDateInstance().format(new Date(endTimeMillis));
            String endDayOfWeek = new SimpleDateFormat("E", Locale.getDefault()).format(new Date(endTimeMillis));


            startDateView.setText(startDayOfWeek + "," + startdate);
            endDateView.setText(endDayOfWeek + "," + enddate);
            startTimeView.setText(AlarmUtils.formatHourMinute(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
            endTimeView.setText(AlarmUtils.formatHourMinute(endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE)));


            // Taps are wired only when editing is enabled; otherwise the rows are display-only.
            if (enabled) {
                startDateView.setOnClickListener(dateTimeClickListener);
                endDateView.setOnClickListener(dateTimeClickListener);
                startTimeView.setOnClickListener(dateTimeClickListener);
                endTimeView.setOnClickListener(dateTimeClickListener);
            }

            // An all-day flag of 1 hides both time views; any other value shows them.
            if (alarmGroup.getBaseCalendarBean().getAllDay() == 1) {
                startTimeView.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
            } else {
                startTimeView.setVisibility(View.VISIBLE);
                endTimeView.setVisibility(View.VISIBLE);
            }
        }

        layout.setEnabled(enabled);
        if (alarmGroup.hasBaseCalendar()) {
            // setChecked fires the listener from initBody only when the state actually changes,
            // and that listener then re-applies the same flag and visibility.
            allDayCheckBox.setChecked(alarmGroup.getBaseCalendarBean().getAllDay() == 1);
        }
        return layout;
    }

}
