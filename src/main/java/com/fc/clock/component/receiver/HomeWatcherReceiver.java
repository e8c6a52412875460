package com.fc.clock.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fc.clock.app.AppApplication;
import com.fc.clock.controller.AdController;

/**
 * Watches the system dialogs closing for the Home key: the user leaves the app, so the activity
 * times gathered so far are reported.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            AppApplication.reportUsageTime();
            AdController.getInstance().onHomePressed();
        }
    }
}
