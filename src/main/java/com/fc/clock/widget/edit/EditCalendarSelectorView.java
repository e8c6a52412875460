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
 * The pickers are named after a time picker but hold a date: amPmPicker is the year (1900–2035),
 * hourPicker is the month (1–12) and minutePicker is the day.
 */
public class EditCalendarSelectorView extends EditBaseView {
	private TextView weekIndicator = null;
	CustomNumberPicker amPmPicker = null;
	CustomNumberPicker hourPicker = null;
	CustomNumberPicker minutePicker = null;
	/**
	 * These are -1 until initContent or a picker change fills them in. Month is 1-based.
	 */
	public int year= -1, month= -1, day= -1;
	private boolean canChangeBean = true;

	/**
	 * Ignores its arguments and rereads all three pickers, so it can be invoked directly with a
	 * null picker.
	 */
	CustomNumberPicker.OnValueChangeListener valueChangedListener = new CustomNumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(CustomNumberPicker picker, int oldVal,
				int newVal) {

			int selectedYear = amPmPicker.getValue();
			int selectedMonth = hourPicker.getValue();
			int selectedDay = Math.min(minutePicker.getValue(), AlarmUtils.getDaysInMonth(selectedYear, selectedMonth));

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
		amPmPicker =(CustomNumberPicker)selectTimeView.findViewById(R.id.edit_am_pm_selector);
		hourPicker =(CustomNumberPicker)selectTimeView.findViewById(R.id.edit_time_hour_selector);
		minutePicker = (CustomNumberPicker)selectTimeView.findViewById(R.id.edit_time_minute_selector);
		weekIndicator = (TextView) selectTimeView.findViewById(R.id.edit_calendar_week_indicator);
		weekIndicator.setVisibility(View.VISIBLE);

		 amPmPicker.setMaxValue(2035);
	     amPmPicker.setMinValue(1900);
	 	 amPmPicker.setVisibleItemCount(3);

	     hourPicker.setMaxValue(12);
	     hourPicker.setMinValue(1);
	  	 hourPicker.setVisibleItemCount(3);

	     minutePicker.setMinValue(1);

	     int days = AlarmUtils.getDaysInMonth(amPmPicker.getValue(), hourPicker.getValue());

	     Calendar calendar  = Calendar.getInstance();

	     minutePicker.setMaxValue(days);
	
		 minutePicker.setVisibleItemCount(3);

	     amPmPicker.setOnValueChangedListener(valueChangedListener);

	     hourPicker.setOnValueChangedListener(valueChangedListener);

	     minutePicker.setOnValueChangedListener(valueChangedListener);

		amPmPicker.setFontSize(DisplayUtils.dpToPx(AppContext.get(), 24));
		hourPicker.setFontSize(DisplayUtils.dpToPx(AppContext.get(), 24));
		minutePicker.setFontSize(DisplayUtils.dpToPx(AppContext.get(), 24));

	     amPmPicker.setmScaleFontSize(false);
	     hourPicker.setmScaleFontSize(false);
	     minutePicker.setmScaleFontSize(false);

	     if (alarms != null && alarms.size() > editIndex) {
			 hourPicker.setValue(alarms.get(0).bean.getMonth());
			 amPmPicker.setValue(alarms.get(0).bean.getYear());
			 minutePicker.setValue(alarms.get(0).bean.getDayOfMonth());
	     } else {
    		 // Calendar.MONTH is 0-based, so 1 is added to match the 1–12 month picker; for
    		 // example, March gives 2 + 1 = 3.
    		 hourPicker.setValue(calendar.get(Calendar.MONTH)+1);
		    amPmPicker.setValue(calendar.get(Calendar.YEAR));
		    minutePicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
	     }

		if (alarms != null && alarms.size() > editIndex) {
			year = amPmPicker.getValue();
			month = hourPicker.getValue();
			day = minutePicker.getValue();
		}

 	    // Invoked by hand so that the day range, the weekday label and year, month and day match
 	    // the initial picker values.
 	    valueChangedListener.onValueChange(null, 0, 0);

 	    contentView.addView(selectTimeView);
	}

	public void setDate(int y, int m, int d) {
		if (amPmPicker != null) {
			amPmPicker.setValue(y);
		}
		if (hourPicker != null) {
			hourPicker.setValue(m);
		}
		if (minutePicker != null) {
			minutePicker.setMaxValue(AlarmUtils.getDaysInMonth(y, m));
			minutePicker.setValue(d);
			valueChangedListener.onValueChange(null, 0, 0);
		}
	}
	
	@SuppressWarnings("unused")
	private void updateDate(int selectedYear,int selectedMonth,int selectedDay) {
		int days = AlarmUtils.getDaysInMonth(selectedYear, selectedMonth);
		Calendar calendar = Calendar.getInstance();
	      calendar.set(Calendar.YEAR ,selectedYear);
	      // Converts back to the 0-based Calendar month; for example, month 3 becomes 2.
	      calendar.set(Calendar.MONTH, selectedMonth - 1);
	      calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
	      // "E" gives the short weekday name in the default locale, for example "Tue".
	      SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.getDefault());
	      String weekS = sdf.format(new Date(calendar.getTimeInMillis()));

	 	 // Caps the day picker at the number of days reported for the chosen year and month.
	 	 minutePicker.setMinValue(1);
	 	 minutePicker.setMaxValue(days);

		weekIndicator.setText(weekS);

		// With canChangeBean false the bean is never written here, so a dialog can leave the alarm
		// unchanged until its own OK handler runs.
		if (alarms != null && alarms.size() > editIndex && canChangeBean) {
			alarms.get(editIndex).bean.setYear(year);
			alarms.get(editIndex).bean.setMonth(month);
			alarms.get(editIndex).bean.setDayOfMonth(day);
		}
	}
}
