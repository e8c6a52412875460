/*
 * Shows the first alarm's hour and minute as a large spanned title and opens the shared alarm time
 * dialog when the title is tapped. The digits get a custom light font at 50sp, and any text after
 * the first space gets a 20sp size span. The icon, body and content hooks are empty, and a
 * separate big layout is inflated, so the title is the only part this view builds.
 */
package com.fc.clock.widget.edit;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.FontUtils;

public class BigEditTimeTitleSelectorView extends EditTimeTitleSelectorView {


	public BigEditTimeTitleSelectorView(Context context) {
		super(context);
	}

	public BigEditTimeTitleSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BigEditTimeTitleSelectorView(
	    Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Multiplies by the display's scaledDensity, so the span sizes follow the user's font scale;
	 * for example, 50sp at scaledDensity 2.0 gives 100px.
	 */
	private float spToPx(Context context, float sp) {
		return sp * context.getResources().getDisplayMetrics().scaledDensity;
	}

	@Override
    protected void bindTitle() {
		TextView textView = ((TextView) getTitleTextView());
		if (textView != null && alarms != null && alarms.size() > 0) {
			String format = AlarmUtils.formatHourMinute(alarms.get(0).bean.getHourOfDay(), alarms.get(0).bean.getMinute());
			SpannableString formatSpan = new SpannableString(format);
			FontUtils.CustomFontSpan span = new FontUtils.CustomFontSpan(FontUtils.lightClockFont, spToPx(getContext(), 50));
			// The first space marks where the digits end. For a string such as "7:05 AM" it is 4,
			// so the font span covers "7:05" and the size span covers " AM". With no space,
			// indexOf returns -1 and the else branch spans the whole string.
			int timeLength = format.indexOf(" ");
			if (timeLength > -1 && timeLength < format.length()) { // time has an AM/PM suffix
				AbsoluteSizeSpan ampmSpan = new AbsoluteSizeSpan((int)spToPx(getContext(), 20));
				formatSpan.setSpan(span, 0, format.indexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				formatSpan.setSpan(ampmSpan, format.indexOf(" "), format.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else {
				formatSpan.setSpan(span, 0, format.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(formatSpan);
			// Hides the edit title so only the spanned text view shows.
			getTitleEditView().setVisibility(View.GONE);
		}

		// The listener is attached apart from the text, so it is set even when the title text view
		// lookup returns null.
		if (alarms != null && alarms.size() > 0) {
			setTitleLayoutClickListner(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A MATCH alarm's time is not editable from here, so the tap is ignored.
					if (alarms.get(0).bean.getAlarmType().getTypeValue() == AlarmType.MATCH.getTypeValue()) {
						return;
					}
					// This view is passed as the dialog's callback, with index 0 matching the
					// alarm shown in the title.
					EditTimeTitleSelectorView.showAlarmTimeDialog(
							activity, alarmGroup, alarms, 0, BigEditTimeTitleSelectorView.this);
				}
			});
		}
	}

	@Override
    protected void initTitleIcon() {
	}

	@Override
	protected void initBody() {
	}

	@Override
	protected void initContent() {
	};

	@Override
	protected int getLayoutId() {
		return R.layout.big_edit_base_layout;
	}

}
