/*
 * Static helpers for the ToSdk library that share one Random: checking a DownloadManager download,
 * picking a random int, keeping a per-install account id in private preferences, making a file
 * name from a url, starting the system installer on an apk, and checking whether a package is
 * installed. None of them keeps state besides the Random and the stored account id.
 */
package com.fc.lib_tosdk.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.Random;
import java.util.UUID;

public class ToSdkUtils {

    private static final Random RANDOM = new Random();

    /** True once the DownloadManager download with this id has finished successfully. */
    public static boolean isDownloadSuccessful(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return false;
        }
        try {
            // An id with no row gives false through moveToFirst; the cursor is closed in the
            // finally either way.
            return cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            cursor.close();
        }
    }

    /** A number from min (included) to max (excluded). */
    public static int randomInt(int min, int max) {
        // max must be greater than min, or nextInt throws IllegalArgumentException; e.g.
        // randomInt(5, 8) gives 5, 6 or 7.
        return min + RANDOM.nextInt(max - min);
    }

    /** The ToSdk account of this install: made once, then kept in the preferences. */
    public static String getAccountId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("to_sdk", Context.MODE_PRIVATE);
        String accountId = prefs.getString("account_id", null);
        // An empty stored value is replaced as well; the new id is a UUID with its dashes removed,
        // 32 hex characters, and apply writes it in the background.
        if (TextUtils.isEmpty(accountId)) {
            accountId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("account_id", accountId).apply();
        }
        return accountId;
    }

    /** The last part of the url's path, without query or .apk, kept to letters, digits, '.', '-' and '_'. */
    public static String urlToName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The query is not part of the path, so it never reaches the name; a url with no path
        // segment gives "".
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return "";
        }
        if (name.endsWith(".apk")) {
            name = name.substring(0, name.length() - 4);
        }
        // e.g. a last segment "my app.apk" becomes "my app" and then "my_app".
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** Opens the system installer on the apk; from Android 7 through the app's FileProvider. */
    public static void installApk(Context context, String path) {
        File apk = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", so the manifest's provider
            // must use that same authority.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            // The installer runs outside this app and needs this grant to read the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is the
            // false case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
