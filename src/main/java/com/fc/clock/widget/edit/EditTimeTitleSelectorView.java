/*
 * Shows an alarm's hour and minute as a title and opens a time-picking dialog built around
 * EditTimeSelectorView. showAlarmTimeDialog builds that dialog with the picker's direct writes
 * turned off. After a 250 ms delay, its OK button rejects a time already held by another alarm in
 * the list; otherwise it writes the hour and minute into the alarm at the given index and rebinds
 * the owning title view, or currentInstance when there is no owner. showTimeDialog builds the same
 * picker without an alarm list and hands the chosen time to a callback. The static currentInstance
 * is set by each constructor and cleared when that view is detached.
 */
package com.fc.clock.widget.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleTextView;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.FontUtils;
import com.fc.clock.widget.dialog.CommonDialog;

import java.util.List;

public class EditTimeTitleSelectorView extends EditBaseView {

    /**
     * Tracks only the most recently constructed instance, and each new instance replaces it. The
     * OK handler refreshes this one's title when the dialog was not opened from a title view. It is
     * cleared on detach so a detached view is not refreshed that way.
     */
    private static EditTimeTitleSelectorView currentInstance;

    /**
     * The shorter constructors delegate to the three-argument one, so currentInstance is set in
     * exactly one place.
     */
    public EditTimeTitleSelectorView(Context context) {
        this(context, null, 0);
    }

    public EditTimeTitleSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTimeTitleSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        currentInstance = this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared only if no newer instance has replaced this one.
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

    /**
     * Shows the first alarm's time; the tap handler is set only when the list has at least one
     * alarm, and alarms of type MATCH ignore taps.
     */
    @Override
    void bindTitle() {
        TextView tv = (TextView) getTitleTextView();
        if (tv != null && alarms != null && alarms.size() > 0) {
            tv.setText(AlarmUtils.formatHourMinute(alarms.get(0).bean.getHourOfDay(), alarms.get(0).bean.getMinute()));
            tv.setTextSize(16);
            getTitleEditView().setVisibility(GONE);
        }


        if (alarms != null && alarms.size() > 0) {
            setTitleLayoutClickListner(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alarms.get(0).bean.getAlarmType().getTypeValue() == AlarmType.MATCH.getTypeValue()) {
                        return;
                    }
                    showAlarmTimeDialog(activity, alarmGroup, alarms, 0, EditTimeTitleSelectorView.this);
                }
            });
        }
    }

    /**
     * Receives selectedHour (0–23) and selectedMinute when the OK button of showTimeDialog is
     * pressed.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(int hour, int minute);
    }

    /**
     * Passing no owner makes the OK handler refresh currentInstance instead.
     */
    public static Dialog showAlarmTimeDialog(Activity act, AlarmGroup alarmGroup, final List<Alarm> alarms, final int index) {
        return showAlarmTimeDialog(act, alarmGroup, alarms, index, null);
    }

    static Dialog showAlarmTimeDialog(Activity act, AlarmGroup alarmGroup, final List<Alarm> alarms, final int index,
            final EditTimeTitleSelectorView owner) {
        final CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(act);
        final EditTimeSelectorView timeSelector = new EditTimeSelectorView(act);
        timeSelector.setEditIndex(index);
        timeSelector.bindData(act, alarmGroup, alarms);
        // Only the OK handler below changes the alarm; moving the wheels alone leaves it as it
        // was.
        timeSelector.setmCanChangeBaseBean(false);
        RippleTextView ok = new RippleTextView(act);
        ok.getEffect().setRippleColor(AppContext.getInstance().getResources().getColor(R.color.main_button_selected));
        ok.setText(act.getResources().getString(R.string.dialog_timer_ok).toUpperCase());
        ok.setTextColor(act.getResources().getColor(R.color.colorAccent));
        ok.setTextSize(18);
        FontUtils.applyMediumFont(ok);
        ok.setGravity(Gravity.CENTER);
        // The OK button is appended to the selector view itself, below its content frame.
        timeSelector.addView(ok);
        ok.getLayoutParams().height = DisplayUtils.dipToPx(AppContext.getInstance(), 56);
        ok.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        ok.setBackgroundColor(0xffffffff);

        builder.setView(timeSelector);

        timeSelector.setPadding(timeSelector.getPaddingLeft(), DisplayUtils.dipToPx(AppContext.getInstance(), 8),
                timeSelector.getPaddingRight(), timeSelector.getPaddingBottom());
        final Dialog dialog = builder.create();

        // Removes the side padding and makes the bottom padding equal to the top.
        builder.dialogView.setPadding(0, builder.dialogView.getPaddingTop(), 0, builder.dialogView.getPaddingTop());

        // The content is 56 dp + 150 dp = 206 dp tall, and the -8 dp bottom margin cancels the 8
        // dp top margin.
        timeSelector.getContentLayout().getLayoutParams().height = DisplayUtils.dipToPx(AppContext.getInstance(), 56) +
                DisplayUtils.dipToPx(AppContext.getInstance(), 150);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) timeSelector.getContentLayout().getLayoutParams();
        param.setMargins(0, DisplayUtils.dipToPx(AppContext.getInstance(), 8), 0, -DisplayUtils.dipToPx(AppContext.getInstance(), 8));
        timeSelector.getTimeSelector();
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ThreadPool.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // isDuplicateTime calls al.size(), so alarms must not be null here; on a
                        // duplicate a toast is shown and the dialog stays open.
                        if (isDuplicateTime(alarms, index, timeSelector.selectedHour, timeSelector.selectedMinute)) {
                            Toast.makeText(act, act.getResources().getString(R.string.toast_duplicate_healthy_alarm), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (alarms != null && alarms.size() > index) {
                            alarms.get(index).bean.setHourOfDay(timeSelector.selectedHour);
                            alarms.get(index).bean.setMinute(timeSelector.selectedMinute);

                            // Refreshes the title view that opened this dialog, or else the one
                            // constructed last.
                            EditTimeTitleSelectorView target = owner != null ? owner : currentInstance;
                            // If there is no owner and no live instance, the alarm is still
                            // updated but no title is refreshed.
                            if (target != null) {
                                target.bindTitle();
                            }
                        }
                        // Closing the dialog triggers any dismiss listener the caller added, such
                        // as the one in EditTimeAndDateTitleView.
                        dialog.dismiss();

                    }
                }, 250);
            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * Binding null data skips every alarm-dependent branch in the selector, so setOriginHour and
     * setOriginMinute alone seed the wheels; listener must be non-null, and the dialog closes
     * after the callback.
     */
    public static Dialog showTimeDialog(Activity act, int hour, int minute, final OnTimeSelectedListener listener) {
        final CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(act);
        final EditTimeSelectorView timeSelector = new EditTimeSelectorView(act);

        timeSelector.bindData(act, null, null);
        timeSelector.setOriginHour(hour);
        timeSelector.setOriginMinute(minute);
        timeSelector.setmCanChangeBaseBean(false);
        RippleTextView ok = new RippleTextView(act);

        ok.getEffect().setRippleColor(AppContext.getInstance().getResources().getColor(R.color.main_button_selected));
        ok.setText(act.getResources().getString(R.string.dialog_timer_ok).toUpperCase());
        ok.setTextColor(act.getResources().getColor(R.color.colorAccent));
        ok.setTextSize(16);
        ok.setGravity(Gravity.CENTER);
        timeSelector.addView(ok);
        ok.getLayoutParams().height = DisplayUtils.dipToPx(AppContext.getInstance(), 56);
        ok.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        ok.setBackgroundColor(0xffffffff);

        builder.setView(timeSelector);

        timeSelector.setPadding(timeSelector.getPaddingLeft(), DisplayUtils.dipToPx(AppContext.getInstance(), 8),
                timeSelector.getPaddingRight(), timeSelector.getPaddingBottom());
        final Dialog dialog = builder.create();

        // Unlike showAlarmTimeDialog, the bottom padding here is zero.
        builder.dialogView.setPadding(0, builder.dialogView.getPaddingTop(), 0, 0);
        timeSelector.getContentLayout().getLayoutParams().height = DisplayUtils.dipToPx(AppContext.getInstance(), 56) +
                DisplayUtils.dipToPx(AppContext.getInstance(), 150);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) timeSelector.getContentLayout().getLayoutParams();
        // Only the -8 dp bottom margin is set here, with no matching top margin.
        param.setMargins(0, 0, 0, -DisplayUtils.dipToPx(AppContext.getInstance(), 8));
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ThreadPool.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTimeSelected(timeSelector.selectedHour, timeSelector.selectedMinute);
                        dialog.dismiss();
                    }
                }, 250);
            }
        });
        dialog.show();

        return dialog;
    }

    /**
     * True when any alarm other than the one at currentAlarmIndex has the same hour and minute; a
     * list of one alarm is never a duplicate. For alarms at 07:00 and 08:00, moving index 1 to
     * 07:00 matches index 0, so the result is true.
     */
    private static boolean isDuplicateTime(List<Alarm> al, int currentAlarmIndex, int selectedHour, int selectedMinute) {
        if (al.size() == 1) {
            return false;
        }
        int index = 0;
        for (Alarm alarm : al) {
            if (alarm.bean.getHourOfDay() == selectedHour
                    && alarm.bean.getMinute() == selectedMinute) {
                if (currentAlarmIndex != index) {
                    return true;
                }
            }
            index++;
        }
        return false;
    }

    @Override
    void initTitleIcon() {

    }

    @Override
    void initBody() {

    }

    /**
     * Left empty: the view shows only its title, and picking happens in the dialog.
     */
    @Override
    void initContent() {

    }
}
