/*
 * Plain holder for one app entry (package, class, label, icon and display flags); two entries with
 * the same non-null package and class name compare equal.
 */
package com.fc.clock.app;

import android.graphics.drawable.Drawable;

import com.fc.clock.component.AppContext;
import com.fc.clock.utils.BitmapUtils;

public class AppInfo {

    public String className;
    public Drawable icon;
    public String packageName;
    public String label;
    public boolean selected;
    public int position = -1;
    public int badgeCount = -1;
    public int category = 1;

    public AppInfo() {
    }

    /**
     * When either side lacks a package or class name, the check falls back to Object.equals, so
     * such an entry equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof AppInfo) {
            if (packageName == null || className == null) {
                return false;
            }
            AppInfo appInfo = (AppInfo) o;
            if (appInfo.packageName == null || appInfo.className == null) {
                return false;
            }
            if (packageName.equals(appInfo.packageName) && className.equals(appInfo.className)) {
                return true;
            }
        }
        return super.equals(o);
    }

    public void setIcon(Drawable icon) {
        // A null icon is ignored and the previous icon kept; any other icon is stored squared
        // through BitmapUtils.
        if (icon != null) {
            Drawable drawable = BitmapUtils.toSquareDrawable(AppContext.get(), icon);
            this.icon = drawable;
        }
    }

    public Drawable getIcon() {
        return icon;
    }

}
