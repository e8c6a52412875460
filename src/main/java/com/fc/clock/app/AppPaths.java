package com.fc.clock.app;

import android.os.Environment;

/**
 * Folders on external storage: rootPath is the storage root (no trailing separator), ROOT_DIR the
 * app's own folder on it; the *_DIR names end with a separator.
 */
public class AppPaths {

    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String ROOT_DIR = rootPath + "/com.fc.clock/";

    public static final String IMAGE_DIR = ROOT_DIR + "image/";

    public static final String CAMERA_PHOTO_PATH = ROOT_DIR + "temp/camera_photo.jpg";
}
