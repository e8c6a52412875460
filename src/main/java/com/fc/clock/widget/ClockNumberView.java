/*
 * Draws two digits side by side, each centred in half of the padded content width, and rolls a
 * changed digit upward. setDigits passes each digit to setDigit, which keeps the old value and
 * runs a per-digit ValueAnimator whose updates write progress and redraw. onDraw reads digits,
 * oldDigits and progress together and clips to the content area. Until setDigitSize has run,
 * changes jump without a roll and measuring falls back to the text size.
 */
package com.fc.clock.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fc.clock.utils.FontUtils;

/**
 * Two clock digits (the hours or the minutes of a "HH:MM" reading) in the light clock font. A
 * changed digit rolls in from below when asked to animate. setDigitSize takes the size of the
 * whole "HH:MM" reading; each digit cell is a quarter of its width and its full height.
 */
public class ClockNumberView extends View {
    /**
     * Length of one roll, in milliseconds.
     */
    private static final long ROLL_DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] digits = {0, 0};
    private final int[] oldDigits = {0, 0};
    /**
     * Per-digit roll position, from 0 (old digit in place) to 1 (new digit in place); 1 means no
     * roll is showing, so both start there.
     */
    private final float[] progress = {1f, 1f};
    private final ValueAnimator[] animators = new ValueAnimator[2];
    private int cellWidth;
    private int cellHeight;

    public ClockNumberView(Context context) {
        this(context, null);
    }

    public ClockNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTypeface(FontUtils.lightClockFont);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
    }

    public void setDigitSize(int width, int height) {
        // Four digit cells span the "HH:MM" width: a width of 400 and height of 120 give 100-pixel
        // cells and 108-pixel text.
        cellWidth = width / 4;
        cellHeight = height;
        paint.setTextSize(height * 0.9f);
        requestLayout();
        invalidate();
    }

    public void setColorFilter(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** tens and units are 0..9; a changed digit rolls in when animate is true. */
    public void setDigits(int tens, int units, boolean animate) {
        setDigit(0, tens, animate);
        setDigit(1, units, animate);
        setContentDescription("" + tens + units);
    }

    private void setDigit(final int index, int value, boolean animate) {
        if (digits[index] == value) {
            return;
        }
        // The outgoing value is kept so onDraw can draw it leaving while the new one enters.
        oldDigits[index] = digits[index];
        digits[index] = value;
        // A roll still running on this digit is cancelled; its progress stays where it stopped
        // until the branch below or the new animator overwrites it.
        if (animators[index] != null) {
            animators[index].cancel();
        }
        // A roll happens only when asked and once setDigitSize has set a cell height; otherwise
        // the new digit appears at once.
        if (!animate || cellHeight == 0) {
            progress[index] = 1f;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ROLL_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress[index] = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animators[index] = animator;
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two cells wide, or the width of "00" at the current text size before setDigitSize;
        // 100-pixel cells measure 200 plus padding.
        int width = cellWidth > 0 ? cellWidth * 2 : (int) (paint.measureText("00") + 0.5f);
        int height = cellHeight > 0 ? cellHeight : (int) (paint.getFontSpacing() + 0.5f);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (int i = 0; i < animators.length; i++) {
            if (animators[i] != null) {
                // Ending rolls on detach leaves progress at its final value instead of part-way.
                animators[i].end();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = contentWidth / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text vertically; ascent is negative, so content height 120, ascent -100 and
        // descent 20 put the baseline 100 below the top padding.
        float baseline = getPaddingTop() + (contentHeight - fm.ascent - fm.descent) / 2f;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + contentWidth,
                getPaddingTop() + contentHeight);
        for (int i = 0; i < 2; i++) {
            float x = getPaddingLeft() + cell * i + cell / 2f;
            // The new digit starts a full content height below its place and rises; at progress
            // 0.25 and height 120 it is 90 below, while the old one is 30 above.
            float shift = (1f - progress[i]) * contentHeight;
            if (progress[i] < 1f) {
                // The old digit is drawn only during a roll; the clip hides whatever has moved
                // outside the content area.
                canvas.drawText(String.valueOf(oldDigits[i]), x, baseline - progress[i] * contentHeight, paint);
            }
            canvas.drawText(String.valueOf(digits[i]), x, baseline + shift, paint);
        }
        canvas.restore();
    }
}
