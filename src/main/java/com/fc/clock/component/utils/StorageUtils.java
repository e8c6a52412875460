package com.fc.clock.component.utils;

import android.content.Context;

import java.io.File;

/**
 * Paths of the app's own folders: internal (files dir) and external (external files dir, or the
 * internal one when no external storage is mounted). With create set, the folder is made.
 */
public class StorageUtils {

    public static String getInternalDir(Context context, String name, boolean create) {
        return dir(context.getFilesDir(), name, create);
    }

    public static String getExternalDir(Context context, String name, boolean create) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return dir(root, name, create);
    }

    private static String dir(File root, String name, boolean create) {
        File dir = new File(root, name);
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
