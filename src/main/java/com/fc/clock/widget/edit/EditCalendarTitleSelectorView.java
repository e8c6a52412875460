/*
 * Shows the first alarm's date as a title row and opens a date dialog when it is tapped, unless
 * the alarm is of the MATCH type. The dialog wraps an EditCalendarSelectorView with bean writes
 * turned off, plus an OK button. Confirming copies the picked date into the alarm at the given
 * index and rebinds the title through a static instance, which initTitleIcon sets and detach
 * clears. showDateDialog builds the same kind of dialog with no alarms and passes the picked date
 * to a callback instead. Tap, confirm and dismiss each run after a 250 ms ThreadPool delay.
 */
package com.fc.clock.widget.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleTextView;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.widget.dialog.CommonDialog.AlertDialogBuilder;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class EditCalendarTitleSelectorView extends EditBaseView {
	/**
	 * The title refreshed after a confirmed dialog; the last view to run initTitleIcon replaces
	 * any earlier one.
	 */
	private static  EditCalendarTitleSelectorView instance = null;
	public EditCalendarTitleSelectorView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditCalendarTitleSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditCalendarTitleSelectorView(Context context) {
		super(context);
	}

	@Override
	void initTitleIcon() {
		instance = this;
		ImageView icon = (ImageView) getTitleIconView();
		if (icon != null) {
			icon.setImageDrawable(getContext().getResources().getDrawable(
				R.drawable.icon_edit_calendar));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the reference only if it still points here, so detaching an older view does not
		// drop a newer view's reference.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	void bindTitle() {
		TextView textView = ((TextView) getTitleTextView());
		if (textView != null && alarms != null && alarms.size() > 0) {
			// Uses the default locale's default date style, so the title format depends on the
			// device.
			DateFormat dateFormat = DateFormat.getDateInstance();
			textView.setText(dateFormat.format(new Date(alarms.get(0).bean.getCalendar().getTimeInMillis())));
			textView.setTextSize(16);
			this.getTitleEditView().setVisibility(View.GONE);
		}

		if (alarms != null && alarms.size() > 0) {
			this.setTitleLayoutClickListner(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (alarms.get(0).bean.getAlarmType().getTypeValue() == AlarmType.MATCH.getTypeValue()) {
						return;
					}
					ThreadPool.postDelayed(new Runnable() {
						@Override
						public void run() {
							showSelectorDialog(activity, alarmGroup, alarms, 0);
						}},
						250);
				}
			});
		}
	}

	/**
	 * The picker is bound to the same list with bean writes off, so scrolling or dismissing the
	 * dialog without OK leaves the alarm unchanged. The picker's editIndex stays 0, while index
	 * decides which alarm the confirmation writes.
	 */
	public static Dialog showSelectorDialog(final Activity activity, final AlarmGroup alarmGroup, final List<Alarm> alarms, final int index) {


		final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		final EditCalendarSelectorView calendarView = new EditCalendarSelectorView(activity);
		calendarView.setmCanChangeBaseBaen(false);
		calendarView.bindData(activity, alarmGroup, alarms);

		RippleTextView textView = new RippleTextView(activity);
		textView.getEffect().setRippleColor(AppContext.get().getResources().getColor(R.color.main_button_selected));
		textView.setText(activity.getResources().getString(R.string.dialog_timer_ok).toUpperCase());
		textView.setTextColor(activity.getResources().getColor(R.color.colorAccent));
		textView.setTextSize(16);
		// 17 equals Gravity.CENTER.
		textView.setGravity(17);
		// Added after the inflated content in the picker's vertical layout, so the button sits
		// below the pickers.
		calendarView.addView(textView);
		textView.getLayoutParams().height = DisplayUtils.dpToPx(AppContext.get(), 56);
		textView.getLayoutParams().width= LayoutParams.MATCH_PARENT;
		textView.setBackgroundColor(Color.WHITE);

		builder.setView(calendarView);
		calendarView.setPadding(
				calendarView.getPaddingLeft(),
				DisplayUtils.dpToPx(AppContext.get(), 8),
				calendarView.getPaddingRight(),
				calendarView.getPaddingBottom()
				);
		final Dialog dialog = builder.create();
		// Removes the dialog view's side and bottom padding but keeps its top padding.
		builder.dialogView.setPadding(0, builder.dialogView.getPaddingTop(), 0, 0);
		// The content area is 56dp plus 150dp, 206dp in all, and the negative 8dp bottom margin
		// pulls the OK button up by 8dp.
		calendarView.getContentLayout().getLayoutParams().height = DisplayUtils.dpToPx(AppContext.get(), 56) + DisplayUtils.dpToPx(AppContext.get(), 150);
		((LinearLayout.LayoutParams)calendarView.getContentLayout().getLayoutParams())
				.setMargins(0, 0, 0, -DisplayUtils.dpToPx(AppContext.get(), 8));

		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ThreadPool.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Copies the picker's public fields, which its listener keeps current, and
						// the size check skips the write when index is past the list.
						if (alarms != null && alarms.size() > index) {
							((Alarm)alarms.get(index)).bean.setYear(calendarView.year);
							((Alarm)alarms.get(index)).bean.setMonth(calendarView.month);
							((Alarm)alarms.get(index)).bean.setDayOfMonth(calendarView.day);

							// Rebinding redraws the title date from the updated bean.
							if (instance != null) {
								instance.bindTitle();
							}

						}
						dialog.dismiss();
					}
				}, 250);
			}
		});

		dialog.show();
		return dialog;
	}

	public static interface OnDateSetListener {
        public void onDateSet(int year, int month, int day);
    }

	/**
	 * With null alarms the picker never writes a bean. setDate must follow bindData, because the
	 * pickers are only created by its initContent.
	 */
	public static Dialog showDateDialog(Activity activity, 
			int year, int month, int day, final OnDateSetListener listener) {
		final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		final EditCalendarSelectorView calendarView = new EditCalendarSelectorView(activity);
		calendarView.bindData(activity, null, null);
		calendarView.setDate(year, month, day);

		RippleTextView textView = new RippleTextView(activity);
		textView.getEffect().setRippleColor(AppContext.get().getResources().getColor(R.color.main_button_selected));
		textView.setText(activity.getResources().getString(R.string.dialog_timer_ok).toUpperCase());
		textView.setTextColor(activity.getResources().getColor(R.color.colorAccent));
		textView.setTextSize(16);
		textView.setGravity(17);
		calendarView.addView(textView);
		textView.getLayoutParams().height = DisplayUtils.dpToPx(AppContext.get(), 56);
		textView.getLayoutParams().width= LayoutParams.MATCH_PARENT;
		textView.setBackgroundColor(Color.WHITE);

		builder.setView(calendarView);
		final Dialog dialog = builder.create();
		builder.dialogView.setPadding(0, builder.dialogView.getPaddingTop(), 0, 0);
		// Uses the same 206dp content height as the alarm dialog, but with 8dp side margins and a
		// 12dp top margin added.
		calendarView.getContentLayout().getLayoutParams().height = 
				DisplayUtils.dpToPx(AppContext.get(), 56) + DisplayUtils.dpToPx(AppContext.get(), 150);
		((LinearLayout.LayoutParams)calendarView.getContentLayout().getLayoutParams())
				.setMargins(DisplayUtils.dpToPx(AppContext.get(), 8),
						DisplayUtils.dpToPx(AppContext.get(), 12),
						DisplayUtils.dpToPx(AppContext.get(), 8),
						-DisplayUtils.dpToPx(AppContext.get(), 8));

		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ThreadPool.postDelayed(new Runnable() {
					@Override
					public void run() {
						// listener must be non-null; it receives the month as 1 to 12, as the
						// picker holds it, not in Calendar's 0-based form.
						listener.onDateSet(calendarView.year, calendarView.month, calendarView.day);
						dialog.dismiss();
					}
				}, 250);
			}
		});

		dialog.show();
		return dialog;
	}

	@Override
	void initBody() {
	}

	@Override
	void initContent() {
	}
}
