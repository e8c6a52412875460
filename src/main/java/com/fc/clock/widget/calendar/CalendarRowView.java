/*
 * Lays out day cells in seven columns with one row per inner array, each rowHeight tall, and draws
 * each cell's number with marks taken from its AlarmFlags. The same rows array drives onMeasure,
 * onDraw and cellAt. getContentShift lets a subclass slide the drawn rows, and cellAt applies the
 * same shift, so taps still land on the cell drawn under them. onTouchEvent turns a short tap into
 * a cell and passes that cell's epoch day, as a Calendar, to selectDay.
 */
package com.fc.clock.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fc.clock.bean.AlarmFlags;
import com.fc.clock.controller.AlarmListController;
import com.fc.clock.utils.AlarmUtils;

import java.util.Calendar;

/**
 * Rows of seven calendar days drawn from the month grid's cells. This view shows one week; a tap
 * on a day selects it in the AlarmListController.
 */
public class CalendarRowView extends View {
    /**
     * One array per drawn row; never null, and an empty array means nothing is drawn.
     */
    protected AlarmFlags[][] rows = new AlarmFlags[0][];
    protected int rowHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = Color.WHITE;
    private int otherMonthColor = 0x66FFFFFF;
    private int selectedColor = 0x33FFFFFF;
    private float downX;
    private float downY;

    public CalendarRowView(Context context) {
        this(context, null);
    }

    public CalendarRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Fixed row height of 48dp, for example 96 pixels at density 2.
        rowHeight = (int) (48 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public void setData(AlarmFlags[] week, boolean animate) {
        // A single week becomes a one-row grid; null gives an empty grid.
        setRows(week == null ? new AlarmFlags[0][] : new AlarmFlags[][]{week});
    }

    protected void setRows(AlarmFlags[][] rows) {
        this.rows = rows;
        // Measured height depends on the row count, so a new layout pass is needed.
        requestLayout();
        invalidate();
    }

    public void setColors(int textColor, int otherMonthColor, int selectedColor) {
        this.textColor = textColor;
        this.otherMonthColor = otherMonthColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    /** Vertical shift of the drawn rows, 0 by default. */
    protected float getContentShift() {
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rows.length == 0) {
            return;
        }
        float cellWidth = getWidth() / 7f;
        float density = getResources().getDisplayMetrics().density;
        // Marks use 40% of the smaller cell side; a 100 by 96 pixel cell gives a radius of 38.4.
        float radius = Math.min(cellWidth, rowHeight) * 0.4f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.save();
        // The shift is subtracted, so a positive value moves the rows up; cellAt adds it back.
        canvas.translate(0, -getContentShift());
        for (int r = 0; r < rows.length; r++) {
            // Rows shorter than seven cells draw only the cells they have.
            for (int c = 0; c < 7 && c < rows[r].length; c++) {
                AlarmFlags cell = rows[r][c];
                float cx = cellWidth * c + cellWidth / 2f;
                float cy = rowHeight * r + rowHeight / 2f;
                // Drawing order matters: the selected fill first, then the today ring, then the
                // number over both, then the alarm dot.
                if (cell.selectedDay) {
                    markPaint.setStyle(Paint.Style.FILL);
                    markPaint.setColor(selectedColor);
                    canvas.drawCircle(cx, cy, radius, markPaint);
                }
                if (cell.today) {
                    markPaint.setStyle(Paint.Style.STROKE);
                    markPaint.setStrokeWidth(density);
                    markPaint.setColor(textColor);
                    canvas.drawCircle(cx, cy, radius, markPaint);
                }
                textPaint.setColor(cell.inMonth ? textColor : otherMonthColor);
                textPaint.setTypeface(cell.today ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                // Subtracting half of ascent plus descent centres the digits vertically on cy.
                canvas.drawText(String.valueOf(cell.dayOfMonth), cx, cy - (fm.ascent + fm.descent) / 2f,
                        textPaint);
                if (cell.hasAlarm) {
                    markPaint.setStyle(Paint.Style.FILL);
                    markPaint.setColor(cell.inMonth ? textColor : otherMonthColor);
                    // A 2dp dot sits below the number, 70% of the mark radius under the cell
                    // centre, coloured like the day's text.
                    canvas.drawCircle(cx, cy + radius * 0.7f, 2 * density, markPaint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is whatever the parent offers; height is one row per entry but at least one row,
        // so an empty view still keeps a row's height.
        setMeasuredDimension(width, resolveSize(rowHeight * Math.max(rows.length, 1), heightMeasureSpec));
    }

    /** The cell under a point, or null. */
    protected AlarmFlags cellAt(float x, float y) {
        if (rows.length == 0 || getWidth() == 0) {
            return null;
        }
        int c = (int) (x / (getWidth() / 7f));
        // Adding the shift maps the touch back into unshifted grid space: with width 700, row
        // height 96 and no shift, x 250 and y 150 give column 2, row 1.
        int r = (int) ((y + getContentShift()) / rowHeight);
        if (r < 0 || r >= rows.length || c < 0 || c >= 7 || c >= rows[r].length) {
            return null;
        }
        return rows[r][c];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on ACTION_DOWN makes the view receive the matching ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                // A tap counts only if the finger moved less than half a row along both axes, 48
                // pixels for a 96-pixel row; longer moves select nothing.
                if (Math.abs(event.getX() - downX) < rowHeight / 2f
                        && Math.abs(event.getY() - downY) < rowHeight / 2f) {
                    AlarmFlags cell = cellAt(event.getX(), event.getY());
                    if (cell != null) {
                        selectDay(AlarmUtils.getDateAfterEpochDays(cell.epochDay));
                        performClick();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    protected void selectDay(Calendar day) {
        AlarmListController controller = AlarmListController.getInstance();
        // The controller is told of the date change before the date is set as selected.
        controller.notifyDateChanged(day);
        controller.setSelectedDate(day, false);
    }
}
