// Stands in for the maker's common library com.ft.lib_common (served nowhere): file helpers. FileUtils
// is the same under another name.
package com.ft.lib_common.utils;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /** Makes the file and its folders if missing; true when it exists afterwards. */
    public static boolean createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() && file.delete();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
