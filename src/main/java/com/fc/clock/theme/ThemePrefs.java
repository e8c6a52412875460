/*
 * Opens the "opend_theme_file" preferences and stores the current theme key in them; the file is
 * private when ScreenUtils.isHoneycombPlus is set and world-readable and writable otherwise.
 */
package com.fc.clock.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.fc.clock.utils.ScreenUtils;

public class ThemePrefs {

	private SharedPreferences prefs;

	@SuppressWarnings("deprecation")
	public ThemePrefs(Context context) {
		if (ScreenUtils.isHoneycombPlus) {
			prefs = context.getSharedPreferences("opend_theme_file", Context.MODE_PRIVATE);
		} else {
			prefs = context.getSharedPreferences("opend_theme_file", Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
		}
	}

	public void saveCurrentTheme(String titleKey) {
		// commit writes synchronously before returning.
		prefs.edit().putString("current_theme_key", titleKey).commit();
	}

}
