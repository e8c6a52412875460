/*
 * Shows the snooze row of the alarm editor and two radio-list dialogs behind it: one for the
 * snooze interval and, when enabled, one for how many times snoozing repeats. The interval dialog
 * writes the chosen position into every alarm in the list. The count dialog maps its position to
 * 3, 5 or -1 and stores it on the AffairBean at the given index. After a choice each dialog
 * refreshes the view through a static reference set in initTitleIcon and cleared on detach:
 * initBody is called for the interval, initContent for the count.
 */
package com.fc.clock.widget.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.bean.AffairBean;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleRelativeLayout;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.ui.edit.EditAlarmFragment;
import com.fc.clock.widget.dialog.CommonDialog;

import java.util.Arrays;
import java.util.List;

public class EditReminderSnoozeView extends EditBaseView {
    /**
     * The most recently initialised instance, used by the static dialog callbacks to refresh what
     * is shown.
     */
    private static EditReminderSnoozeView instance;

    private TextView title = null;

    /**
     * Checked only in initContent, so it must be set before that method runs for the count row to
     * appear.
     */
    private boolean showSnoozeTimes = false;

    public EditReminderSnoozeView(Context context) {
        super(context);
    }

    public EditReminderSnoozeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditReminderSnoozeView(Context context, AttributeSet attrs
            , int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmIsShowSnoozeTimes(boolean b) {
        showSnoozeTimes = b;
    }

    @Override
    void initTitleIcon() {
        ImageView view = (ImageView) getTitleIconView();
        if (view != null) {
            view.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_sleep));
        }

        instance = this;
    }

    /**
     * The wording depends only on the first alarm: a wake-up alarm gets the snooze title, anything
     * else gets the put-off title. Text, size and the hidden edit view are applied only when the
     * list is non-empty.
     */
    @Override
    void bindTitle() {
        TextView view = (TextView) getTitleTextView();
        if (view != null && alarms != null && alarms.size() > 0) {
            if (alarms.get(0).bean.getAlarmType().getTypeValue() == AlarmType.WAKEUP.getTypeValue()) {
                view.setText(getContext().getResources()
                        .getString(R.string.snooze_setting_title));
            } else {
                view.setText(getContext().getResources()
                        .getString(R.string.edit_put_off));
            }
            view.setTextSize(16);
            getTitleEditView().setVisibility(GONE);
        }

        setTitleLayoutClickListner(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog preselects from the first alarm's interval, and the chosen value is
                // then applied to every alarm in the list.
                showSnoozeDialog(activity, EditAlarmFragment.snoozeIntervals,
                        alarms, 0);

                if (alarms != null && alarms.size() > editIndex) {
                    String label = alarms.get(editIndex).bean.getLabel();
                    int type = alarms.get(editIndex).bean.getAlarmType().getTypeValue();
                }
            }
        });

        getTitleBottomLine().setVisibility(GONE);
    }

    /**
     * Rebuilds the count row from scratch, removing old children first, so repeated calls after a
     * selection do not stack layouts.
     */
    @Override
    void initContent() {
        if (showSnoozeTimes) {
            // Rebuilt on every call and stored on the fragment, so the count dialog and its
            // preselection use the same three strings; the trailing spaces are part of the first
            // two labels.
            EditAlarmFragment.snoozeTimes = Arrays.asList("3" + "  ", "5" + "  "
                    , AppContext.getContext().getResources().getString(R.string.edit_snooze_times_continues));

            FrameLayout contentView = (FrameLayout) getContentLayout();
            contentView.setClipChildren(false);
            if (contentView != null) {
                contentView.removeAllViews();
                View view = inflater.inflate(R.layout.edit_snooze_times, contentView);

                // Reads the count from the alarm at editIndex, which must hold an AffairBean.
                int position = ((AffairBean) alarms.get(editIndex).bean).getSnoozeTimes();
                TextView textView = (TextView) view.findViewById(R.id.edit_snooze_times);
                RippleRelativeLayout layout = (RippleRelativeLayout) view.findViewById(R.id.edit_snooze_times_root);
                // -1 stands for snoozing without a limit
                if (position != -1) {
                    textView.setText("" + position);
                } else {
                    textView.setText("" + EditAlarmFragment.snoozeTimes.get(2));
                }

                layout.getEffect().setColor(getResources().getColor(R.color.grey));
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Waits the same 250 ms as the list rows before opening the count dialog.
                        ThreadPool.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSnoozeTimesDialog(activity, EditAlarmFragment.snoozeTimes,
                                        alarms, editIndex);
                            }
                        }, 250);
                    }
                });

            }
        }
    }

    /**
     * Appends the current interval label in parentheses to the title. The wording comes from the
     * first alarm's type, while the interval comes from the alarm at editIndex; unlike bindTitle,
     * the text size is left unchanged.
     */
    @Override
    void initBody() {
        TextView view = (TextView) getTitleTextView();
        if (view != null && alarms != null && alarms.size() > editIndex) {

            String content;
            if (alarms.get(0).bean.getAlarmType().getTypeValue() == AlarmType.WAKEUP.getTypeValue()) {
                content = getContext().getResources()
                        .getString(R.string.snooze_setting_title);
            } else {
                content = getContext().getResources()
                        .getString(R.string.edit_put_off);
            }
            view.setText(content + " (" + EditAlarmFragment.snoozeIntervals.get(alarms.get(editIndex).bean.getSnooze()) + ")");
        }
    }

    /**
     * The rows come from the snoozeTimes argument, but the preselected string is looked up in
     * EditAlarmFragment.snoozeIntervals, so a row is checked only when the two lists hold equal
     * strings.
     */
    public static void showSnoozeDialog(Activity activity, List<String> snoozeTimes, final List<Alarm> alarms, final int index) {

        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(activity);

        EditRadioListView listView = new EditRadioListView(activity);
        if (alarms != null && alarms.size() > index) {
            listView.populate(snoozeTimes, EditAlarmFragment.snoozeIntervals.get(alarms.get(index)
                    .bean.getSnooze()));
        }

        builder.setView(listView);

        listView.setPadding(listView.getPaddingLeft(), DisplayUtils.dpToPx(AppContext.getContext(), 8f)
                , listView.getPaddingRight(), listView.getPaddingBottom());

        final Dialog dialog = builder.create();
        dialog.show();

        listView.setOnItemSelectedListener(new EditRadioListView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String item, int pos) {
                // The position is applied to every alarm, not only the one at index, so all alarms
                // edited together share one interval index.
                if (alarms != null) {
                    for (Alarm alarm : alarms) {
                        alarm.bean.setSnooze(pos);
                    }

                    if (EditReminderSnoozeView.instance != null) {
                        instance.initBody();
                    }
                }
                dialog.dismiss();
            }
        });

    }

    /**
     * Maps the stored count back to a row: 3 selects the first option, 5 the second and -1 the
     * third; any other count falls back to the first option.
     */
    public static void showSnoozeTimesDialog(Activity activity, List<String> snoozeTimes, final List<Alarm> alarms, final int index) {

        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(activity);

        EditRadioListView listView = new EditRadioListView(activity);
        if (alarms != null && alarms.size() > index) {
            String selectedString = EditAlarmFragment.snoozeTimes.get(0);
            int i = ((AffairBean) alarms.get(index).bean).getSnoozeTimes();
            if (i == 3) {
                selectedString = EditAlarmFragment.snoozeTimes.get(0);
            } else if (i == 5) {
                selectedString = EditAlarmFragment.snoozeTimes.get(1);
            } else if (i == -1) {
                selectedString = EditAlarmFragment.snoozeTimes.get(2);
            }
            listView.populate(snoozeTimes, selectedString);
        }

        builder.setView(listView);

        listView.setPadding(listView.getPaddingLeft(), DisplayUtils.dpToPx(AppContext.getContext(), 8f)
                , listView.getPaddingRight(), listView.getPaddingBottom());

        final Dialog dialog = builder.create();
        dialog.show();

        listView.setOnItemSelectedListener(new EditRadioListView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String item, int pos) {
                // Reverses the preselection mapping: position 0 stores 3, position 1 stores 5 and
                // position 2 stores -1, and any other position keeps the default of 3.
                if (alarms != null && alarms.size() > index && alarms.get(index).bean instanceof AffairBean) {
                    int i = 3;
                    if (pos == 0) {
                        i = 3;
                    } else if (pos == 1) {
                        i = 5;
                    } else if (pos == 2) {
                        i = -1;
                    }

                    ((AffairBean) alarms.get(index).bean).setSnoozeTimes(i);

                    if (EditReminderSnoozeView.instance != null) {
                        // Refreshes initContent rather than initBody, because the count is shown
                        // in the content row, not in the title.
                        instance.initContent();
                    }
                }
                dialog.dismiss();
            }
        });

    }

    /**
     * Drops the static reference only while it still points at this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (instance == this) {
            instance = null;
        }
    }

}
