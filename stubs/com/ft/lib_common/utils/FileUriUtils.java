// Stands in for the maker's common library com.ft.lib_common (served nowhere): content Uris of files.
package com.ft.lib_common.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUriUtils {
    /** The authority the FileProvider of the manifest is declared under. */
    public static String authority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, authority(context), file);
    }
}
