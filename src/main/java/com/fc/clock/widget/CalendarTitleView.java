package com.fc.clock.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fc.clock.controller.AppSettings;

import java.util.Calendar;

/**
 * The weekday names above the month grid, one TextView child per day, starting on the week start
 * set in the settings. Today's weekday is drawn in the text colour, the others in the secondary
 * colour.
 */
public class CalendarTitleView extends LinearLayout {
    private int secondaryColor = 0x99FFFFFF;
    private int textColor = Color.WHITE;

    public CalendarTitleView(Context context) {
        super(context);
    }

    public CalendarTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Calendar.DAY_OF_WEEK shown in column index. */
    private int dayOfColumn(int index) {
        int weekStart = AppSettings.getInstance(getContext()).getCalendarWeekStart();
        return (weekStart - 1 + index) % 7 + 1;
    }

    public void initWeekDays() {
        for (int i = 0; i < 7 && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setText(DateUtils.getDayOfWeekString(dayOfColumn(i),
                        DateUtils.LENGTH_SHORTEST));
            }
        }
    }

    public void setColors(int secondaryColor, int textColor) {
        this.secondaryColor = secondaryColor;
        this.textColor = textColor;
    }

    public void setHighLight(Calendar today) {
        int todayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        for (int i = 0; i < 7 && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(dayOfColumn(i) == todayOfWeek ? textColor : secondaryColor);
            }
        }
    }
}
