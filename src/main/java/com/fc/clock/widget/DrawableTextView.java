/*
 * Text view that attaches one icon beside its text at a chosen side and size, both read from XML
 * attributes. The constructor reads the icon, width, height and position, then updateDrawable
 * resizes a bitmap icon, sets its bounds and hands it to setCompoundDrawables. scaleBitmap is a
 * public helper that stretches a bitmap to an exact width and height.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.fc.clock.R;

public class DrawableTextView extends AppCompatTextView {

    private Drawable drawable;

    private int drawableWidth;
    private int drawableHeight;

    /**
     * One of the four position constants below, as read from dtv_position.
     */
    private int drawablePosition;

    private final int positionLeft = 1;
    private final int positionTop = 2;
    private final int positionRight = 3;
    private final int positionBottom = 4;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.DrawableTextView, defStyleAttr, 0);

        drawable = typedArray.getDrawable(R.styleable.DrawableTextView_dtv_icon);
        // getDimension returns pixels already converted from dp or sp; the cast drops the
        // fraction.
        drawableWidth = (int) typedArray.getDimension(R.styleable.DrawableTextView_dtv_width, 0);
        drawableHeight = (int) typedArray.getDimension(R.styleable.DrawableTextView_dtv_height, 0);
        // Defaults to 1, which places the icon left of the text.
        drawablePosition = typedArray.getInt(R.styleable.DrawableTextView_dtv_position, 1);
        typedArray.recycle();

        updateDrawable();
    }

    private void updateDrawable() {
        if (drawable != null) {
            // Only a bitmap icon is copied at its size; any other drawable is drawn to its bounds.
            Drawable bitmapDrawable = drawable;
            Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
            // Rescaling needs both a width and a height; if either is 0 the else branch keeps the
            // bitmap's own size and overwrites both fields with the drawable's intrinsic size, so
            // a lone width or height is dropped.
            if (drawableWidth != 0 && drawableHeight != 0) {
                bitmapDrawable = bitmap == null ? drawable : new BitmapDrawable(getResources(), scaleBitmap(bitmap, drawableWidth, drawableHeight));
            } else {
                bitmapDrawable = bitmap == null ? drawable : new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true));
                drawableWidth = bitmapDrawable.getIntrinsicWidth();
                drawableHeight = bitmapDrawable.getIntrinsicHeight();
            }
            // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws the drawable at
            // exactly the bounds set here.
            bitmapDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
            // A position value outside 1–4 matches no case, so no icon is attached.
            switch (drawablePosition) {
                case positionLeft:
                    setCompoundDrawables(bitmapDrawable, null, null, null);
                    break;
                case positionTop:
                    setCompoundDrawables(null, bitmapDrawable, null, null);
                    break;
                case positionRight:
                    setCompoundDrawables(null, null, bitmapDrawable, null);
                    break;
                case positionBottom:
                    setCompoundDrawables(null, null, null, bitmapDrawable);
                    break;
            }
        }
    }

    public static Bitmap scaleBitmap(Bitmap origin, int targetW, int targetH) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // Example: a 100×50 bitmap scaled to 40×40 gives factors 0.4 and 0.8; the matrix maps the
        // whole source into the new bitmap with filtering on.
        float scaleWidth = targetW / (float) width;
        float scaleHeight = targetH / (float) height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }
}
