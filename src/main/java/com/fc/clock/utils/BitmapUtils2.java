/*
 * Turns images into bitmaps ready for display. scaleToFit centre-crops an existing bitmap to exact
 * dimensions, loadSampledBitmap decodes a content Uri sized against the screen, and
 * createCircleBitmap draws a filled disc. loadSampledBitmap reads the whole stream into bytes to
 * measure and decode it. It opens a second stream only for region decoding through decodeRegion,
 * which creates its own decoder and recycles it. The config for the new bitmap in scaleToFit comes
 * from getConfigOrDefault.
 */
package com.fc.clock.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DisplayUtils;

import java.io.InputStream;

public class BitmapUtils2 {
    /**
     * Returns null for a null bitmap and ARGB_8888 when the bitmap reports no config, so a
     * non-null source always yields a config that createBitmap can use.
     */
    private static Bitmap.Config getConfigOrDefault(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            return Bitmap.Config.ARGB_8888;
        }
        return config;
    }

    public static Bitmap scaleToFit(Bitmap bitmap, int dstWidth, int dstHeight, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The same instance is returned when the size already matches, so in that case nothing is
        // copied and the input is not recycled even when recycle is true.
        if (w == dstWidth && h == dstHeight) {
            return bitmap;
        }
        // use the larger scale so the target is fully covered (center crop)
        float scale;
        float scaleX = dstWidth / (float) w;
        float scaleY = dstHeight / (float) h;
        if (scaleX > scaleY) {
            scale = scaleX;
        } else {
            scale = scaleY;
        }
        Bitmap dst = Bitmap.createBitmap(dstWidth, dstHeight, getConfigOrDefault(bitmap));
        // Example: a 100x50 source into 200x200 gives scaleX 2 and scaleY 4, so scale 4 draws the
        // source at 400x200. The translate below shifts it by -100 on x so the middle 200 columns
        // land in the target.
        int width = Math.round(w * scale);
        int height = Math.round(h * scale);
        Canvas canvas = new Canvas(dst);
        canvas.translate((dstWidth - width) / 2.0f, (dstHeight - height) / 2.0f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint(6));
        if (recycle) {
            bitmap.recycle();
        }
        return dst;
    }

    public static Bitmap loadSampledBitmap(Uri imageUri) throws Exception {
        byte[] bytes = AlarmUtils.readStreamBytes(AppContext.getContext().getContentResolver().openInputStream(imageUri));
        InputStream bis = AppContext.getContext().getContentResolver().openInputStream(imageUri);
        try {
        int screenWidth = DisplayUtils.getScreenWidth(AppContext.getContext());
        int screenHeight = DisplayUtils.getScreenHeight(AppContext.getContext());
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. scale is
        // then the smaller of the two image-to-screen ratios.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
        float scaleX = (opt.outWidth * 1.0f) / screenWidth;
        float scaleY = (opt.outHeight * 1.0f) / screenHeight;
        float scale = scaleX > scaleY ? scaleY : scaleX;
        opt.inJustDecodeBounds = false;
        // At two or more times the screen in both directions the image is decoded subsampled.
        // Otherwise, when one side is three or more times the screen, a centred strip is cropped.
        // Every other case, including images smaller than the screen, is decoded at full size.
        if (scale >= 2.0f) {
            opt.inSampleSize = (int) scale;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
        } else if (scale >= 1.0f) {
            int width;
            int height;
            Rect reg;
            if (scaleX >= 3.0f) {
                // crop a centered region with the screen's aspect ratio
                height = opt.outHeight;
                // Example: a 3240x1920 image on a 1080x1920 screen gives scaleX 3 and scaleY 1, so
                // width is 1080. Halved to 540 around centerX 1620, it selects columns 1080 to
                // 2160 at full height.
                width = (int) ((opt.outWidth / scaleX) * scaleY);
                int centerX = opt.outWidth / 2;
                width /= 2;
                reg = new Rect(centerX - width, 0, centerX + width, height);
                return decodeRegion(bis, reg, opt);
            } else if (scaleY >= 3.0f) {
                width = opt.outWidth;
                height = (int) ((opt.outHeight / scaleY) * scaleX);
                int centerY = opt.outHeight / 2;
                height /= 2;
                reg = new Rect(0, centerY - height, width, centerY + height);
                return decodeRegion(bis, reg, opt);
            }
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
        } finally {
            bis.close();
        }
    }

    private static Bitmap decodeRegion(InputStream is, Rect reg, BitmapFactory.Options opt) throws Exception {
        // The decoder is recycled in finally, so its native memory is released even when
        // decodeRegion throws.
        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
        try {
            return decoder.decodeRegion(reg, opt);
        } finally {
            decoder.recycle();
        }
    }

    /**
     * r is the bitmap's side length, not the radius. The disc has radius r/2 with integer
     * division, so r=5 draws radius 2 centred at (2,2). Returns null when allocation fails with
     * OutOfMemoryError.
     */
    public static Bitmap createCircleBitmap(int r, int color) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(r, r, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            //no op
        }
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            float cr = r / 2;
            canvas.drawCircle(cr, cr, cr, paint);
        }
        return bitmap;
    }
}
