// Stands in for the maker's common library com.ft.lib_common (served nowhere): another name of
// SharedPrefsHelper.
package com.ft.lib_common.utils;

import android.content.SharedPreferences;

public class SharedPrefUtils extends SharedPrefsHelper {
    protected SharedPrefUtils(SharedPreferences prefs) {
        super(prefs);
    }
}
