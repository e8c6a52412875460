/*
 * Holds the app's shared typefaces and helpers that set them on text views or spans. The light
 * clock and medium fonts are loaded from assets once, when the class is first used, so AppContext
 * must already hold a context. getTypeface maps a numeric font type to one of them or to a
 * condensed bold font loaded on demand. CustomFontSpan applies a fixed typeface and text size to
 * both drawing and measuring, so the measured layout matches the drawn text.
 */
package com.fc.clock.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import com.fc.clock.component.AppContext;

public class FontUtils {
    /** Clock light font */
    public final static Typeface lightClockFont = Typeface.createFromAsset(AppContext.getContext().getAssets(), "fonts/AndroidClockMono-Light.ttf");
    /** Medium font */
    public final static Typeface mediumFont = Typeface.createFromAsset(AppContext.getContext().getAssets(), "fonts/Roboto-Medium.ttf");

    // Intentionally does nothing
    public static void resetFont(TextView tv) {
    }

    public static void resetFonts(TextView... tvs) {
        for (TextView tv : tvs) {
            resetFont(tv);
        }
    }

    public static void applyLightFont(TextView tv) {
        if (tv != null) {
            tv.setTypeface(lightClockFont);
        }
    }

    public static void applyMediumFont(TextView tv) {
        if (tv != null) {
            tv.setTypeface(mediumFont);
        }
    }

    /**
     * Null entries are skipped by the single-view overload, but the varargs array itself must not
     * be null.
     */
    public static void applyLightFont(TextView... tvs) {
        for (TextView tv : tvs) {
            applyLightFont(tv);
        }
    }

    public static void applyMediumFont(TextView... tvs) {
        for (TextView tv : tvs) {
            applyMediumFont(tv);
        }
    }

    /**
     * The typeface of a FontTextView's fontType: 1 DIN condensed bold (numbers), 2 the light
     * clock font, 3 the medium font; null for any other value.
     */
    public static Typeface getTypeface(Context context, int fontType) {
        switch (fontType) {
            case 1:
                // Type 1 creates a new Typeface from the asset on every call instead of reusing a
                // cached one.
                return Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold.ttf");
            case 2:
                return lightClockFont;
            case 3:
                return mediumFont;
            default:
                return null;
        }
    }

    public static class CustomFontSpan extends MetricAffectingSpan
    {
        private final Typeface _typeface;
        private final float _textSize;

        public CustomFontSpan( Typeface typeface, float textSize)
        {
            this._typeface = typeface;
            this._textSize = textSize;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            applyToPaint(textPaint);
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) {
            applyToPaint(textPaint);
        }

        private void applyToPaint( Paint textPaint )
        {
            // Setting the size as well as the typeface in both update methods keeps measured width
            // and drawn glyphs consistent.
            textPaint.setTextSize( _textSize );
            textPaint.setTypeface(_typeface);
        }

    }
}
