// Stands in for the maker's common library com.ft.lib_common (served nowhere): its Glide
// transformation.
package com.ft.lib_common.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the picture from its centre to width x height; a 0 takes the size Glide asks for (the
 * target view's). ImageTransformation is this under another name.
 */
public class ImageTransform extends BitmapTransformation {
    private final int width;
    private final int height;

    public ImageTransform(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool, toTransform,
                width > 0 ? width : outWidth, height > 0 ? height : outHeight);
    }

    private String key() {
        return ImageTransform.class.getName() + "(" + width + "," + height + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransform && ((ImageTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
