/*
 * Draws a Drawable at its intrinsic size, centred, into a new ARGB_8888 bitmap of a chosen size,
 * and wraps the bitmap as a BitmapDrawable. toSquareDrawable uses this to pad a non-square
 * drawable out to a square whose side is its longer edge.
 */
package com.fc.clock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.fc.clock.component.AppContext;

/**
 * 位图相关操作工具类
 */
public class BitmapUtils {

    public static BitmapDrawable createBitmapDrawable(Context context, Drawable drawable, int width, int height) {
        // Null inputs, OutOfMemoryError and any other exception all yield null.
        if (context == null || drawable == null) return null;

        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // Integer halving centres the drawable: width 100 and intrinsic width 60 give offset
            // 20 and horizontal bounds 20 to 80. A drawable larger than the bitmap gets a negative
            // offset and is clipped on both sides.
            int offsetWidth = (width - intrinsicWidth) / 2;
            int offsetHeight = (height - intrinsicHeight) / 2;
            // setBounds changes the caller's drawable, and its bounds stay at these values
            // afterwards.
            drawable.setBounds(offsetWidth, offsetHeight, offsetWidth + intrinsicWidth, offsetHeight + intrinsicHeight);
            drawable.draw(canvas);

        } catch (OutOfMemoryError e) {
            Log.i("BitmapUtility", "create bitmap out of memory");
            bitmap = null;
        } catch (Exception e) {
            Log.i("BitmapUtility", "create bitmap exception");
            bitmap = null;
        }

        if (bitmap == null) {
            return null;
        }

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable toSquareDrawable(Context context, Drawable srcDrawable) {
        if (srcDrawable == null) {
            return null;
        }

        if (context == null) {
            // Falls back to the application context, which only supplies the resources for the
            // result.
            context = AppContext.getContext();
        }

        int drawableWidth = srcDrawable.getIntrinsicWidth();
        int drawableHeight = srcDrawable.getIntrinsicHeight();

        // already square
        if(drawableWidth == drawableHeight) return srcDrawable;

        int squareSize;
        // The longer edge sets the side: 120 by 80 gives a 120 by 120 bitmap with the drawable 20
        // px from the top and bottom.
        if (drawableWidth > drawableHeight) {
            squareSize = srcDrawable.getIntrinsicWidth();
        } else {
            squareSize = srcDrawable.getIntrinsicHeight();
        }

        return createBitmapDrawable(context, srcDrawable, squareSize, squareSize);
    }

}
