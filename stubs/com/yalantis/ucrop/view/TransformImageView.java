// Stands in for uCrop's TransformImageView (com.yalantis.ucrop.view, not served here): an
// ImageView that loads a picture from a Uri off the main thread (down-sampled to fit
// getMaxBitmapSize, turned upright from its EXIF orientation) and shows it through a matrix that
// can be moved, scaled and rotated. Written from this app's callers.
package com.yalantis.ucrop.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected final Matrix currentImageMatrix = new Matrix();
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected TransformImageListener transformImageListener;
    protected Bitmap bitmap;
    protected Uri outputUri;
    private int maxBitmapSize;
    private final float[] matrixValues = new float[9];

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformImageListener = listener;
    }

    /** Longest side a loaded picture may keep: the screen diagonal, at most 4096 px. */
    public int getMaxBitmapSize() {
        if (maxBitmapSize <= 0) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int diagonal = (int) Math.sqrt((double) dm.widthPixels * dm.widthPixels
                    + (double) dm.heightPixels * dm.heightPixels);
            maxBitmapSize = Math.max(1, Math.min(4096, diagonal));
        }
        return maxBitmapSize;
    }

    /**
     * Starts loading {@code imageUri}; the listener hears onLoadComplete or onLoadFailure on the
     * main thread. {@code outputUri} is where a later crop is written.
     */
    public void setImageUri(final Uri imageUri, Uri outputUri) throws Exception {
        if (imageUri == null) {
            throw new NullPointerException("imageUri");
        }
        this.outputUri = outputUri;
        final int maxSize = getMaxBitmapSize();
        final ContentResolver resolver = getContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap loaded = decode(resolver, imageUri, maxSize);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onImageLoaded(loaded);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (transformImageListener != null) {
                                transformImageListener.onLoadFailure(e);
                            }
                        }
                    });
                }
            }
        }, "ucrop-load").start();
    }

    protected void onImageLoaded(Bitmap loaded) {
        bitmap = loaded;
        currentImageMatrix.reset();
        setImageBitmap(loaded);
        setImageMatrix(currentImageMatrix);
        if (transformImageListener != null) {
            transformImageListener.onLoadComplete();
        }
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not a picture: " + uri);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / options.inSampleSize > maxSize
                || bounds.outHeight / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded;
        in = resolver.openInputStream(uri);
        try {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (decoded == null) {
            throw new IOException("Cannot decode " + uri);
        }
        Matrix upright = exifMatrix(resolver, uri);
        if (upright == null) {
            return decoded;
        }
        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), upright, true);
    }

    private static Matrix exifMatrix(ContentResolver resolver, Uri uri) {
        int orientation;
        try {
            ExifInterface exif;
            if ("file".equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= 24) {
                InputStream in = resolver.openInputStream(uri);
                if (in == null) {
                    return null;
                }
                try {
                    exif = new ExifInterface(in);
                } finally {
                    in.close();
                }
            } else {
                return null;
            }
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return null;
        }
        Matrix m = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: m.setScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_180: m.setRotate(180); break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: m.setScale(1, -1); break;
            case ExifInterface.ORIENTATION_TRANSPOSE: m.setRotate(90); m.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_90: m.setRotate(90); break;
            case ExifInterface.ORIENTATION_TRANSVERSE: m.setRotate(-90); m.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_270: m.setRotate(-90); break;
            default: return null;
        }
        return m;
    }

    /** Scale of the picture on screen (view px per picture px). */
    public float getCurrentScale() {
        currentImageMatrix.getValues(matrixValues);
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    /** Rotation of the picture on screen, in degrees. */
    public float getCurrentAngle() {
        currentImageMatrix.getValues(matrixValues);
        return (float) -Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]));
    }

    public void postTranslate(float dx, float dy) {
        if (dx != 0 || dy != 0) {
            currentImageMatrix.postTranslate(dx, dy);
            setImageMatrix(currentImageMatrix);
        }
    }

    public void postScale(float factor, float px, float py) {
        if (factor != 0 && factor != 1) {
            currentImageMatrix.postScale(factor, factor, px, py);
            setImageMatrix(currentImageMatrix);
            if (transformImageListener != null) {
                transformImageListener.onScale(getCurrentScale());
            }
        }
    }

    public void postRotate(float degrees, float px, float py) {
        if (degrees != 0) {
            currentImageMatrix.postRotate(degrees, px, py);
            setImageMatrix(currentImageMatrix);
            if (transformImageListener != null) {
                transformImageListener.onRotate(getCurrentAngle());
            }
        }
    }
}
