/*
 * Edits the label and remark of an alarm group from a title text field and an optional remark
 * field placed in the content area. bindTitle and initContent each choose currentBean: the group's
 * base calendar bean when there is one, otherwise the bean of the first alarm in the list. Both
 * fields share one text watcher, and each keystroke in either field copies the title and remark
 * back into currentBean and, depending on alarm type, into the listed alarms or the group's
 * alarms. contentVisible is read when initContent and bindTitle run, so setContentVisibility only
 * has an effect if it is called before them.
 */
package com.fc.clock.widget.edit;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.bean.CalendarAlarm;
import com.fc.clock.bean.TimeAlarm;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleImageView;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.utils.AnimUtils;

public class EditCustomRemarkView extends EditBaseView {

    EditText       titleEditText = null;
    View           clearIcon     = null;
    EditText       remarkEditText = null;
    /**
     * The bean whose label and description the fields show and edit; set by bindTitle and
     * initContent, then read and written by the text watcher on every change.
     */
    private BaseBean       currentBean   = null;
    /**
     * Defaults to true, so the remark area is shown unless setContentVisibility(false) runs first.
     */
    boolean        contentVisible = true;
    /**
     * Each instance of this view keeps its own last label and remark seen. The
     * text watcher compares against them to tell a new edit from a value it has already applied.
     */
    private String  lastLabel     = "";
    private String  lastRemark    = "";

    public EditCustomRemarkView(Context context) {
        super(context);
    }

    public EditCustomRemarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditCustomRemarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void clearContentMargins() {
        // The cast requires the content layout to sit inside a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getContentLayout()
                .getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
    }

    public void setContentVisibility(boolean show) {
        contentVisible = show;
    }

    public void setIconVisibility(int v) {
        getTitleIconView().setVisibility(v);
        // Margins are cleared only when the icon becomes GONE, and showing the icon again does not
        // restore them.
        if (v == View.GONE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getTitleEditView()
                    .getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
        }
    }

    @Override
    void initTitleIcon() {
        ImageView iconView = (ImageView) getTitleIconView();
        if (iconView != null) {
            // The calendar icon is used only when the base calendar bean's type maps to the
            // CalendarAlarm bean class; every other case gets the flag icon.
            if (alarmGroup.hasBaseCalendar()
                    && alarmGroup.getBaseCalendarBean().getAlarmType().getBeanClassName()
                    .equals(CalendarAlarm.class.getName())) {
                iconView.setImageDrawable(getContext().getResources().getDrawable(
                        R.drawable.icon_edit_calendar));
            } else {
                iconView.setImageDrawable(getContext().getResources().getDrawable(
                        R.drawable.icon_flag));
            }

        }
    }

    @Override
    void bindTitle() {
        titleEditText = (EditText) getTitleEditView();
        if (titleEditText != null) {
            // A base calendar bean takes priority over the first alarm; with neither, currentBean
            // keeps its earlier value and the title is left unbound while it is null.
            if (alarmGroup.hasBaseCalendar()) {
                currentBean = alarmGroup.getBaseCalendarBean();
            } else {
                if (alarms != null && alarms.size() > 0) {
                    currentBean = alarms.get(0).bean;
                }
            }

            if (null != currentBean) {

                String content = currentBean.getLabel();
                // The default title comes from the edit-title resource of the type rebuilt from
                // its value, and it is used both as the hint and to detect a label that was never
                // changed.
                int titleResId = AlarmType.produceAlarmType(
                        currentBean.getAlarmType().getTypeValue()).getEditTile();
                String title = getContext().getResources().getString(titleResId);
                if (currentBean.getAlarmType() == AlarmType.FUNC_SWITCH) {
                    // 标签仍是默认标题时，换成开关闹钟的标题
                    if (content.equals(title)) {
                        content = getContext().getString(R.string.alarm_time_switch);
                        currentBean.setLabel(content);
                    }
                    // The hint switches to the switch-alarm title even when the user has set a
                    // custom label.
                    title = getContext().getString(R.string.alarm_time_switch);
                } else if (currentBean.getAlarmType() == AlarmType.OPEN_APP) {
                    if (content.equals(title)) {
                        content = getContext().getString(R.string.alarm_time_app);
                        currentBean.setLabel(content);
                    }
                    title = getContext().getString(R.string.alarm_time_app);

                }
                int alarmValue = currentBean.getAlarmType().getTypeValue();

                // The text is set before the watcher is attached, so filling the field does not
                // trigger a write-back.
                titleEditText.setText(content);
                titleEditText.setInputType(InputType.TYPE_CLASS_TEXT);

                // The same watcher instance is attached to the remark field, so a change in either
                // field runs the whole title and remark logic.
                titleEditText.addTextChangedListener(textWatcher);
                titleEditText.setHint(title);
                titleEditText.setHintTextColor(getResources().getColor(
                        R.color.textColorSecondary));
                titleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // Only gaining focus refreshes the clear icon; losing focus leaves it
                            // as it is.
                            updateClearIconVisibility();
                        }
                    }
                });

                titleEditText.setEnabled(enabled);
                if (enabled) {
                    // Puts the caret after the last character so that typing appends.
                    titleEditText.setSelection(titleEditText.getText().toString().length());
                }
            }
        }

        // 清空文本框内容按钮
        clearIcon = (ImageView) getEditTextFunctionIcon();
        if (clearIcon != null) {
            clearIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean label is emptied first, and then setText("") fires the watcher,
                    // which sees "" differ from lastLabel and writes "" into every listed alarm.
                    currentBean.setLabel("");
                    titleEditText.setText("");
                }
            });

            // The cast requires the function icon to be a RippleImageView.
            RippleImageView clearIcon2 = (RippleImageView) clearIcon;
            clearIcon2.getEffect().setRippleColor(Color.GRAY);

            if (!contentVisible) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clearIcon
                        .getLayoutParams();
                // With no remark area below, the clear icon gets a 14dp end margin.
                int end = DisplayUtils.dip2px(AppContext.getContext(),
                        14.0F);
                params.setMargins(0, 0, end, 0);
            }
        }

    }

    @Override
    void initContent() {

        if (!contentVisible) {
            // No remark field is created on this path, so remarkEditText stays null.
            getContentLayout().setVisibility(View.GONE);
        } else {
            if (alarms != null && alarms.size() > 0 || alarmGroup.hasBaseCalendar()) {

                if (alarmGroup.hasBaseCalendar()) {
                    currentBean = alarmGroup.getBaseCalendarBean();
                } else {

                    // Without a base calendar, the remark area is offered only when the first
                    // alarm is CUSTOM or MEDICINE, and any other type hides the content layout.
                    if (alarms != null && alarms.size() > 0
                            && alarms.get(0).bean.getAlarmType().getTypeValue() == AlarmType.CUSTOM
                            .getTypeValue()) {
                        currentBean = alarms.get(0).bean;

                    }
                    else if (alarms != null && alarms.size() > 0
                            && alarms.get(0).bean.getAlarmType().getTypeValue() == AlarmType.MEDICINE.getTypeValue() ) {
                        currentBean = alarms.get(0).bean;

                    } else {
                        getContentLayout().setVisibility(View.GONE);
                    }
                }

                if (null != currentBean) {
                    View merchandiseView = inflater.inflate(
                            R.layout.edit_custom_reminder, null);
                    remarkEditText = (EditText) merchandiseView
                            .findViewById(R.id.edit_custom_reminder);
                    View bottomLine = merchandiseView
                            .findViewById(R.id.edit_content_bottom_line);
                    // The description is filled before the watcher is attached, for the same
                    // reason as the title.
                    remarkEditText.setText(currentBean.getDescription());
                    remarkEditText.addTextChangedListener(textWatcher);
                    ((FrameLayout) getContentLayout()).addView(merchandiseView);
                    remarkEditText.setEnabled(enabled);
                    bottomLine.setVisibility(enabled ? View.VISIBLE
                            : View.GONE);
                    if (enabled) {
                        // Medicine alarms get their own remark hint, and all other types share the
                        // generic description hint.
                        if(currentBean.getAlarmType().getTypeValue() == AlarmType.MEDICINE.getTypeValue()){
                            remarkEditText.setHint(getContext().getString(R.string.alarm_medicine_hint));
                        }else {
                            remarkEditText.setHint(getResources().getString(
                                    R.string.edit_custom_describe_describe));
                        }

                        remarkEditText.setHintTextColor(0xFFBABABA);
                    } else if (!enabled
                            && currentBean.getDescription().equals("")) {
                        // A read-only view with an empty description hides the whole remark area
                        // instead of showing a blank field.
                        getContentLayout().setVisibility(View.GONE);
                    }
                }
            } else {
                getContentLayout().setVisibility(View.GONE);
            }
        }
    }

    @Override
    void initBody() {
        View iconView = getFuncIconView();
        if (iconView != null) {
            // This row has no function icon, so it is hidden.
            iconView.setVisibility(View.GONE);
        }
    }


    private void setAlarmLabel(String label) {
        // An empty or null list is a no-op; otherwise every listed alarm receives the same label.
        if (alarms == null || alarms.isEmpty()) {
            return;
        }

        for (Alarm alarm : alarms) {
            alarm.bean.setLabel(label);
        }
    }

    private void updateClearIconVisibility() {
        // Animates only on a state change: hide when the text is empty and the icon is still
        // showing, show when there is text and the icon is GONE, and otherwise do nothing, so
        // repeated calls do not restart the animation.
        if (titleEditText.getText().toString().equals("") && clearIcon.getVisibility() != View.GONE) {
            AnimUtils.hideWithSlideRange(clearIcon, 0, 0);
        } else if (!titleEditText.getText().toString().equals("")
                && clearIcon.getVisibility() == View.GONE) {
            AnimUtils.showWithSlideRange(clearIcon, 0, 0);
        }
    }

    /**
     * All work happens in onTextChanged, which runs for keystrokes in both the title and the
     * remark field.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 标签
            if (!titleEditText.getText().toString().equals(lastLabel)) {
                // Text that differs from lastLabel counts as a new edit and is copied into every
                // listed alarm, and lastLabel records it so the next pass can tell it was already
                // applied.
                setAlarmLabel(titleEditText.getText().toString());
                lastLabel = titleEditText.getText().toString();
            } else if (!titleEditText.getText().toString().equals(currentBean.getLabel())) {
                titleEditText.setText(currentBean.getLabel());
            }

            // 备注
            if (contentVisible
                    && (currentBean.getAlarmType().getTypeValue() == AlarmType.CUSTOM
                    .getTypeValue() || currentBean.getAlarmType().getTypeValue() == AlarmType.CALENDAR.getTypeValue()
                        || currentBean.getAlarmType().getTypeValue() == AlarmType.MEDICINE.getTypeValue())) {

                // The remark follows the same lastRemark pattern as the title, but only for
                // CUSTOM, CALENDAR and MEDICINE beans while the remark area is visible.
                if (!(remarkEditText.getText().toString().equals(lastRemark))) {
                    currentBean.setDescription(remarkEditText.getText().toString());
                    lastRemark = remarkEditText.getText().toString();
                } else if (!remarkEditText.getText().toString()
                        .equals(currentBean.getDescription())) {
                    remarkEditText.setText(currentBean.getDescription());
                }
            }

            // change all remarks of one group if there is any remarks
            if (currentBean != null) {
                // The bean label is always overwritten with the current field text, whichever
                // branch ran above.
                currentBean.setLabel(titleEditText.getText().toString());

                // For types backed by the TimeAlarm bean class, the label reaches every listed
                // alarm, and for medicine the remark is also written to each alarm in the group's
                // own alarm list.
                if (currentBean.getAlarmType().getBeanClassName().equals(TimeAlarm.class.getName())) {
                    for (Alarm alarm : alarms) {
                        alarm.bean.setLabel(titleEditText.getText().toString());
                    }

                    if (currentBean.getAlarmType().getTypeValue() == AlarmType.MEDICINE
                            .getTypeValue()) {
                        // 重复提醒设置备注
                        for (Alarm repeatAlarm : alarmGroup.alarms) {
                            repeatAlarm.bean.setDescription(remarkEditText.getText().toString());
                        }
                    }
                }

                // For CUSTOM and CALENDAR beans, both the label and the description are copied to
                // each alarm in the group's alarm list.
                if (contentVisible
                        && (currentBean.getAlarmType().getTypeValue() == AlarmType.CUSTOM
                        .getTypeValue() ||
                        currentBean.getAlarmType().getTypeValue() == AlarmType.CALENDAR.getTypeValue())) {
                    currentBean.setDescription(remarkEditText.getText().toString());
                    for (Alarm repeatAlarm : alarmGroup.alarms) {
                        repeatAlarm.bean.setLabel(currentBean.getLabel());
                        repeatAlarm.bean.setDescription(currentBean.getDescription());
                    }
                }
                updateClearIconVisibility();
            }
        }
    };
}
