/*
 * Static file helpers that report failure as false rather than throwing. The three copy methods
 * each open an input stream (a file, a raw resource or another package's asset) and pass it to
 * copy. copy creates missing parent folders, streams the bytes into the target file and closes
 * both streams. customWallpaperDir is computed once, when the class loads, so it depends on
 * AppContext already holding a context at that moment.
 */
package com.fc.clock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.fc.clock.component.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the app: copies (files, raw resources, a theme package's assets), deletes,
 * bitmaps saved to files, and the wallpaper folder.
 */
public class FileUtils {

    /**
     * Read once at class load; this field is initialised before customWallpaperDir, so
     * wallpaperDir can fall back to it.
     */
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** Folder of the wallpaper pictures, ending with a separator. */
    public static final String customWallpaperDir = wallpaperDir();

    /**
     * Without an app context the folder goes under external storage instead of the app's private
     * files folder. mkdirs' result is not checked. The trailing separator lets callers append a
     * file name directly.
     */
    private static String wallpaperDir() {
        Context context = AppContext.getContext();
        File dir = context != null ? new File(context.getFilesDir(), "wallpaper") : new File(externalStoragePath, "wallpaper");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean exists(String path) {
        return fileExists(path);
    }

    /**
     * Also false for a missing file or a non-empty directory, because File.delete refuses to
     * remove a directory that still has entries.
     */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Depth-first: each subfolder is emptied by a recursive call before the folder itself is
     * deleted, because File.delete fails on non-empty directories. listFiles gives null when the
     * path is not a readable directory, and then only the final delete is tried. The result is
     * that final delete alone, so a child that could not be removed shows up as false.
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child.getAbsolutePath());
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    /**
     * A missing source throws FileNotFoundException, which is an IOException, so it returns false.
     */
    public static boolean copyFile(String from, String to) {
        try {
            return copy(new FileInputStream(from), to);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Catches every exception, so a missing resource id or a null context also gives false.
     */
    public static boolean copyRawResource(int resId, String to) {
        try {
            return copy(AppContext.getContext().getResources().openRawResource(resId), to);
        } catch (Exception e) {
            return false;
        }
    }

    /** Copies an asset of an installed package (a theme) to a file. */
    public static boolean copyAssetToFile(Context context, String packageName, String assetName, String to) {
        try {
            // createPackageContext throws when the package is not installed, which ends in false.
            Context packageContext = context.createPackageContext(packageName, 0);
            return copy(packageContext.getAssets().open(assetName), to);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG/WEBP quality; PNG is lossless and ignores it.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * copy takes ownership of in and closes it in every case. It returns true only after read
     * reports end of stream.
     */
    private static boolean copy(InputStream in, String to) {
        OutputStream out = null;
        try {
            File file = new File(to);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream; n may be smaller than the buffer, so only n bytes
            // are written.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Close errors are swallowed so they cannot replace the result chosen in try or catch.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {
            }
        }
    }
}
