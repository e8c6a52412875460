/*
 * Shows the repeat row of a calendar event editor and provides two radio-list dialogs: one chooses
 * how the base calendar event repeats, the other how many minutes ahead an alarm reminds. The
 * repeat dialog turns the chosen label back into recurrence fields by comparing it with the static
 * repeatOptions strings. It then saves the recurrence on the base calendar bean and hands that
 * same model to every alarm of the group. The reminder dialog maps the chosen label to minutes
 * through advanceOptions. When editing is disabled the row only displays the existing recurrence
 * description and ignores taps.
 */
package com.fc.clock.widget.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.CalendarAlarm;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.widget.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class EditRepeateTitleView extends EditBaseView {

    /**
     * Labels in recurrence order: no repeat, daily, weekly, monthly, yearly. The weekly slot stays
     * empty until initViews replaces the whole list with one naming the event's weekday. The
     * repeat dialog compares against this static field, so it must be current when a choice is
     * made. Arrays.asList yields a fixed-size list, so callers that insert into it pass a copy.
     */
    public static List<String> repeatOptions =
            Arrays.asList(
                    AppContext.getContext().getResources().getString(R.string.does_not_repeat),
                    AppContext.getContext().getResources().getQuantityString(R.plurals.daily, 1, 1),
                    "",
                    AppContext.getContext().getResources().getString(R.string.monthly),
                    AppContext.getContext().getResources().getString(R.string.yearly_plain)
            );
    /**
     * Each label pairs with the entry at the same index in advanceMinutes; the last label reads as
     * four weeks before.
     */
    public static final List<String> advanceOptions =
            Arrays.asList(
                    AppContext.getContext().getString(R.string.at_the_time_of_event),
                    "10 " + AppContext.getContext().getString(R.string.edit_lang_mins) + AppContext.getContext().getString(R.string.edit_lang_before),
                    "25 " + AppContext.getContext().getString(R.string.edit_lang_mins) + AppContext.getContext().getString(R.string.edit_lang_before),
                    "30 " + AppContext.getContext().getString(R.string.edit_lang_mins) + AppContext.getContext().getString(R.string.edit_lang_before),
                    "4 " + AppContext.getContext().getString(R.string.edit_lang_weeks) + AppContext.getContext().getString(R.string.edit_lang_before)
            );
    /**
     * The last value is four weeks in minutes: 4 * 7 * 24 * 60 = 40320.
     */
    public static final List<Integer> advanceMinutes = Arrays.asList(0, 10, 25, 30, 4 * 7 * 24 * 60);

    /**
     * The last instance whose initTitleIcon ran; the repeat dialog callback uses it to refresh the
     * title.
     */
    private static EditRepeateTitleView instance;

    private TextView title = null;

    public EditRepeateTitleView(Context context) {
        super(context);
    }

    public EditRepeateTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditRepeateTitleView(Context context, AttributeSet attrs
            , int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    void initTitleIcon() {
        ImageView view = (ImageView) getTitleIconView();
        if (view != null) {
            view.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_repeat));
        }

        instance = this;
    }

    /**
     * Clears the static reference only while it still points here, leaving a newer registered
     * instance in place.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (instance == this) {
            instance = null;
        }
    }

    /**
     * When editing is disabled and a base calendar exists, the title shows the event's own repeat
     * description instead of the generic heading. initViews runs here so the weekly label is built
     * from the event start time before any dialog can open.
     */
    @Override
    void bindTitle() {
        TextView view = (TextView) getTitleTextView();
        if (view != null) {
            String val = getContext().getResources()
                    .getString(R.string.repeat_setting_title);
            if (!enabled && alarmGroup.hasBaseCalendar()) {
                val = alarmGroup.getBaseCalendarBean().getRepeatDescription();
            }
            view.setText(val);
            view.setTextSize(16);

            initViews();
            getTitleEditView().setVisibility(GONE);
        }

        setTitleLayoutClickListner(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies into an ArrayList because showRepeatDialog may insert at index 0, which
                // the fixed-size list from Arrays.asList would reject with
                // UnsupportedOperationException.
                if (enabled) {
                    List<String> list = new ArrayList<String>();
                    for (String item : repeatOptions) {
                        list.add(item);
                    }

                    showRepeatDialog(activity, alarmGroup, list);
                }
            }
        });

    }

    @Override
    void initContent() {

    }

    /**
     * In the enabled case the heading is followed by the event's repeat description in
     * parentheses; in the disabled case with a base calendar, the description replaces the
     * heading.
     */
    @Override
    void initBody() {
        TextView view = (TextView) getTitleTextView();
        if (view != null) {
            String val = getContext().getResources()
                    .getString(R.string.repeat_setting_title);
            if (!enabled && alarmGroup.hasBaseCalendar()) {
                val = alarmGroup.getBaseCalendarBean().getRepeatDescription();
            } else {
                val += " (" + alarmGroup.getBaseCalendarBean().getRepeatDescription() + ")";
            }

            view.setText(val);
        }

    }

    /**
     * Rebuilds repeatOptions only when a base calendar exists, putting the short weekday of the
     * event start into the weekly label; otherwise the list with the empty weekly slot is kept.
     */
    private void initViews() {
        if (alarmGroup.hasBaseCalendar()) {
            long mCurrentTimeInMillis = alarmGroup.getBaseCalendarBean().getStartTime();
            repeatOptions =
                    Arrays.asList(
                            getContext().getResources().getString(R.string.does_not_repeat),
                            AppContext.getContext().getResources().getQuantityString(R.plurals
                                    .daily, 1, 1),
                            AppContext.getContext().getResources().getQuantityString(R.plurals
                                    .weekly, 1, 1, AlarmUtils.getWeekdayShort(mCurrentTimeInMillis)),
                            AppContext.getContext().getResources().getString(R.string.monthly),
                            AppContext.getContext().getResources().getString(R.string.yearly_plain)
                    );
        }

    }

    /**
     * For a one-time alarm the current recurrence picks the preselected option: disabled picks the
     * first, and frequency 0 to 3 picks daily, weekly, monthly or yearly. Any other frequency
     * leaves the list unpopulated. For any other alarm, the event's current description is
     * inserted at the top and preselected, so the list passed in must accept insertion. Without a
     * base calendar the dialog shows no rows. The shown dialog is returned to the caller.
     */
    public static Dialog showRepeatDialog(Activity activity, final AlarmGroup alarmGroup, List<String> repeatOptions) {

        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(activity);

        EditRadioListView listView = new EditRadioListView(activity);
        listView.setmCheckDrawableInt(R.drawable.edit_radio_style2_drawable);
        if (alarmGroup.hasBaseCalendar()) {
            if (AlarmUtils.isOneTimeAlarm(alarmGroup.getBaseCalendarBean())) {
                // mode 0 means no repeat; frequency 0..3 is daily, weekly, monthly, yearly
                if (alarmGroup.getBaseCalendarBean().recurrenceModel.enabled == 0) {
                    listView.populate(repeatOptions, repeatOptions.get(0));
                } else {
                    if (alarmGroup.getBaseCalendarBean().recurrenceModel.frequency == 0) {
                        listView.populate(repeatOptions, repeatOptions.get(1));
                    } else if (alarmGroup.getBaseCalendarBean().recurrenceModel.frequency == 1) {
                        listView.populate(repeatOptions, repeatOptions.get(2));
                    } else if (alarmGroup.getBaseCalendarBean().recurrenceModel.frequency == 2) {
                        listView.populate(repeatOptions, repeatOptions.get(3));
                    } else if (alarmGroup.getBaseCalendarBean().recurrenceModel.frequency == 3) {
                        listView.populate(repeatOptions, repeatOptions.get(4));
                    }
                }
            } else {
                repeatOptions.add(0, alarmGroup.getBaseCalendarBean().getRepeatDescription());
                listView.populate(repeatOptions, repeatOptions.get(0));
            }

        }

        builder.setView(listView);

        listView.setPadding(listView.getPaddingLeft(), DisplayUtils.dpToPx(AppContext.getContext(), 8f)
                , listView.getPaddingRight(), listView.getPaddingBottom());

        final Dialog dialog = builder.create();
        dialog.show();

        listView.setOnItemSelectedListener(new EditRadioListView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String item, int pos) {
                if (alarmGroup.hasBaseCalendar()) {
                    AlarmUtils.isOneTimeAlarm(alarmGroup.getBaseCalendarBean());
                    // Matching is by label text against the static list, so a prepended
                    // description that equals none of those labels changes no field, although the
                    // recurrence is still saved below.
                    if (item.equals(EditRepeateTitleView.repeatOptions.get(0))) {
                        alarmGroup.getBaseCalendarBean().recurrenceModel.enabled = 0;
                    } else if (item.equals(EditRepeateTitleView.repeatOptions.get(1))) {
                        // Repeating choices set enabled and interval to 1; the daily, weekly,
                        // monthly and yearly branches also reset endType to 0.
                        alarmGroup.getBaseCalendarBean().recurrenceModel.enabled = 1;
                        alarmGroup.getBaseCalendarBean().recurrenceModel.frequency = 0;
                        alarmGroup.getBaseCalendarBean().recurrenceModel.interval = 1;
                        alarmGroup.getBaseCalendarBean().recurrenceModel.endType = 0;
                    } else if (item.equals(EditRepeateTitleView.repeatOptions.get(2))) {
                        alarmGroup.getBaseCalendarBean().recurrenceModel.enabled = 1;
                        alarmGroup.getBaseCalendarBean().recurrenceModel.frequency = 1;
                        alarmGroup.getBaseCalendarBean().recurrenceModel.interval = 1;
                        alarmGroup.getBaseCalendarBean().recurrenceModel.endType = 0;
                        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so
                        // subtracting 1 gives indexes 0 to 6. An event on a Wednesday (4) marks
                        // weekdays[3] only and clears the other six.
                        int day = alarmGroup.getBaseCalendarBean().getCalendar().get(Calendar.DAY_OF_WEEK) - 1;

                        for (int i = 0; i < 7; i++) {
                            if (day == i) {
                                alarmGroup.getBaseCalendarBean().recurrenceModel.weekdays[i] = true;
                            } else {
                                alarmGroup.getBaseCalendarBean().recurrenceModel.weekdays[i] = false;
                            }
                        }
                    } else if (item.equals(EditRepeateTitleView.repeatOptions.get(3))) {
                        alarmGroup.getBaseCalendarBean().recurrenceModel.enabled = 1;
                        alarmGroup.getBaseCalendarBean().recurrenceModel.frequency = 2;
                        int dayOfMonth = alarmGroup.getBaseCalendarBean().getCalendar().get(Calendar
                                .DAY_OF_MONTH);
                        // Monthly repeats fall on the event's own day of month: an event on the
                        // 15th stores monthDay 15, with monthlyType 0.
                        alarmGroup.getBaseCalendarBean().recurrenceModel.monthDay = dayOfMonth;
                        alarmGroup.getBaseCalendarBean().recurrenceModel.monthlyType = 0;
                        alarmGroup.getBaseCalendarBean().recurrenceModel.interval = 1;
                        alarmGroup.getBaseCalendarBean().recurrenceModel.endType = 0;
                    } else if (item.equals(EditRepeateTitleView.repeatOptions.get(4))) {
                        alarmGroup.getBaseCalendarBean().recurrenceModel.enabled = 1;
                        alarmGroup.getBaseCalendarBean().recurrenceModel.frequency = 3;
                        alarmGroup.getBaseCalendarBean().recurrenceModel.interval = 1;
                        alarmGroup.getBaseCalendarBean().recurrenceModel.endType = 0;
                    }

                }
                // Each alarm of the group is given the very same recurrence model object as the
                // base bean, so a later change through any of them is seen by all; each bean then
                // saves it. The cast requires every alarm bean to be a CalendarAlarm.
                alarmGroup.getBaseCalendarBean().saveRecurrence();
                for (Alarm alarm : alarmGroup.alarms) {
                    ((CalendarAlarm) alarm.bean).recurrenceModel = alarmGroup.getBaseCalendarBean().recurrenceModel;
                    ((CalendarAlarm) alarm.bean).saveRecurrence();
                }
                if (EditRepeateTitleView.instance != null) {
                    instance.initBody();
                }

                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Returns null without showing anything when index is outside alarms. A reminder description
     * that is not among advanceOptions is inserted at the top of eventAdvanceOptions, which must
     * therefore accept insertion, so the current setting can still be preselected.
     */
    public static Dialog showRemindDialog(Activity activity, final AlarmGroup alarmGroup, List<String> eventAdvanceOptions
            , final List<Alarm> alarms, final int index) {

        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(activity);

        EditRadioListView listView = new EditRadioListView(activity);
        listView.setmCheckDrawableInt(R.drawable.edit_radio_style2_drawable);
        if (alarms.size() <= index) {
            return null;
        }

        final CalendarAlarm bean = ((CalendarAlarm) alarms.get(index).bean);
        String selected = bean.getEarlyDescription();
        int min = bean.getMinutesEarly();
        if (!advanceOptions.contains(selected)) {
            eventAdvanceOptions.add(0, bean.getEarlyDescription());
        }

        listView.populate(eventAdvanceOptions, eventAdvanceOptions.get(
                eventAdvanceOptions.indexOf(selected)));

        builder.setView(listView);

        listView.setPadding(listView.getPaddingLeft(), DisplayUtils.dpToPx(AppContext.getContext(), 8f)
                , listView.getPaddingRight(), listView.getPaddingBottom());

        final Dialog dialog = builder.create();
        dialog.show();

        listView.setOnItemSelectedListener(new EditRadioListView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String item, int pos) {
                if (bean != null) {
                    // Labels map to minutes in the same order as advanceMinutes; choosing the
                    // prepended custom entry matches none of them and leaves the current minutes
                    // unchanged.
                    if (item.equals(advanceOptions.get(0))) {
                        bean.setMinutesEarly(0);
                    } else if (item.equals(advanceOptions.get(1))) {
                        bean.setMinutesEarly(10);
                    } else if (item.equals(advanceOptions.get(2))) {
                        bean.setMinutesEarly(25);
                    } else if (item.equals(advanceOptions.get(3))) {
                        bean.setMinutesEarly(30);
                    } else if (item.equals(advanceOptions.get(4))) {
                        bean.setMinutesEarly(4 * 7 * 24 * 60);
                    }

                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

}
