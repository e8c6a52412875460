/*
 * Thin static front for UserStartState: refreshState updates the stored start state and then logs
 * the process name and both first-run flags under the "UserStartManagerCompat" tag.
 */
package com.fc.clock.controller.userstart;

import android.content.Context;

import com.fc.clock.component.log.LogGate;
import com.fc.clock.utils.ScreenUtils;

public class UserStartCompat {
	public static synchronized void refreshState(Context context) {
		log("refreshState " + ScreenUtils.getProcessName(context));
		UserStartState.update(context);
		log("is first run: " + isFirstRun(context));
		log("is new version first run: " + UserStartState.isNewVersionFirstRun(context));
	}
	public static boolean isFirstRun(Context context) {
		return UserStartState.isFirstRun(context);
	}
	
	public static void log(String message) {
		LogGate.warn("UserStartManagerCompat", message);
	}
}
