/*
 * Reacts to the apply-theme broadcast: it reads the current_package extra and, only when that is
 * non-empty and contains the expected theme package text, asks the ThemeManager singleton to
 * switch to that package.
 */
package com.fc.clock.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ThemeReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.fc.clock.requst_apply_theme".equals(action)) {
			String currentThemePackage = intent.getStringExtra("current_package");
			if (currentThemePackage == null || currentThemePackage.isEmpty() || !currentThemePackage.contains("com.pelteren.alarmclock.theme")) {
				return;
			}

			ThemeManager.getInstance().switchTheme(context, currentThemePackage);
		}

	}
}
