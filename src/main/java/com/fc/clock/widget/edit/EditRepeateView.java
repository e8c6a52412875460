/*
 * Builds and runs the repeat editor for the alarm at editIndex: a check box that turns repeating
 * on or off, a row of weekday buttons and a row of day/month/year labels. initContent sizes the
 * content area, localizes the weekday names and calls createRepeatView. That method builds both
 * rows, restores the selection from the bean's repeat bits and syncs the check box. Each tap
 * toggles a text in the shared selectedItems list after a 250 ms delay, then rebuilds the bean's
 * repeat bits from that list through AlarmUtils.getWeekDaysMask. The check box listener stashes
 * and restores the bits, and for affairs the date saved by bindTitle, so switching repeat off and
 * on brings back the earlier choice.
 */
package com.fc.clock.widget.edit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.bean.AffairBean;
import com.fc.clock.bean.AgendaBean;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.bean.TimeAlarm;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleTextView;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.ui.edit.EditAlarmFragment;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.DaysOfWeek;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 重复日期编辑
 */
public class EditRepeateView extends EditBaseView {
    /**
     * Display texts of the selected weekday buttons and date labels. It is the only input to the
     * repeat mask, so its strings must match what AlarmUtils.getWeekDaysMask reads.
     */
    private List<String> selectedItems = new ArrayList<>();
    /**
     * Assigned in initBody. createRepeatView calls it without a null check, so initBody must have
     * run before it.
     */
    private AppCompatCheckBox checkBox = null;
    /**
     * Repeat bits held while repeat is switched off, so that checking the box again restores them.
     * Set from the bean in initContent and again each time the box is unchecked.
     */
    private int savedRepeatType = 0;
    /**
     * Date of the edited bean, captured by bindTitle. When repeat is switched back on, it is
     * written into an affair whose date the uncheck had moved to today.
     */
    private int savedYear = 0;
    private int savedMonth = 0;
    private int savedDay = 0;
    /**
     * Both rows are recreated by each createRepeatView call; setRepeateLayoutVisibility shows or
     * hides them as a pair.
     */
    private LinearLayout weekLayout = null;
    private RelativeLayout labelLayout = null;
    boolean isFirstClick = true;
    /**
     * Read only in setRepeateLayoutVisibility, so it must be set before createRepeatView applies
     * the visibility at its end.
     */
    boolean mIsShowDateRepeate = false;
    /**
     * Read while createRepeatView builds the rows, so it must be set before initContent for the
     * divider to be added.
     */
    boolean mIsShowBottomLine = false;
    /**
     * Pixels subtracted from the screen width to get the content width in initContent; the default
     * is 79 dp.
     */
    int mIsContentOffsetValid = DisplayUtils.dpToPx(AppContext.get(), 79f);

    public EditRepeateView(Context context) {
        super(context);
    }

    public EditRepeateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditRepeateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置标题栏是否可见
     * @param visibility View.VISIBLE or View.INVISIBLE or View.Gone
     */
    public void setTitleFunctionVisibility(int visibility) {
        getTitleLayout().setVisibility(visibility);

        // Zeroes every margin of the content area, including the left and right ones that
        // initContent keeps; the cast assumes the content sits inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getContentLayout().getLayoutParams();
        params.setMargins(0, 0, 0, 0);
    }

    /**
     * 重复开关的状态，是否是被打开的
     */
    public void setSwitchButtonState(boolean state) {
        // If this changes the checked state, the listener set in initBody fires and rewrites the
        // bean's repeat bits.
        if (checkBox != null) {
            checkBox.setChecked(state);
        }
    }

    /**
     * 是否显示日期重复选择布局
     * @param showDaterRepeate
     */
    public void setmIsShowDateRepeate(boolean showDaterRepeate) {
        mIsShowDateRepeate = showDaterRepeate;
    }

    /**
     * 是否显示底部的水平分割线
     * @param isShowBottomLine
     */
    public void setIsShowBottomLine(boolean isShowBottomLine) {
        mIsShowBottomLine = isShowBottomLine;
    }

    /**
     * 内容宽度相对屏幕宽度的偏移量
     * @param offset
     */
    public void setmIsContentOffsetValid(int offset) {
        mIsContentOffsetValid = offset;
    }

    @Override
    void initTitleIcon() {
        ((ImageView)getTitleIconView()).setVisibility(GONE);
    }

    @Override
    void bindTitle() {
        TextView tv = (TextView)getTitleTextView();
        // The title is filled only when editIndex points into alarms. The saved date fields are
        // captured at the same time for the check box listener to restore later.
        if (tv != null && alarms != null && alarms.size() > editIndex)  {
            tv.setText(getContext().getResources().getString(R.string.repeat_setting_title)); // 默认重复标题
            tv.setTextSize(16f);
            getTitleTextView().setVisibility(View.VISIBLE);
            getTitleEditView().setVisibility(View.GONE);

            savedYear = alarms.get(editIndex).bean.getYear();
            savedMonth = alarms.get(editIndex).bean.getMonth();
            savedDay = alarms.get(editIndex).bean.getDayOfMonth();
        }

        getTitleBottomLine().setVisibility(View.GONE);
    }

    @Override
    void initContent() {
        // Clipping is turned off here and on the parent so that children added later may draw
        // beyond their own bounds.
        FrameLayout contentLayout = (FrameLayout)getContentLayout();
        contentLayout.setClipChildren(false);
        ((ViewGroup)contentLayout.getParent()).setClipChildren(false);

        if (alarms != null && alarms.size() > editIndex) {
            LinearLayout inflatedChildLayout = new LinearLayout(getContext());
            inflatedChildLayout.setClipChildren(false);
            if (contentLayout != null) {
                contentLayout.addView(inflatedChildLayout);
                inflatedChildLayout.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                // 内容宽度为屏幕宽度减去偏移量
                inflatedChildLayout.getLayoutParams().width = DisplayUtils.getScreenWidth(AppContext.get()) - mIsContentOffsetValid;
                // Keeps the existing left and right margins but forces the top and bottom to zero.
                int leftMagin = ((LinearLayout.LayoutParams)contentLayout.getLayoutParams()).leftMargin;
                int rightMargin = ((LinearLayout.LayoutParams)contentLayout.getLayoutParams()).rightMargin;
                ((LinearLayout.LayoutParams)contentLayout.getLayoutParams()).setMargins(leftMagin, 0, rightMargin, 0);

                savedRepeatType = alarms.get(editIndex).bean.getRepeatBit().getBits(); // 保存重复内容
                // Must run before createRepeatView, because it rewrites the shared weekNames array
                // that supplies the button texts.
                ensureInflated(); // 初始化周一到周日等内容
                createRepeatView(EditAlarmFragment.weekNames, alarms.get(editIndex).bean, inflatedChildLayout);
            }
        }
    }

    @Override
    void initBody() {
        // 重复开关
        checkBox = (AppCompatCheckBox)findViewById(R.id.checkbox);
        // The check box uses colorAccent when checked and grey otherwise. The empty state set
        // matches any state, so it must stay last.
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_checked}, // checked
                new int[] {} // default
        };
        int[] colors = new int[] {
                getResources().getColor(R.color.colorAccent),
                0xffb2b2b2
        };

        ColorStateList list = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(checkBox, list);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked: restores the bits stashed at uncheck time or taken in initContent, and
                // for affairs also restores the date saved by bindTitle.
                if (checkBox.isChecked()) { // 选中
                    setRepeateLayoutVisibility(View.VISIBLE);
                    alarms.get(editIndex).bean.setRepeatBit(new DaysOfWeek(savedRepeatType));
                    if (alarms.get(editIndex).bean.getAlarmType().getBeanClassName().equals(AffairBean.class.getName())) {
                        alarms.get(editIndex).bean.setYear(savedYear);
                        alarms.get(editIndex).bean.setMonth(savedMonth);
                        alarms.get(editIndex).bean.setDayOfMonth(savedDay);
                    }
                } else { // 未选中
                    if (alarms != null && alarms.size() > editIndex) {
                        // Unchecked: the current bits are stashed before being cleared so a later
                        // check restores them. Calendar.MONTH is zero-based, so one is added; for
                        // example, March gives 2 + 1 = 3.
                        savedRepeatType = alarms.get(editIndex).bean.getRepeatBit().getBits();

                        alarms.get(editIndex).bean.setRepeatBit(new DaysOfWeek(0)); // 不重复
                        if (alarms.get(editIndex).bean.getAlarmType().getBeanClassName().equals(AffairBean.class.getName())) { // 事务，将日期变为当前设备时间
                            Calendar calendar = Calendar.getInstance();
                            alarms.get(editIndex).bean.setYear(calendar.get(Calendar.YEAR));
                            alarms.get(editIndex).bean.setMonth(calendar.get(Calendar.MONTH) + 1);
                            alarms.get(editIndex).bean.setDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
                        }
                    }
                    setRepeateLayoutVisibility(View.GONE);
                }
            }
        });

        // TimeAlarm 不显示重复开关
        if (alarms.size() > editIndex && alarms.get(editIndex).bean.getAlarmType().getBeanClassName().equals(TimeAlarm.class.getName())) {
            checkBox.setVisibility(GONE);
        }
    }

    private void ensureInflated() {
        // For English, the arrays keep the values already held by EditAlarmFragment; every other
        // language overwrites them with platform day names.
        if (getResources().getConfiguration().locale.getLanguage().startsWith("en")) {
            return;
        }

        for (int i = 0; i < 7; i++) {
            // Maps i to Calendar day constants starting on Monday. i=0 gives 2 (Monday); i=5 gives
            // 7 % 7 = 0, corrected to 7 (Saturday); i=6 gives 8 % 7 = 1 (Sunday).
            int day = ((i + 2) % 7);
            if (day == 0) {
                day = 7;
            }

            EditAlarmFragment.weekNames[i] = DateUtils.getDayOfWeekString(day, DateUtils.LENGTH_SHORTEST);
            EditAlarmFragment.repeatOptions[i] = DateUtils.getDayOfWeekString(day, DateUtils.LENGTH_SHORTEST);
        }
        // Slots 7 and 8 of repeatOptions hold the monthly and yearly texts; only slots 0 to 6 are
        // day names.
        EditAlarmFragment.repeatOptions[7] = getContext().getString(R.string.alarm_every_month);
        EditAlarmFragment.repeatOptions[8] = getContext().getString(R.string.alarm_every_year);
    }

    /**
     * 可见 VISIBLE 模式  不可见 GONE 模式
     * @param visibility
     */
    private void setRepeateLayoutVisibility(int visibility) {
        if (weekLayout != null) {
            weekLayout.setVisibility(visibility);
        }

        // When the date repeat row is disabled, the labels stay gone whatever the argument.
        // Otherwise they follow the argument only for custom, open-app and function-switch alarm
        // types.
        if (!mIsShowDateRepeate) { // 不显示日期重复
            labelLayout.setVisibility(View.GONE);
        } else {
            if (labelLayout != null && (alarmType.getTypeValue() == AlarmType.CUSTOM.getTypeValue() || alarmType.getTypeValue() == AlarmType.OPEN_APP.getTypeValue() || alarmType.getTypeValue() == AlarmType.FUNC_SWITCH.getTypeValue())) {
                labelLayout.setVisibility(visibility);
            }
        }
    }

    /**
     * 根据重复类型，创建重复视图
     * @param days 显示的字符串数组, 一星期
     * @param alarm 闹钟数据，可为空
     * @param inflatedChildLayout 传入显示的容器Layout,一星期布局
     */
    public View createRepeatView(String[] days,
                                 final BaseBean alarm,
                                 LinearLayout inflatedChildLayout) {
        // Rebuilding empties the container, so a second call replaces both rows and their
        // listeners. selectedItems is not cleared here, so texts from an earlier build remain in
        // it.
        isFirstClick = true;
        inflatedChildLayout.removeAllViews();
        inflatedChildLayout.setOrientation(LinearLayout.VERTICAL);
        weekLayout = new LinearLayout(getContext());
        labelLayout = new RelativeLayout(getContext());
        final LinkedList<TextView> dayViews = new LinkedList<>();
        final LinkedList<TextView> labelViews = new LinkedList<>();

        int index = 0;

        // The label row is added first so it sits above the weekday row. Both rows are 32 dp tall,
        // with an 8 dp gap between them.
        inflatedChildLayout.addView(labelLayout);
        labelLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        labelLayout.getLayoutParams().height = DisplayUtils.dpToPx(AppContext.get(), 32f);

        labelLayout.setClipChildren(false); // label 的外框不裁剪

        inflatedChildLayout.addView(weekLayout);
        weekLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        weekLayout.getLayoutParams().height = DisplayUtils.dpToPx(AppContext.get(), 32f);
        ((LinearLayout.LayoutParams) weekLayout.getLayoutParams()).topMargin = DisplayUtils.dpToPx(AppContext.get(), 8f);

        weekLayout.setClipChildren(false); // 不裁剪

        // One button per entry of days, in array order. The running index is the repeat bit tested
        // for echo, so days[0] maps to bit 0.
        for (String d : days) {
            RippleTextView textView = new RippleTextView(getContext());
            textView.getEffect().setColor(getResources().getColor(R.color.colorAccent));
            dayViews.add(textView);
            weekLayout.addView(textView);

            textView.setTextColor(0xff474747);
            textView.setTextSize(12);
            textView.setText(d);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)textView.getLayoutParams();
            textView.setGravity(Gravity.CENTER);
            params.weight = 1;
            // Each day gets an equal share of the container width, and the 32 dp button is centred
            // in it with equal side margins. Example: a 700 px container with 7 days gives 100 px
            // per day; with 32 dp at 96 px, each margin is 2 px.
            int deage = ((FrameLayout.LayoutParams)inflatedChildLayout.getLayoutParams()).width / days.length;

            params.gravity = Gravity.CENTER;
            params.width = DisplayUtils.dpToPx(AppContext.get(), 32f);
            params.height = DisplayUtils.dpToPx(AppContext.get(), 32f);
            int widthMargin = (deage - params.width) / 2;
            params.setMargins(widthMargin, 0, widthMargin, 0);

            final int finalIndex = index;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Every state change happens inside the delayed runnable, so code reading
                    // selectedItems right after a tap still sees the old selection.
                    ThreadPool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String text = ((TextView) view).getText().toString();
                            if (selectedItems.contains(text)) { // 当前选中了,将其取消选择
                                // TimeAlarm 只剩一个选中的重复日期时，不允许去掉
                                if (alarms.size() > editIndex && alarms.get(editIndex).bean.getAlarmType().getBeanClassName().equals(TimeAlarm.class.getName()) && selectedItems.size() == 1) {
                                    Toast.makeText(getContext(), getResources().getString(R.string.toast_atleast_one_selected), Toast.LENGTH_SHORT).show();

                                    return;
                                }

                                // Passing true here means deselect, because setItemSelected takes
                                // the current state rather than the target state.
                                setItemSelected((TextView) view, true);
                            } else { // 当前没有选中,将其选中起来
                                setItemSelected((TextView) view, false);
                            }

                            // Operation 1 removes the day, month and year label texts from
                            // selectedItems, so any weekday tap clears those labels.
                            updateSelection(dayViews, labelViews, 1);

                            if (alarm != null) {
                                // The mask is recomputed from the whole list. For TimeAlarm, the
                                // same mask is copied into every alarm in alarms so they stay in
                                // step.
                                alarm.getRepeatBit().setBits(AlarmUtils.getWeekDaysMask(selectedItems, getContext()));
                                if (alarm.getAlarmType().getBeanClassName().equals(TimeAlarm.class.getName())) {
                                    for (Alarm item : alarms) {
                                        item.bean.getRepeatBit().setBits(AlarmUtils.getWeekDaysMask(selectedItems, getContext()));
                                    }
                                }
                            }

                            if (isFirstClick) {
                                isFirstClick = false;
                            }
                        }
                    }, 250); // 延迟250毫秒执行
                }
            });

            // Echo: the button starts selected when bit finalIndex of the bean's repeat mask is
            // set.
            if (alarm != null && alarm.getRepeatBit().isSet(finalIndex)) { // 回显
                setItemSelected(textView, false);
            }

            index++;
        }

        // The three labels sit left, centre and right. Their order in labelViews (day, month,
        // year) is what updateSelection relies on for get(0), get(1) and get(2).
        final TextView labelDay = createLabel(14, getResources().getColor(R.color.edit_setting_text_color), labelLayout);
        labelDay.setText(getResources().getString(R.string.repeat_day));
        ((RelativeLayout.LayoutParams) labelDay.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        final TextView labelMonth = createLabel(14, getResources().getColor(R.color.edit_setting_text_color), labelLayout);
        labelMonth.setText(getResources().getString(R.string.repeat_month));
        ((RelativeLayout.LayoutParams)labelMonth.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);

        final TextView labelYear = createLabel(14, getResources().getColor(R.color.edit_setting_text_color), labelLayout);
        labelYear.setText(getResources().getString(R.string.repeat_year));
        ((RelativeLayout.LayoutParams)labelYear.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        labelViews.add(labelDay);
        labelViews.add(labelMonth);
        labelViews.add(labelYear);

        View.OnClickListener labelClick = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ThreadPool.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String text = ((TextView) view).getText().toString();
                        boolean select;
                        // select records the state before the tap: true means the label was
                        // selected and has just been cleared.
                        if (selectedItems.contains(text)) { // 选中了
                            select = true;
                            setTextSelected((TextView) view, true);
                        } else { // 未选中，需要选中
                            select = false;
                            setTextSelected((TextView) view, false);
                        }

                        if (view == labelDay) {
                            if (!select) {
                                // Choosing day empties the list, adds back the day label text,
                                // then operation 2 selects all weekday buttons and clears month
                                // and year. Afterwards selectedItems holds the day label plus the
                                // seven weekday texts.
                                selectedItems.clear();

                                selectedItems.add(labelDay.getText().toString());
                                updateSelection(dayViews, labelViews, 2);
                            } else {
                                // Deselecting day clears every weekday button through the label
                                // helper, which also drops their circle backgrounds and greys
                                // their text.
                                for (TextView textView : dayViews) {
                                    setTextSelected(textView, true);
                                }
                            }
                        } else if (view == labelMonth) {
                            if (!select) {
                                // Month works like day, but operation 3 clears every weekday
                                // button and the day and year labels, leaving only the month text
                                // in the list.
                                selectedItems.clear();

                                selectedItems.add(labelMonth.getText().toString());
                                updateSelection(dayViews, labelViews, 3);
                            } else {
                                selectedItems.remove(labelMonth.getText().toString());
                            }
                        } else if (view == labelYear) {
                            if (!select) {
                                selectedItems.clear();

                                selectedItems.add(labelYear.getText().toString());
                                updateSelection(dayViews, labelViews, 4);
                            } else {
                                selectedItems.remove(labelMonth.getText().toString());
                            }
                        }

                        // Unlike the weekday handler, only this bean's bits change here; nothing
                        // is copied to the other alarms.
                        if (alarm != null) {
                            alarm.getRepeatBit().setBits(AlarmUtils.getWeekDaysMask(selectedItems, getContext()));
                        }

                        if (isFirstClick) {
                            isFirstClick = false;
                        }
                    }
                }, 250);
            }
        };

        labelDay.setOnClickListener(labelClick);
        labelMonth.setOnClickListener(labelClick);
        labelYear.setOnClickListener(labelClick);

        // Agenda beans show their stored date repeat by replaying a label tap for the exact masks
        // 127, 128 and 256. The replay also goes through the 250 ms delay, so it takes effect only
        // after that delay.
        if (alarm!= null && alarm instanceof AgendaBean) { // 回显日期重复的类型
            if (alarm.getRepeatBit().getBits() == 127) {
                labelClick.onClick(labelDay);
            } else if (alarm.getRepeatBit().getBits() == 128) {
                labelClick.onClick(labelMonth);
            } else if (alarm.getRepeatBit().getBits() == 256) {
                labelClick.onClick(labelYear);
            }
        }

        if (mIsShowBottomLine) {
            // 添加一条水平分割线
            ImageView horizontalImage = new ImageView(getContext());
            horizontalImage.setBackgroundColor(0xffe1e1e1);
            inflatedChildLayout.addView(horizontalImage);
            // A 1 dp grey line, placed 8 dp below the weekday row.
            horizontalImage.getLayoutParams().height = DisplayUtils.dpToPx(AppContext.get(), 1f);
            horizontalImage.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams)horizontalImage.getLayoutParams()).setMargins(0, DisplayUtils.dpToPx(AppContext.get(), 8f), 0, 0);
        }

        // 根据重复内容，切换显示打开和关闭状态
        if (alarm != null) {
            if (alarm.getRepeatBit().getBits() == 0) { // 不重复,显示为非选中状态
                // A null alarm or an all-zero mask leaves the box unchecked and hides both rows.
                checkBox.setChecked(false);
                setRepeateLayoutVisibility(View.GONE);
            } else { // 重复日期，显示为选中状态
                // If this changes the checked state, the initBody listener fires and writes
                // savedRepeatType back into the bean. initContent set that value from the same
                // bean just before.
                checkBox.setChecked(true);
                setRepeateLayoutVisibility(View.VISIBLE);
            }
        } else {
            checkBox.setChecked(false);
            setRepeateLayoutVisibility(View.GONE);
        }

        // Returns the container that was passed in, not a new view.
        return inflatedChildLayout;
    }

    /**
     * 设置重复的内容选中和没选中状态
     * @param textView 选中的TextView
     * @param selected true: 当前已选中，取消选中， false: 当前未选中，将其选中
     */
    private void setItemSelected(TextView textView, boolean selected) {
        // The flag is the current state, not the target. true removes the circle, removes the text
        // and greys it; false adds the circle and white text, and adds the text only if it is
        // absent.
        if (selected) { // 当前选中了，需要将其取消选中
            textView.setBackgroundDrawable(null);
            selectedItems.remove(textView.getText());
            textView.setTextColor(0xff474747);
        } else { // 未选中，需要将其选中
            textView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.edit_text_circle_background));
            if (!selectedItems.contains(textView.getText().toString())) {
                selectedItems.add(textView.getText().toString());
            }
            textView.setTextColor(0xffffffff);
        }
    }

    /**
     * 更新所有子Text的选中状态
     * @param dayViews 一星期的TextView
     * @param labelViews day/month/year的TextView
     * @param operation 触发的操作 1 == 星期 2 == 日 3 == 月 4 == 年
     */
    private void updateSelection(LinkedList<TextView> dayViews, LinkedList<TextView> labelViews, int operation) {
        // Operation 1 only clears the three labels. Operations 2 to 4 select or clear the weekday
        // buttons and clear the other two labels by their position in labelViews.
        if (operation == 1) {
            for (TextView textView : labelViews) {
                setTextSelected(textView, true);
            }
        } else if (operation == 2) { // 当day被点击的时候
            for (TextView textView : dayViews) {
                // Selecting already adds the text once; the check below only repeats that
                // guarantee.
                setItemSelected(textView, false);
                if (!selectedItems.contains(textView.getText().toString())) {
                    selectedItems.add(textView.getText().toString());
                }
            }

            setTextSelected(labelViews.get(1), true);
            setTextSelected(labelViews.get(2), true);
        } else if (operation == 3) { // 当月被点击的时候，所有星期都取消选中
            for (TextView textView : dayViews) {
                setTextSelected(textView, true);
            }

            setTextSelected(labelViews.get(0), true);
            setTextSelected(labelViews.get(2), true);
        } else if (operation == 4) { // 当年被点击的时候，所有星期都取消选中
            for (TextView textView : dayViews) {
                setTextSelected(textView, true);
            }

            setTextSelected(labelViews.get(0), true);
            setTextSelected(labelViews.get(1), true);
        }
    }

    /**
     * 设置Day/Month/Year标签的选中和未选中
     * @param textView
     * @param selected true: 取消选中， false: 选中
     */
    private void setTextSelected(TextView textView, boolean selected) {
        // Selecting only recolors the text and adds it without checking for an existing copy; the
        // background is left untouched. Deselecting removes the first matching copy and clears the
        // background.
        if (selected) {
            textView.setBackgroundDrawable(null);
            selectedItems.remove(textView.getText());
            textView.setTextColor(0xff474747);

        } else {
            selectedItems.add(textView.getText().toString());
            textView.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * The label is added to layout before returning, so callers can cast its layout params to
     * RelativeLayout.LayoutParams and add alignment rules.
     */
    private TextView createLabel(int textSize, int textColor, RelativeLayout layout) {
        RippleTextView textView = new RippleTextView(getContext());
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setPadding(DisplayUtils.dpToPx(AppContext.get(), 4f),
                DisplayUtils.dpToPx(AppContext.get(), 4f),
                DisplayUtils.dpToPx(AppContext.get(), 4f),
                DisplayUtils.dpToPx(AppContext.get(), 4f));

        textView.getEffect().setColor(getResources().getColor(R.color.colorRepeateHighlight));
        layout.addView(textView);
        return textView;
    }

    @Override
    protected int getLayoutId() {
        // initBody expects this layout to contain a view with the id checkbox.
        return R.layout.edit_repeate_layout;
    }
}
