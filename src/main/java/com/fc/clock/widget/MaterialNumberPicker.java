/*
 * Extends NumberPicker so that text color, text size, divider color, focusability and wheel item
 * count can be set, reaching NumberPicker's private fields and methods through reflection. Each
 * constructor first applies fixed defaults through initDefaults and then overrides them from XML
 * attributes or from a Builder. The color, size and item-count setters store the value and call
 * refreshWheel, which writes it into the inner selector paint and EditText and rebuilds the
 * selector indices. Reflection failures are printed and otherwise ignored, leaving the stock look
 * in place.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.fc.clock.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MaterialNumberPicker extends NumberPicker {
    private float textSize;
    private int textColor;
    private int separatorColor;

    private boolean focusable;
    private Builder builder;
    private int distance = 400;

    /**
     * Length of the selector index array that refreshWheel installs.
     */
    private int itemCount = 5;

    public MaterialNumberPicker(Context context) {
        super(context);
        initDefaults();
    }

    public MaterialNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDefaults();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialNumberPicker);
        // Only attributes present in the XML are visited, so anything absent keeps its
        // initDefaults value; text size from XML arrives already in pixels.
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);

            if (attr == R.styleable.MaterialNumberPicker_mnpMinValue) {
                setMinValue(a.getInt(attr, 1));
            } else if (attr == R.styleable.MaterialNumberPicker_mnpMaxValue) {
                setMaxValue(a.getInt(attr, 10));
            } else if (attr == R.styleable.MaterialNumberPicker_mnpTextSize) {
                setTextSize(a.getDimension(attr, 20));
            } else if (attr == R.styleable.MaterialNumberPicker_mnpTextColor) {
                setTextColor(a.getColor(attr, Color.BLACK));
            } else if (attr == R.styleable.MaterialNumberPicker_mnpSeparatorColor) {
                setSeparatorColor(a.getColor(attr, 0));
            } else if (attr == R.styleable.MaterialNumberPicker_mnpEditable) {
                setFocusability(a.getBoolean(attr, false));
            } else if (attr == R.styleable.MaterialNumberPicker_mnpWrapped) {
                setWrapSelectorWheel(a.getBoolean(attr, false));
            }
        }
        // The value goes last, once min and max are in place.
        if (a.hasValue(R.styleable.MaterialNumberPicker_mnpDefaultValue)) {
            setValue(a.getInt(R.styleable.MaterialNumberPicker_mnpDefaultValue, 1));
        }
        a.recycle();
    }

    public MaterialNumberPicker(Builder builder) {
        super(builder.context);
        initDefaults();

        this.builder = builder;

        // Min and max are set before the value, so setValue sees the Builder's range rather than
        // the defaults; the Builder's text size is treated as sp and converted to pixels.
        setMinValue(builder.minValue);
        setMaxValue(builder.maxValue);
        setValue(builder.value);
        setFormatter(builder.formatter);
        setBackgroundColor(builder.backgroundColor);
        setSeparatorColor(builder.separatorColor);
        setTextColor(builder.textColor);
        setTextSize(toPixelsFromSp(getContext(), builder.textSize));
        setWrapSelectorWheel(builder.wrapSelectorWheel);
        setFocusability(builder.focusable);
    }

    public int getmDistance() {
        return distance;
    }

    public void setmDistance(int distance) {
        this.distance = distance;
        refreshWheel();
    }

    public int getmItems() {
        return itemCount;
    }

    public void setmItems(int mItems) {
        this.itemCount = mItems;
        refreshWheel();
    }

    /**
     * Returns null for pickers created from XML or from a bare Context.
     */
    final public Builder getBuilder() {
        return builder;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    private void initDefaults() {
        setMinValue(1);
        setMaxValue(10);
        setValue(1);

        setBackgroundColor(Color.WHITE);
        setSeparatorColor(Color.TRANSPARENT);

        setTextColor(Color.BLACK);
        // This value goes straight to the paint, so the default is 20 pixels, not 20sp.
        setTextSize(20);

        setWrapSelectorWheel(false);

        setFocusability(false);

        // Remove the input filters of the inner EditText
        try {
            // If the field is missing or inaccessible, the exception is printed and the filters
            // stay in place.
            Field mInputText = NumberPicker.class.getDeclaredField("mInputText");
            mInputText.setAccessible(true);
            EditText inputText = (EditText) mInputText.get(this);
            inputText.setFilters(new InputFilter[]{});
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The divider is replaced with a ColorDrawable of the given color; if no mSelectionDivider
     * field exists, only the stored color changes.
     */
    public void setSeparatorColor(int separatorColor) {
        this.separatorColor = separatorColor;
        Field[] fields = NumberPicker.class.getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().equals("mSelectionDivider")) {
                field.setAccessible(true);
                try {
                    field.set(this, new ColorDrawable(separatorColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        refreshWheel();
    }

    @Override
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        refreshWheel();
    }

    /**
     * Unlike setmItems, this stores the count without calling refreshWheel, so it takes effect on
     * the next color, size, distance or item-count change.
     */
    public void setTextCount(int count) {
        this.itemCount = count;
    }

    // Applies color, size and item count to the internal selector wheel via reflection
    private void refreshWheel() {
        // Only the first EditText child is updated and the method returns after it; a reflection
        // failure moves on to look for another EditText.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    Paint mSelectorWheelPaint = ((Paint) selectorWheelPaintField.get(this));

                    // The paint takes pixels while EditText.setTextSize takes sp, hence the
                    // conversion for the EditText: 40px at scaledDensity 2 becomes 20sp.
                    mSelectorWheelPaint.setColor(textColor);
                    mSelectorWheelPaint.setTextSize(textSize);

                    ((EditText) child).setTextColor(textColor);
                    ((EditText) child).setTextSize(toScaledPixelsToSp(getContext(), textSize));
                    // A fresh array of itemCount entries replaces the selector indices, and
                    // initializeSelectorWheelIndices is run to fill it.
                    Field mSelectorIndices = NumberPicker.class.getDeclaredField("mSelectorIndices");
                    mSelectorIndices.setAccessible(true);
                    mSelectorIndices.set(this, new int[itemCount]);
                    Method initializeSelectorWheelIndices = NumberPicker.class.getDeclaredMethod("initializeSelectorWheelIndices");
                    initializeSelectorWheelIndices.setAccessible(true);
                    initializeSelectorWheelIndices.invoke(this);
                    invalidate();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Blocking descendant focus keeps the inner EditText from being focused, so the value cannot
     * be typed; allowing it lets the EditText take focus before the picker itself.
     */
    private void setFocusability(boolean focusable) {
        this.focusable = focusable;
        setDescendantFocusability(focusable ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
    }

    private float toScaledPixelsToSp(Context context, float sp) {
        Resources r = context.getResources();
        float px = sp / r.getDisplayMetrics().scaledDensity;
        return px;
    }

    /**
     * Converts sp to pixels: 20sp at scaledDensity 2 gives 40px.
     */
    private float toPixelsFromSp(Context context, float pixel) {
        Resources r = context.getResources();
        float px = pixel * r.getDisplayMetrics().scaledDensity;
        return px;
    }

    /**
     * Settings copied by the Builder constructor; textSize is read as sp.
     */
    public static class Builder {
        private Context context;
        private NumberPicker.Formatter formatter;
        private int minValue;
        private int maxValue;
        private int value;
        private int backgroundColor;
        private int separatorColor;
        private int textColor;
        private float textSize;
        private boolean wrapSelectorWheel;
        private boolean focusable;
    }
}
