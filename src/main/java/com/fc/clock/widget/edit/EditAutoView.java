/*
 * Adds a checkbox row that switches an agenda alarm's custom action between a mode and its
 * automatic variant by rewriting the mode prefix in the action string. bindData runs
 * initTitleIcon, which stores this view in a static instance, and then initBody, which seeds the
 * box and attaches the listener. Other code then calls the static setEditble to lock or unlock the
 * box through that instance, and detaching clears it. Each change also tells
 * EditNotificationSettingView whether its waiting width is editable: editable while auto is off,
 * locked while it is on.
 */
package com.fc.clock.widget.edit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.clock.R;
import com.fc.clock.bean.AgendaBean;
import com.fc.clock.component.AppContext;
import com.fc.clock.utils.AlarmUtils;

public class EditAutoView extends EditBaseView {
	/**
	 * Holds the last view that ran initTitleIcon, for use by setEditble. It is null after detach,
	 * and setEditble then does nothing.
	 */
	private static EditAutoView instance = null;
	private TextView titleText = null;
	private AppCompatCheckBox checkBox = null;
	
	public EditAutoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditAutoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditAutoView(Context context) {
		super(context);
	}

	@Override
	void initTitleIcon() {
		((ImageView) getTitleIconView()).setVisibility(View.GONE);
		instance = this;
	}

	@Override
	void bindTitle() {
		TextView textView = ((TextView) getTitleTextView());
		if (textView != null && alarms != null && alarms.size() > 0) {
			textView.setText(getResources().getString(R.string.alarm_auto));
			textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
			textView.setTextSize(16);
			textView.setVisibility(VISIBLE);
			this.getTitleEditView().setVisibility(GONE);
		}
	}

	@Override
	void initBody() {
		checkBox = (AppCompatCheckBox)findViewById(R.id.checkbox);

		// An empty state set matches any state, so it must stay last as the unchecked fallback;
		// the accent color applies only when the box is checked.
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_checked }, // checked
				new int[] {} // unchecked
		};
		int[] colors = new int[] {
				getResources().getColor(R.color.colorAccent),
				0xffb2b2b2
		};
		CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colors));

		// modes 11 and 12 are the automatic variants of modes 1 and 2
		String action = ((AgendaBean)alarms.get(editIndex).bean).getCustomAction();
		int mode = AlarmUtils.parseModeType(action);
		if (mode == 11 || mode == 12) {
			checkBox.setChecked(true);
			EditNotificationSettingView.setEditableWidthWaiting(false);
		} else {
			checkBox.setChecked(false);
			EditNotificationSettingView.setEditableWidthWaiting(true);
		}

			// The listener reads the box field rather than its arguments. replace swaps every
			// occurrence of the prefix, so "1##…" becomes "11##…". Modes other than 1 and 2 when
			// checking, or 11 and 12 when unchecking, leave the text unchanged, but it is still
			// written back.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton checkBox, boolean arg1) {
					String action = "";
					int mode = 0;
					if (EditAutoView.this.checkBox.isChecked()) {
						EditNotificationSettingView.setEditableWidthWaiting(false);
						action = ((AgendaBean)alarms.get(editIndex).bean).getCustomAction();
						 mode = AlarmUtils.parseModeType(action);
						if (mode == 1) {
							action = action.replace("1##", "11##");
						} else if (mode == 2) {
							action = action.replace("2##", "12##");
						}
						((AgendaBean)alarms.get(editIndex).bean).setCustomAction(action);
						// The toast appears only when auto is turned on.
						Toast.makeText(getContext(), getResources().getString(R.string.toast_auto_func), Toast.LENGTH_SHORT).show();
					} else {
						EditNotificationSettingView.setEditableWidthWaiting(true);
						action = ((AgendaBean)alarms.get(editIndex).bean).getCustomAction();
						mode = AlarmUtils.parseModeType(action);
						if (mode== 11) {
							action = action.replace("11##", "1##");
						} else if (mode == 12) {
							action = action.replace("12##", "2##");
						}

						((AgendaBean)alarms.get(editIndex).bean).setCustomAction(action);
					}
				}
			});

		// Only modes 1 and 11 are checked for "flightMode", which locks the auto box. Other modes
		// leave its editability as it was. It runs after the listener is set, so unchecking the box
		// here also turns mode 11 back into 1.
		if (mode == 1 || mode ==11) {
			// action here is the string read before the listener was attached, not any rewritten
			// value.
			if (action.contains("flightMode")) {
				EditAutoView.setEditble(false);
			} else {
				EditAutoView.setEditble(true);
			}
		}
	}

	@Override
	void initContent() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.edit_repeate_layout;
	}

	/**
	 * Locking unchecks the box, which through the listener turns mode 11 or 12 back into 1 or 2 if
	 * the box was checked. It then blocks clicks and makes a title tap show a refusal toast.
	 * Unlocking restores clicks and removes the title handler. Both branches reset the title text
	 * and size.
	 */
	public static void setEditble(boolean bool) {
		if(instance == null) {
			return;
		}
		if (!bool) {
			((TextView)instance.getTitleTextView()).setText(AppContext.get().getResources().getString(R.string.alarm_auto));
			((TextView)instance.getTitleTextView()).setTextSize(16);
			instance.checkBox.setChecked(false);
			instance.checkBox.setClickable(false);
			instance.getTitleLayout().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(AppContext.get(),AppContext.get().getString(R.string.alarm_cannot_auto), Toast.LENGTH_SHORT).show();
				}

			});
		} else {
			instance.checkBox.setEnabled(true);
			instance.checkBox.setClickable(true);
			((TextView)instance.getTitleTextView()).setTextSize(16);
			((TextView)instance.getTitleTextView()).setText(AppContext.get().getResources().getString(R.string.alarm_auto));
			instance.getTitleLayout().setOnClickListener(null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
	    // Dropping the static reference stops setEditble from touching a detached view.
	    instance = null;
	}

	@Override
	protected void onAttachedToWindow() {
	    super.onAttachedToWindow();
	}
}
