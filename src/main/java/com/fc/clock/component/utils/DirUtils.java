/*
 * Deletes a folder tree depth-first, because File.delete removes a folder only once it is empty.
 */
package com.fc.clock.component.utils;

import java.io.File;

public class DirUtils {

    /** Deletes a folder with everything in it. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        // Failed child deletions leave this folder non-empty, so they surface here as false.
        return dir.delete();
    }
}
