package com.fc.clock.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.fc.clock.bean.AlarmFlags;

import java.util.Calendar;

/**
 * The month grid of the calendar tab: six weeks of days. While the app bar collapses
 * (updateCollapse) the rows slide up so that the chosen day's week is the last one left in view.
 */
public class CalendarMonthView extends CalendarRowView {
    private float collapseFraction = 0f;
    private int selectedRow = 0;

    public CalendarMonthView(Context context) {
        super(context);
    }

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(AlarmFlags[][] cells, boolean animate) {
        setRows(cells == null ? new AlarmFlags[0][] : cells);
        updateSelectedRow();
    }

    /** Marks the row holding the chosen day (its selectedDay flag, set by the month grid). */
    public void setSelectedCalendar(Calendar day) {
        updateSelectedRow();
        invalidate();
    }

    private void updateSelectedRow() {
        selectedRow = 0;
        for (int r = 0; r < rows.length; r++) {
            for (AlarmFlags cell : rows[r]) {
                if (cell.selectedDay) {
                    selectedRow = r;
                    return;
                }
            }
        }
    }

    /**
     * @param totalRange the app bar's total scroll range
     * @param offset     how far it is collapsed, 0..totalRange
     */
    public void updateCollapse(int totalRange, int offset) {
        collapseFraction = totalRange <= 0 ? 0f : Math.min(1f, Math.max(0f, offset / (float) totalRange));
        invalidate();
    }

    @Override
    protected float getContentShift() {
        return selectedRow * rowHeight * collapseFraction;
    }
}
