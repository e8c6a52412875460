/*
 * Loads the device's launcher activities into AppInfo entries off the main thread, through the
 * support AsyncTaskLoader. Each start of loading calls forceLoad, which runs loadInBackground,
 * then loadApps, then queryLauncherApps with no selection and with icons; the list is kept in the
 * apps field and returned. queryLauncherApps and the static findLauncherApp both ask
 * PackageManager for MAIN/LAUNCHER activities. buildKey forms the package;class string that
 * identifies an entry for de-duplication and selection.
 */
package com.fc.clock.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.content.AsyncTaskLoader;

import com.fc.clock.app.AppInfo;
import com.fc.clock.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class AppListLoader extends AsyncTaskLoader {
    /**
     * Used for PackageManager access; queryLauncherApps returns an empty list when it is null.
     */
    private Context context;
    private List<AppInfo> apps;

    public AppListLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Object loadInBackground() {
        return loadApps();
    }

    public List<AppInfo> loadApps() {
        // Passing null for selected leaves every entry unselected, and true loads the icon and
        // label of each entry.
        apps = queryLauncherApps(null, true);
        return apps;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Runs a fresh query on each start instead of delivering the apps already held, so each
        // restart repeats the full scan.
        forceLoad();
    }

    /**
     * Returns the first launcher activity in appPackage whose class name equals appName, or null.
     * className receives the activity class name, and label the user-visible label, or three
     * spaces when there is none.
     */
    public static AppInfo findLauncherApp(Context context, String appPackage, String appName) {
        PackageManager pm = context.getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Limits the query to one package, so only that package's launcher activities are compared
        // with appName.
        mainIntent.setPackage(appPackage);
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);
        AppInfo app = null;
        try {
            for (ResolveInfo info : pkgAppsList) {
                if (info.activityInfo.name.equals(appName)) {
                    app = new AppInfo();
                    app.packageName = info.activityInfo.packageName;
                    app.className = info.activityInfo.name;
                    app.setIcon(info.loadIcon(pm));
                    CharSequence char_label = info.loadLabel(pm);
                    if (char_label != null)
                        app.label = char_label.toString();
                    else
                        app.label = "   ";
                    return app;
                }
            }
        } catch (Exception e) {
            // a partly filled entry is still returned once a match was found
            return app;
        }
        return null;
    }

    public List<AppInfo> queryLauncherApps(final List<String> selected, boolean loadIcon) {
        List<AppInfo> apps = new ArrayList<AppInfo>();
        if (context == null)
            return apps;
        List<String> keys = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);
        // Any exception ends the loop, and the entries collected so far are returned.
        try {
            if (pkgAppsList != null) {
                for (ResolveInfo info : pkgAppsList) {
                    // Activities from packages that ThemeManager reports as theme packages are
                    // left out.
                    if (ThemeManager.isThemePackage(info.activityInfo.packageName)) {
                        continue;
                    }
                    AppInfo app = new AppInfo();
                    app.packageName = info.activityInfo.packageName;
                    app.className = info.activityInfo.name;
                    String key = buildKey(app.packageName, app.className);
                    // A key already seen is skipped, so a repeated package and class pair gives
                    // one entry.
                    if (keys.contains(key)) {
                        continue;
                    }
                    // Without loadIcon, the icon and label stay unset.
                    if (loadIcon) {
                        app.setIcon(info.loadIcon(pm));
                        CharSequence char_label = info.loadLabel(pm);
                        if (char_label != null)
                            app.label = char_label.toString();
                        else
                            app.label = "   ";
                    }
                    // selected holds keys in buildKey form, and a matching key marks the entry.
                    if (selected != null && selected.contains(key)) {
                        app.selected = true;
                    }
                    keys.add(key);
                    // Inserting at index 0 reverses PackageManager's order: results A, B, C give
                    // the list C, B, A.
                    apps.add(0, app);
                }
            }
        } catch (Exception e) {
        }
        return apps;
    }

    public static String buildKey(final String packageName, final String className) {
        // For example, package com.example.app and class com.example.app.Main give
        // com.example.app;com.example.app.Main.
        return packageName + ";" + className;
    }
}
