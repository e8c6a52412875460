/*
 * Shows the reminder-advance row of the alarm editor: its title reads the advance setting of the
 * alarm at editIndex, and tapping the row opens a radio-list dialog of advance options. The chosen
 * position is written back as the AgendaBean ahead state. The dialog then refreshes the row
 * through a static reference to the most recently initialised instance, which initTitleIcon sets
 * and onDetachedFromWindow clears. The ahead state serves directly as an index into
 * EditAlarmFragment.reminderAdvanceOptions, so it has to stay within that list's range.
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
import com.fc.clock.bean.AgendaBean;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.ui.edit.EditAlarmFragment;
import com.fc.clock.widget.dialog.CommonDialog;

import java.util.List;

public class EditReminderAdvanceView extends EditBaseView {

    /**
     * Lets the static dialog callback reach the view on screen; only one instance is tracked, the
     * last one whose initTitleIcon ran.
     */
    private static EditReminderAdvanceView instance;

    private TextView title = null;

    public EditReminderAdvanceView(Context context) {
        super(context);
    }

    public EditReminderAdvanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditReminderAdvanceView(Context context, AttributeSet attrs
            , int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    void initTitleIcon() {
        ImageView view = (ImageView) getTitleIconView();
        if (view != null) {
            view.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_advance));
        }

        instance = this;
    }

    /**
     * Sets the plain title and hides the title edit view only when at least one alarm exists; the
     * click handler is installed even when the list is null or empty.
     */
    @Override
    void bindTitle() {
        TextView view = (TextView) getTitleTextView();
        if (view != null && alarms != null && alarms.size() > 0) {
            view.setText(getContext().getResources().getString(R.string.ahead_setting_title));
            view.setTextSize(16);
            getTitleEditView().setVisibility(GONE);
        }

        setTitleLayoutClickListner(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edits the alarm at editIndex, the same one initBody shows.
                showAdvanceDialog(activity, EditAlarmFragment.reminderAdvanceOptions,
                        alarms, editIndex);

                if (alarms != null && alarms.size() > editIndex) {
                    String label = alarms.get(editIndex).bean.getLabel();
                    int type = alarms.get(editIndex).bean.getAlarmType().getTypeValue();
                }
            }
        });

    }

    @Override
    void initContent() {

    }

    /**
     * Rewrites the title as the heading plus the selected option in parentheses; for example,
     * ahead state 1 shows the second entry of reminderAdvanceOptions. The cast requires the alarm
     * at editIndex to hold an AgendaBean.
     */
    @Override
    void initBody() {
        TextView view = (TextView) getTitleTextView();
        if (view != null && alarms != null && alarms.size() > editIndex) {
            view.setText(getContext().getResources()
                    .getString(R.string.ahead_setting_title) + " ("
                    + EditAlarmFragment.reminderAdvanceOptions.get(((AgendaBean) alarms.get(editIndex).bean).getAheadState
                            ()) + ")");
            view.setTextSize(16);
        }

    }

    /**
     * With no alarm at index the dialog opens with no rows. The listener is attached after
     * populate and show, so checking the current option while the list is built is not reported
     * back.
     */
    public static void showAdvanceDialog(Activity activity, List<String> reminderAdvanceOptions, final List<Alarm> alarms, final int index) {

        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(activity);

        EditRadioListView listView = new EditRadioListView(activity);
        if (alarms != null && alarms.size() > index) {
            listView.populate(reminderAdvanceOptions, EditAlarmFragment.reminderAdvanceOptions
                    .get(((AgendaBean) alarms.get(index).bean).getAheadState()));
        }

        builder.setView(listView);

        listView.setPadding(listView.getPaddingLeft(), DisplayUtils.dpToPx(AppContext.getContext(), 8f)
                , listView.getPaddingRight(), listView.getPaddingBottom());

        final Dialog dialog = builder.create();
        dialog.show();

        listView.setOnItemSelectedListener(new EditRadioListView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String item, int pos) {
                // The list position is stored as the ahead state without translation, so the order
                // of reminderAdvanceOptions defines the stored values.
                if (alarms != null && alarms.size() > index && alarms.get(index).bean instanceof AgendaBean) {
                    ((AgendaBean) alarms.get(index).bean).setAheadState(pos);
                    if (EditReminderAdvanceView.instance != null) {
                        instance.initBody();
                    }
                }
                dialog.dismiss();
            }
        });

    }

    /**
     * Clears the static reference only while it still points here, so a newer instance that
     * registered in the meantime stays tracked.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (instance == this) {
            instance = null;
        }
    }
}
