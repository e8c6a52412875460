// Stands in for the maker's common library com.ft.lib_common (served nowhere): named SharedPreferences
// files. SharedPrefUtils is the same under another name.
package com.ft.lib_common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ft.lib_common.base.BaseApplication;

public class SharedPrefsHelper {
    private final SharedPreferences prefs;

    protected SharedPrefsHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** The private preferences file of that name, in the application's context. */
    public static SharedPrefsHelper getInstance(String fileName) {
        return new SharedPrefsHelper(BaseApplication.getInstance()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
