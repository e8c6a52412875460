/*
 * Process-wide singleton that asks widgets to refresh by sending two broadcasts: one carrying the
 * alarm instance id, then a next-alarm update. getInstance creates the instance lazily and looks
 * up AlarmManager on that first call.
 */
package com.fc.clock.widget2;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.fc.clock.component.AppContext;

public class WidgetUpdater {
	
	private static WidgetUpdater instance;
	private static AlarmManager alarmManager;
	private int lastAlarmId = -1;
		
	public static WidgetUpdater getInstance() {
		if(instance == null) {
			instance = new WidgetUpdater();
			alarmManager = (AlarmManager) AppContext.getInstance().getSystemService(Context.ALARM_SERVICE);
		}
		return instance;
	}

	
	public void notifyWidgetUpdate(Context context,long id) {
		Intent intent = new Intent("com.fc.clock_action_update_widget");
		// The id is stored as a long extra, so receivers must read it as a long.
		intent.putExtra("ALARMINSTANCE_ID", id);
		context.sendBroadcast(intent);
		context.sendBroadcast(new Intent("com.fc.clock_action_widget_update_next_alarm"));
	}
}
