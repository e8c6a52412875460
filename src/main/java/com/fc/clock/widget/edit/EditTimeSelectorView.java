/*
 * Hour and minute wheels, plus an AM/PM wheel in 12-hour mode, for the hour and minute of the
 * alarm at editIndex. initContent inflates the wheels, sets their ranges for the device's 24-hour
 * setting, seeds them from the alarm and runs timeChangeListener once. The listener turns the
 * wheel positions into a 0–23 selectedHour and a selectedMinute and, while canChangeBaseBean is
 * true, writes them to the alarm. setOriginHour and setOriginMinute set the wheels directly for
 * callers with no alarm and need initContent to have created the pickers first.
 */
package com.fc.clock.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.widget.numberpicker.CustomNumberPicker;

public class EditTimeSelectorView extends EditBaseView {

    /**
     * amPmPicker is shown only in 12-hour mode, where value 0 means AM and 1 means PM.
     */
    CustomNumberPicker amPmPicker = null;
    CustomNumberPicker hourPicker = null;
    CustomNumberPicker minutePicker = null;
    /**
     * When false, wheel changes update only selectedHour and selectedMinute and leave the alarm
     * untouched.
     */
    private boolean canChangeBaseBean = true;

    /**
     * Recorded only in 24-hour mode when an alarm exists at editIndex; otherwise they stay 0.
     */
    public int initialHour = 0;
    public int initialMinute = 0;

    /**
     * -1 until initContent, the listener or setOriginHour/setOriginMinute sets them; after that
     * selectedHour is an hour of day from 0 to 23.
     */
    public int selectedHour = -1;
    boolean contentBottomLineShow = true;
    public int selectedMinute = -1;
    // 12-hour labels: index 0 stands for 12
    private String displayHours[] = new String[]{String.format("%02d", 12),
            String.format("%02d", 1), String.format("%02d", 2),
            String.format("%02d", 3), String.format("%02d", 4),
            String.format("%02d", 5), String.format("%02d", 6),
            String.format("%02d", 7), String.format("%02d", 8),
            String.format("%02d", 9), String.format("%02d", 10),
            String.format("%02d", 11)};
    /**
     * Ignores its arguments and reads all wheels, so it can be called with a null picker. In
     * 12-hour mode, PM adds 12 to the wheel index: index 3 (label "03") gives 15, and index 0
     * (label "12") gives 12 with PM and 0 with AM.
     */
    CustomNumberPicker.OnValueChangeListener timeChangeListener = new CustomNumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(CustomNumberPicker picker, int oldVal, int newVal) {
            if (AlarmUtils.is24HourFormat(getContext())) {
                selectedHour = hourPicker.getValue();
                selectedMinute = minutePicker.getValue();

            } else {
                if (amPmPicker.getValue() == 0) {
                    selectedHour = hourPicker.getValue();
                    selectedMinute = minutePicker.getValue();
                    hourPicker.setDisplayedValues(displayHours);
                    hourPicker.setMaxValue(11);
                    hourPicker.setMinValue(0);

                } else {
                    selectedHour = hourPicker.getValue() + 12;
                    selectedMinute = minutePicker.getValue();
                    hourPicker.setDisplayedValues(displayHours);
                    hourPicker.setMaxValue(11);
                    hourPicker.setMinValue(0);
                }
            }
            // The alarm is written only when editIndex is inside the list and canChangeBaseBean
            // allows it.
            if (alarms != null && alarms.size() > editIndex) {
                if (canChangeBaseBean) {
                    alarms.get(editIndex).bean.setHourOfDay(selectedHour);
                    alarms.get(editIndex).bean.setMinute(selectedMinute);
                }
            }
        }
    };

    public EditTimeSelectorView(Context context) {
        super(context);
    }

    public void setmCanChangeBaseBean(boolean canChangeBaseBean) {
        this.canChangeBaseBean = canChangeBaseBean;
    }

    /**
     * The content layout's params must be LinearLayout.LayoutParams, or the cast throws.
     */
    public void resetContentMargins() {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) getContentLayout().getLayoutParams();
        param.setMargins(0, 0, 0, 0);
    }

    /**
     * Read only in initContent, so it must be set before the content is built to take effect.
     */
    public void setContentBottomLineShow(boolean show) {
        contentBottomLineShow = show;
    }

    public EditTimeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTimeSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void initTitleIcon() {

    }

    /**
     * The selector has no title, so the title row and its bottom line are hidden.
     */
    @Override
    void bindTitle() {
        getTitleLayout().setVisibility(GONE);
        getTitleBottomLine().setVisibility(GONE);
    }

    @Override
    void initContent() {
        FrameLayout fr = (FrameLayout) getContentLayout();
        View view = inflater.inflate(R.layout.edit_time_selector, null);
        if (!contentBottomLineShow) {
            view.findViewById(R.id.set_time_bottom_line).setVisibility(GONE);
        } else {
            view.findViewById(R.id.set_time_bottom_line).setVisibility(VISIBLE);
        }
        amPmPicker = (CustomNumberPicker) view.findViewById(R.id.edit_am_pm_selector);
        hourPicker = (CustomNumberPicker) view.findViewById(R.id.edit_time_hour_selector);
        minutePicker = (CustomNumberPicker) view.findViewById(R.id.edit_time_minute_selector);
        hourPicker.setOnValueChangedListener(timeChangeListener);
        minutePicker.setOnValueChangedListener(timeChangeListener);

        // 24-hour mode hides the AM/PM wheel and lets the hour wheel run from 0 to 23.
        if (AlarmUtils.is24HourFormat(getContext())) {
            view.findViewById(R.id.edit_am_pm_selector_layout).setVisibility(GONE);
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(59);
            if (alarms != null && alarms.size() > editIndex) {
                hourPicker.setValue(alarms.get(editIndex).bean.getHourOfDay());
                minutePicker.setValue(alarms.get(editIndex).bean.getMinute());
                initialHour = hourPicker.getValue();
                initialMinute = minutePicker.getValue();
            }
        } else {
            view.findViewById(R.id.edit_am_pm_selector_layout).setVisibility(VISIBLE);
            // Labels for the AM/PM wheel's two values, 0 and 1.
            amPmPicker.setDisplayedValues(new String[]{
                    "AM", "PM"
            });
            amPmPicker.setOnValueChangedListener(timeChangeListener);
            amPmPicker.setMaxValue(1);
            amPmPicker.setMinValue(0);
            amPmPicker.setWheelItemCount(3);
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(11);
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(59);

            int hour;

            if (alarms != null && alarms.size() > editIndex) {
                // Hours 12–23 become PM with 12 subtracted: hour 13 puts the wheel at index 1
                // (label "01"), and hour 0 stays AM at index 0 (label "12").
                if (alarms.get(editIndex).bean.getHourOfDay() >= 12) {
                    amPmPicker.setValue(1);
                    hour = alarms.get(editIndex).bean.getHourOfDay() - 12;
                    hourPicker.setValue(hour);
                } else {
                    hour = alarms.get(editIndex).bean.getHourOfDay();
                    hourPicker.setValue(hour);
                    amPmPicker.setValue(0);
                }
                minutePicker.setValue(alarms.get(editIndex).bean.getMinute());
            }
        }
        hourPicker.setWheelItemCount(3);
        minutePicker.setWheelItemCount(3);

        // Taken straight from the alarm, so they are already 0–23 whatever the display mode.
        if (alarms != null && alarms.size() > editIndex) {
            selectedHour = alarms.get(editIndex).bean.getHourOfDay();
            selectedMinute = alarms.get(editIndex).bean.getMinute();
        }
        hourPicker.setFontSize(DisplayUtils.dipToPx(AppContext.getInstance(), 24));
        amPmPicker.setFontSize(DisplayUtils.dipToPx(AppContext.getInstance(), 18));
        minutePicker.setFontSize(DisplayUtils.dipToPx(AppContext.getInstance(), 24));

        hourPicker.setmScaleFontSize(false);
        amPmPicker.setmScaleFontSize(false);
        minutePicker.setmScaleFontSize(false);

        // Applies the 12-hour labels and recomputes the selected values from the wheels; if
        // canChangeBaseBean is still true here, the alarm only gets back the values it was seeded
        // with.
        timeChangeListener.onValueChange(null, 0, 0);
        fr.addView(view);

    }

    /**
     * Returns the inflated selector (the first child of the content frame), or null before
     * initContent has added it.
     */
    public View getTimeSelector() {
        FrameLayout fr = (FrameLayout) getContentLayout();
        if (fr.getChildCount() != 0) {
            return fr.getChildAt(0);
        } else {
            return null;
        }
    }

    /**
     * Hours above 23 are clamped to 23, while lower values pass through unchanged; for example 18
     * in 12-hour mode sets PM and wheel index 6. selectedHour is set here because setValue is not
     * followed by a listener call.
     */
    public void setOriginHour(int hour) {
        if (hour > 23) {
            hour = 23;
        }
        selectedHour = hour;
        if (AlarmUtils.is24HourFormat(getContext())) {
            hourPicker.setValue(hour);
        } else {
            if (hour < 12) {
                amPmPicker.setValue(0);
                hourPicker.setValue(hour);
            } else {
                amPmPicker.setValue(1);
                hourPicker.setValue(hour - 12);
            }
        }

    }

    /**
     * Sets the wheel and selectedMinute together, so the value is ready for OK without a wheel
     * change.
     */
    public void setOriginMinute(int minute) {
        minutePicker.setValue(minute);
        selectedMinute = minute;
    }

    @Override
    void initBody() {

    }
}
