package com.fc.clock.widget.numberpicker;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * NumberPicker of the time and timer wheels, with settable font colour, size and typeface and a
 * settable number of wheel rows. The wheel rows are drawn by NumberPicker's private paint and the
 * centre row by its EditText child, so both are updated; the paint and the row array are reached
 * by reflection, and a setting whose field is missing is skipped.
 */
public class CustomNumberPicker extends NumberPicker {

    /**
     * Value listener that receives this picker type.
     */
    public interface OnValueChangeListener {
        void onValueChange(CustomNumberPicker picker, int oldVal, int newVal);
    }

    private float fontSize;
    private boolean mScaleFontSize = true;

    public CustomNumberPicker(Context context) {
        super(context);
        init();
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The centre row is for display only: no keyboard opens on it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        if (listener == null) {
            super.setOnValueChangedListener(null);
            return;
        }
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(CustomNumberPicker.this, oldVal, newVal);
            }
        });
    }

    private EditText inputText() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }

    private Paint wheelPaint() {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
            field.setAccessible(true);
            return (Paint) field.get(this);
        } catch (Exception e) {
            return null;
        }
    }

    public void setFontColor(int color) {
        Paint paint = wheelPaint();
        if (paint != null) {
            paint.setColor(color);
        }
        EditText input = inputText();
        if (input != null) {
            input.setTextColor(color);
        }
        invalidate();
    }

    /**
     * Size in pixels. While font scaling is on (the default) it is multiplied by the user's font
     * scale, as sp sizes are.
     */
    public void setFontSize(float size) {
        fontSize = size;
        applyFontSize();
    }

    public void setmScaleFontSize(boolean scale) {
        mScaleFontSize = scale;
        if (fontSize > 0) {
            applyFontSize();
        }
    }

    private void applyFontSize() {
        float px = mScaleFontSize ? fontSize * getResources().getConfiguration().fontScale : fontSize;
        Paint paint = wheelPaint();
        if (paint != null) {
            paint.setTextSize(px);
        }
        EditText input = inputText();
        if (input != null) {
            input.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
        requestLayout();
        invalidate();
    }

    public void setFontTypeFace(Typeface typeface) {
        Paint paint = wheelPaint();
        if (paint != null) {
            paint.setTypeface(typeface);
        }
        EditText input = inputText();
        if (input != null) {
            input.setTypeface(typeface);
        }
        invalidate();
    }

    /**
     * Number of rows on the wheel, the centre one included (NumberPicker shows 3).
     */
    public void setWheelItemCount(int count) {
        if (count < 1) {
            return;
        }
        try {
            Field indices = NumberPicker.class.getDeclaredField("mSelectorIndices");
            indices.setAccessible(true);
            int[] current = (int[]) indices.get(this);
            if (current != null && current.length == count) {
                return;
            }
            indices.set(this, new int[count]);
            Method init = NumberPicker.class.getDeclaredMethod("initializeSelectorWheelIndices");
            init.setAccessible(true);
            init.invoke(this);
            requestLayout();
            invalidate();
        } catch (Exception e) {
            // NumberPicker without that field keeps its own row count.
        }
    }

    public void setVisibleItemCount(int count) {
        setWheelItemCount(count);
    }
}
