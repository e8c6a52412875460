/*
 * Shows the reminder-mode title row of the alarm editor and the dialogs that change it. The view
 * stores itself in a static field when its title icon is set and clears that field on detach. The
 * static methods use the field to grey out the title row and to refresh the title after a mode is
 * chosen. Tapping the title opens a radio list of EditAlarmFragment.reminderModes for the alarm at
 * editIndex. Choosing a mode writes it to the alarm beans, refreshes the title and closes the
 * dialog; the second option also runs a floating-window permission check.
 */
package com.fc.clock.widget.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.bean.TimeAlarm;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.ui.edit.EditAlarmFragment;
import com.fc.clock.utils.permission.FloatPermissionHelper;
import com.fc.clock.utils.rom.RomDetector;
import com.fc.clock.widget.dialog.CommonDialog;

import java.util.List;

public class EditNotificationSettingView extends EditBaseView {
    private TextView titleText = null;

    public EditNotificationSettingView(Context context) {
        super(context);
    }

    public EditNotificationSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditNotificationSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set in initTitleIcon and cleared in onDetachedFromWindow, so static callers can reach the
     * view that is currently shown.
     */
    private static EditNotificationSettingView instance;

    /**
     * While no view is registered, the call reschedules itself every 500 ms with the same argument
     * and applies it once initTitleIcon has run. A disabled title is drawn at half opacity and
     * ignores clicks.
     */
    public static void setEditableWidthWaiting(final boolean editable) {
        if (null == instance) {
            ThreadPool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setEditableWidthWaiting(editable);
                }
            }, 500);
            return;
        }
        if (editable) {
            instance.getTitleLayout().setEnabled(editable);
            instance.getTitleLayout().setClickable(editable);
            instance.getTitleLayout().setAlpha(1);
        } else {
            instance.getTitleLayout().setAlpha(0.5f);
            instance.getTitleLayout().setEnabled(editable);
            instance.getTitleLayout().setClickable(editable);
        }
    }

    @Override
    void initContent() {

    }

    @SuppressWarnings("deprecation")
    @Override
    void initTitleIcon() {
        ImageView icon = (ImageView) this.getTitleIconView();
        if (icon != null) {
            icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_remind));
        }
        // Registration happens here, so setEditableWidthWaiting keeps waiting until this hook has
        // run.
        instance = this;
    }

    @SuppressWarnings("deprecation")
    @Override
    void bindTitle() {
        TextView title = (TextView) this.getTitleTextView();
        String repeat = getContext().getResources().getString(R.string.edit_reminder_mode);
        // The title text is set only when there is at least one alarm. The click always opens the
        // mode dialog for the alarm at editIndex.
        if (title != null && alarms != null && alarms.size() > 0) {
            title.setText(repeat);
            title.setTextSize(16);
            this.getTitleEditView().setVisibility(GONE);
        }
        // The click listener is set even when there are no alarms; showModeDialog then opens an
        // unpopulated list.
        setTitleLayoutClickListner(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showModeDialog(activity, EditAlarmFragment.reminderModes, alarms, editIndex);
            }
        });
    }

    /**
     * Appends the current mode name in parentheses to the title, so mode 1 gives the title text
     * followed by the second entry of reminderModes. Nothing changes when editIndex or the stored
     * mode is out of range.
     */
    @SuppressWarnings("deprecation")
    @Override
    void initBody() {
        TextView title = (TextView) this.getTitleTextView();
        if (title == null) {
            return;
        }
        String repeat = getContext().getResources().getString(R.string.edit_reminder_mode);
        if (alarms != null && alarms.size() > editIndex
                && EditAlarmFragment.reminderModes.size() > alarms.get(editIndex).bean.getRemindeMode()) {
            String modeName = EditAlarmFragment.reminderModes.get(alarms.get(editIndex).bean.getRemindeMode());
            title.setText(repeat + " (" + modeName + ")");

        }
    }

    /**
     * Shows a radio list of list with the alarm's current mode preselected by name from
     * reminderModes. The dialog is shown before the selection listener is attached.
     */
    public static void showModeDialog(final Activity activity, final List<String> list, final List<Alarm> alarms,
                                      final int index) {
        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(activity);
        EditRadioListView content = new EditRadioListView(activity);
        if (null != alarms && alarms.size() > index) {
            // A stored mode past the end of reminderModes is reset to 0 first, so the lookup below
            // stays within bounds.
            if (EditAlarmFragment.reminderModes.size() <= alarms.get(index).bean.getRemindeMode()) {
                alarms.get(index).bean.setRemindeMode(0);
            }
            content.populate(list, EditAlarmFragment.reminderModes.get(alarms.get(index).bean.getRemindeMode()));
        }
        builder.setView(content);
        content.setPadding(content.getPaddingLeft(), DisplayUtils.dp2px(AppContext.get(), 8), content.getPaddingRight(),
                content.getPaddingBottom());
        final Dialog dialog = builder.create();
        dialog.show();
        content.setOnItemSelectedListener(new EditRadioListView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String whichItemSelected, int position) {
                if (null != alarms && alarms.size() > index) {
                    alarms.get(index).bean.setRemindeMode(position);
                    // Time alarms share one reminder mode for the whole group
                    if (alarms.get(index).bean.getAlarmType().getBeanClassName().equals(TimeAlarm.class.getName())) {
                        for (Alarm a : alarms) {
                            a.bean.setRemindeMode(position);
                        }
                    }
                    if (alarms != null && alarms.size() > index) {
                        String title = alarms.get(index).bean.getLabel();
                        int type = alarms.get(index).bean.getAlarmType().getTypeValue();
                        int repeat = alarms.get(index).bean.getRemindeMode();
                    }
                    // Refreshes the registered view's title so it shows the new mode name.
                    if (null != instance) {
                        instance.initBody();
                    }
                }
                dialog.dismiss();
                // Choosing position 1 also runs the permission check, after the mode dialog has
                // been dismissed.
                if (position == 1) {
                    showPermissionDialog(activity);
                }
            }
        });
    }

    /**
     * Shows a prompt only when FloatPermissionHelper reports that the permission is needed and not
     * yet granted, with a separate message for ROMs that RomDetector identifies. The positive
     * button requests the permission with the application context and closes the prompt; the
     * negative button only closes it.
     */
    public static void showPermissionDialog(final Activity activity) {
        if (FloatPermissionHelper.getInstance().isPermissionRequired()
                && !FloatPermissionHelper.getInstance().hasPermission(AppContext.get())) {
            CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(activity);
            builder.setTitle(R.string.dialog_delete_title);
            if (RomDetector.isMiui() || RomDetector.isXiaomi()) {
                builder.setMessage(R.string.float_permission_check_miui);
            } else {
                builder.setMessage(R.string.float_permission_check);
            }
            builder.setNegativeButton(R.string.bedside_auto_enter_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog,
                                            final int which) {
                            dialog.dismiss();
                        }

                    });
            builder.setPositiveButton(R.string.do_it_now,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog,
                                            final int which) {
                            FloatPermissionHelper.getInstance().requestPermission(AppContext.get());
                            dialog.dismiss();
                        }

                    });
            Dialog dlg = builder.create();
            dlg.show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the static reference if it is this view, so the detached view is not held, and
        // setEditableWidthWaiting goes back to waiting.
        if (instance == this) {
            instance = null;
        }
    }
}
