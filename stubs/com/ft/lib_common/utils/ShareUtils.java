// Stands in for the maker's common library com.ft.lib_common (served nowhere): sharing.
package com.ft.lib_common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class ShareUtils {

    /** Offers the picture at the path to the apps that take images. */
    public static void shareImage(Activity activity, String path) {
        File file = new File(path);
        Uri uri = Build.VERSION.SDK_INT >= 24 ? FileUriUtils.getUri(activity, file) : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
