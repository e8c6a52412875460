/*
 * Receives either one loaded ThemeItem or a TreeMap of loaded items keyed by string.
 */
package com.fc.clock.theme;

import java.util.TreeMap;

public interface ThemeCallback {
	public void onThemeLoaded(ThemeItem theme);
	public void onThemesLoaded(TreeMap<String, ThemeItem> themes);
}
