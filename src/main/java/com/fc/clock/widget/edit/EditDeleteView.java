/*
 * Shows a delete row in the alarm editor: the title edit field is hidden, a delete label is shown,
 * and clicking the title layout opens a confirmation dialog. The dialog message depends on whether
 * the group has a base calendar bean and whether that bean's recurrence is enabled. Confirming
 * schedules deletion of the whole group on the thread pool after 800 ms and asks the owning
 * fragment to close the editor after 150 ms, so the editor closes before the deletion starts. A
 * static field points to this view from initTitleIcon until it is detached.
 */
package com.fc.clock.widget.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.bean.CalendarAlarm;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.ui.edit.EditAlarmFragment;
import com.fc.clock.widget.dialog.CommonDialog;

public class EditDeleteView extends EditBaseView {
    /**
     * Set in initTitleIcon and cleared in onDetachedFromWindow.
     */
    private static EditDeleteView currentInstance = null;
    private        TextView       titleText        = null;
    private EditAlarmFragment belongFragment    = null;

    public EditDeleteView(Context context) {
        super(context);
    }


    public EditDeleteView(Context context, AttributeSet attrs, int p) {
        super(context, attrs, p);
    }

    public EditDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBelongFragment(EditAlarmFragment fragment) {
        // Optional; if it is never set, confirming still deletes the group but leaves the editor
        // open.
        belongFragment = fragment;
    }

    @Override
    void initTitleIcon() {
        ImageView iconView = (ImageView) getTitleIconView();
        if (iconView != null) {
            iconView.setImageDrawable(getContext().getResources()
                    .getDrawable(R.drawable.icon_del));
        }
        currentInstance = this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing on detach keeps the static field from holding a view that has left the window.
        currentInstance = null;
    }

    @Override
    void bindTitle() {
        TextView titleTextView = (TextView) getTitleTextView();
        if (titleTextView != null) {
            String title = getContext().getResources().getString(R.string.btn_del);
            titleTextView.setText(title);
            titleTextView.setTextColor(this.getResources().getColor(R.color.textColorPrimary));
            titleTextView.setTextSize(16);

            // Only the fixed delete label is shown in the title, so the edit field is hidden.
            getTitleEditView().setVisibility(GONE);
        }

        // The whole title layout acts as the delete button.
        setTitleLayoutClickListner(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog(getContext());
            }
        });
    }

    @Override
    void initBody() {
    }

    @Override
    void initContent() {
    }

    public void showDeleteDialog(Context context) {
        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(
                context);

        Alarm alarm = alarmGroup.getNextAlarm();
        if (alarm != null) {
            String alarmId = String.valueOf(alarm.bean.getId());
        }

        CalendarAlarm calendarAlarm = alarmGroup.getBaseCalendarBean();
        String message;
        // There are three messages: recurring calendar, one-off calendar, and non-calendar group.
        if (calendarAlarm != null) {
            if (calendarAlarm.recurrenceModel.enabled == 1) {
                message = context.getResources().getString(R.string.dialog_delete_message_for_calendar);
            }else {
                message = context.getResources().getString(R.string.dialog_delete_message_for_simple_calendar);
            }

        } else {
            message = context.getResources().getString(R.string.dialog_delete_message);
        }
        builder.setMessage(message);
        builder.setTitle(context.getString(R.string.dialog_delete_title));
        builder.setPositiveButton(context.getString(R.string.dialog_delete_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // alarmGroup is checked when the button is pressed, and the runnable reads
                        // it again 800 ms later when it runs.
                        if (alarmGroup != null) {
                            // 延迟在线程池中删除整组闹钟
                            ThreadPool.executeDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    AlarmRegistry.getInstance().deleteAlarmGroup(
                                            alarmGroup,
                                            getContext());
                                }
                            }, 800L);
                        }
                        dialog.dismiss();
                        // Posted on this view's handler, so closeEdit runs on the UI thread about
                        // 150 ms after the dialog is dismissed.
                        postDelayed(new Runnable() {
                            public void run() {
                                if (belongFragment != null)
                                    belongFragment.closeEdit(false, false);
                            }
                        }, 150);

                    }
                });
        builder.setNegativeButton(context.getString(R.string.dialog_delete_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancel only dismisses the dialog and changes nothing.
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    @Override
    protected int getLayoutId() {
        // Supplies this row's own layout instead of the default one.
        return R.layout.edit_delete_layout;
    }
}
