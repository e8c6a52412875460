/*
 * Counts started activities on top of the library base application. A start raises the count and
 * clears AppConfig.isBackground; a stop lowers it and sets the flag from isBackground. The
 * remaining dispatch hooks are empty.
 */
package com.fc.clock.component.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fc.clock.app.AppConfig;

/**
 * Receives every activity lifecycle step that BaseActivity forwards, and counts the started
 * activities so that the app knows when it is in the background (AppConfig.isBackground).
 */
public class BaseApplication extends com.ft.lib_common.base.BaseApplication {
    private int startedActivities;

    public boolean isBackground() {
        // A count at or below zero reads as background, including before any activity has started.
        return startedActivities <= 0;
    }

    public void dispatchActivityCreatedInner(Activity activity, Bundle savedInstanceState) {
    }

    public void dispatchActivityStartedInner(Activity activity) {
        startedActivities++;
        AppConfig.isBackground = false;
    }

    public void dispatchActivityResumedInner(Activity activity) {
    }

    public void dispatchActivityPausedInner(Activity activity) {
    }

    public void dispatchActivityStoppedInner(Activity activity) {
        startedActivities--;
        // Example: with two activities started, stopping one leaves 1 and the flag stays false;
        // stopping the other leaves 0 and the flag becomes true.
        AppConfig.isBackground = isBackground();
    }

    public void dispatchActivityDestroyedInner(Activity activity) {
    }

    public void dispatchActivitySaveInstanceStateInner(Activity activity, Bundle outState) {
    }

    public void dispatchActivityResultInner(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void dispatchActivityUserLeaveHintInner(Activity activity) {
    }
}
