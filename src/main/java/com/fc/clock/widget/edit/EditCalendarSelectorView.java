/*
 * Builds a date picker from three number pickers and a weekday label. initContent sets the ranges,
 * seeds the pickers from the first alarm's date or from today, then runs the shared listener once.
 * The listener clamps the day to the month's length, stores year, month and day in the public
 * fields, and calls updateDate. updateDate resets the day maximum, shows the weekday and, unless
 * canChangeBean is false, writes the date into the alarm at editIndex. Dialogs read the public
 * fields when the user confirms.
 */
package com.fc.clock.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.widget.numberpicker.CustomNumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The pickers reuse a time picker's layout ids but hold a date: yearPicker is the year
 * (1900–2035), monthPicker is the month (1–12) and dayPicker is the day.
 */
public class EditCalendarSelectorView extends EditBaseView {
	private TextView weekIndicator = null;
	CustomNumberPicker yearPicker = null;
	CustomNumberPicker monthPicker = null;
	CustomNumberPicker dayPicker = null;
	/**
	 * These stay -1 until the listener first runs, which initContent always triggers, so after
	 * bindData they hold the seeded date.
	 */
	public int year= -1, month= -1, day= -1;
	/**
	 * When false, updateDate leaves the alarm bean alone, so a dialog can apply the date only on
	 * confirmation.
	 */
	private boolean canChangeBean = true;

	CustomNumberPicker.OnValueChangeListener valueChangedListener = new CustomNumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(CustomNumberPicker picker, int oldVal,
				int newVal) {

			int selectedYear = yearPicker.getValue();
			int selectedMonth = monthPicker.getValue();
			// Clamps the day so a shorter month cannot keep an invalid day; if getDaysInMonth
			// returns 28 for the chosen month, a picked 31 becomes 28.
			int selectedDay = Math.min(dayPicker.getValue(), AlarmUtils.getDaysInMonth(selectedYear, selectedMonth));

			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			updateDate(selectedYear,selectedMonth,selectedDay);
		}
	};

	public EditCalendarSelectorView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditCalendarSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditCalendarSelectorView(Context context) {
		super(context);
	}

    public void setmCanChangeBaseBaen(boolean can){
	    this.canChangeBean = can;
    }

	@Override
	void bindTitle() {
		getTitleLayout().setVisibility(View.GONE);
		getTitleBottomLine().setVisibility(View.GONE);
	}

	@Override
	void initTitleIcon() {
	}

	@Override
	void initBody() {
	}

	@Override
	void initContent() {
		FrameLayout contentView = (FrameLayout) getContentLayout();
		View selectTimeView = inflater.inflate(R.layout.edit_time_selector, null);
		yearPicker =(CustomNumberPicker)selectTimeView.findViewById(R.id.edit_am_pm_selector);
		monthPicker =(CustomNumberPicker)selectTimeView.findViewById(R.id.edit_time_hour_selector);
		dayPicker = (CustomNumberPicker)selectTimeView.findViewById(R.id.edit_time_minute_selector);
		weekIndicator = (TextView) selectTimeView.findViewById(R.id.edit_calendar_week_indicator);
		weekIndicator.setVisibility(View.VISIBLE);

		 yearPicker.setMaxValue(2035);
	     yearPicker.setMinValue(1900);
	 	 yearPicker.setVisibleItemCount(3);

	     monthPicker.setMaxValue(12);
	     monthPicker.setMinValue(1);
	  	 monthPicker.setVisibleItemCount(3);

	     dayPicker.setMinValue(1);

	     // This first maximum uses the pickers' values before they are seeded; updateDate
	     // recomputes it once the real date is in place.
	     int days = AlarmUtils.getDaysInMonth(yearPicker.getValue(), monthPicker.getValue());

	     Calendar calendar  = Calendar.getInstance();

	     dayPicker.setMaxValue(days);
	
		 dayPicker.setVisibleItemCount(3);

	     yearPicker.setOnValueChangedListener(valueChangedListener);

	     monthPicker.setOnValueChangedListener(valueChangedListener);

	     dayPicker.setOnValueChangedListener(valueChangedListener);

		yearPicker.setFontSize(DisplayUtils.dpToPx(AppContext.get(), 24));
		monthPicker.setFontSize(DisplayUtils.dpToPx(AppContext.get(), 24));
		dayPicker.setFontSize(DisplayUtils.dpToPx(AppContext.get(), 24));

	     yearPicker.setmScaleFontSize(false);
	     monthPicker.setmScaleFontSize(false);
	     dayPicker.setmScaleFontSize(false);

	     // Seeds from the alarm's date when the list has an entry at editIndex, otherwise from
	     // today. Calendar months are 0-based, hence the +1.
	     if (alarms != null && alarms.size() > editIndex) {
			 monthPicker.setValue(alarms.get(0).bean.getMonth());
			 yearPicker.setValue(alarms.get(0).bean.getYear());
			 dayPicker.setValue(alarms.get(0).bean.getDayOfMonth());
	     } else {
    		 monthPicker.setValue(calendar.get(Calendar.MONTH)+1);
		    yearPicker.setValue(calendar.get(Calendar.YEAR));
		    dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
	     }

		if (alarms != null && alarms.size() > editIndex) {
			year = yearPicker.getValue();
			month = monthPicker.getValue();
			day = dayPicker.getValue();
		}

 	    // The listener ignores its arguments. Calling it here applies the clamping, the weekday
 	    // label and the public fields to the seeded date.
 	    valueChangedListener.onValueChange(null, 0, 0);

 	    contentView.addView(selectTimeView);
	}

	/**
	 * Each picker is guarded, so calling this before initContent does nothing. The day maximum is
	 * set for the target month before the day, so the day is checked against the new month's
	 * length rather than the old one.
	 */
	public void setDate(int y, int m, int d) {
		if (yearPicker != null) {
			yearPicker.setValue(y);
		}
		if (monthPicker != null) {
			monthPicker.setValue(m);
		}
		if (dayPicker != null) {
			dayPicker.setMaxValue(AlarmUtils.getDaysInMonth(y, m));
			dayPicker.setValue(d);
			valueChangedListener.onValueChange(null, 0, 0);
		}
	}
	
	@SuppressWarnings("unused")
	private void updateDate(int selectedYear,int selectedMonth,int selectedDay) {
		int days = AlarmUtils.getDaysInMonth(selectedYear, selectedMonth);
		Calendar calendar = Calendar.getInstance();
	      calendar.set(Calendar.YEAR ,selectedYear);
	      calendar.set(Calendar.MONTH, selectedMonth - 1);
	      calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
	      SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.getDefault());
	      String weekS = sdf.format(new Date(calendar.getTimeInMillis()));

	 	 // The day range is reset on every change because changing the year or month can change
	 	 // how many days the month has.
	 	 dayPicker.setMinValue(1);
	 	 dayPicker.setMaxValue(days);

		weekIndicator.setText(weekS);

		if (alarms != null && alarms.size() > editIndex && canChangeBean) {
			alarms.get(editIndex).bean.setYear(year);
			alarms.get(editIndex).bean.setMonth(month);
			alarms.get(editIndex).bean.setDayOfMonth(day);
		}
	}
}
