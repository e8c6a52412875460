/*
 * Base activity that checks on each resume whether to offer the rating dialog and look for
 * updates. It does both only after a qualifying stop, and it repeats a forced update check on
 * every resume while no prompt is showing.
 */
package com.fc.clock.app;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.fc.clock.component.AppContext;
import com.fc.clock.component.app.BaseActivity;
import com.fc.clock.controller.TimerController;
import com.fc.clock.stopwatch.StopwatchController;
import com.fc.clock.ui.RateDialogHelper;
import com.fc.clock.update.UpdateManager;
import com.fc.clock.utils.BrowserUtils;

public class XActivity extends BaseActivity {

    protected UpdateManager overlayHelper;
    /**
     * Set to true in onCreate, so the first resume after creation shows neither the rating dialog
     * nor the update check; only onStop clears it.
     */
    private boolean resumeHandled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasBaseApplication()) {
            // The translucent status bar is set only on API 19 and later, and only when a subclass
            // returns true from hasBaseApplication().
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        resumeHandled = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (overlayHelper == null) {
            // Created on the first resume and reused afterwards.
            overlayHelper = new UpdateManager(this);
        }

        if (!resumeHandled) {
            resumeHandled = true;
            boolean isTimerPaused = TimerController.getInstance().isPaused();
            // Example: a running but paused timer counts as not running, so the rating dialog can
            // still appear; a running stopwatch or an unpaused running timer suppresses it.
            boolean isTimerRunning = TimerController.getInstance().isRunning() && !isTimerPaused;
            if (!StopwatchController.getInstance(AppContext.get()).isRunning() && !isTimerRunning) {
                RateDialogHelper.showRateDialogWithOptions(this, false, true, null);
            }
            if (!overlayHelper.isPromptShowing()) {
                overlayHelper.checkUpdate();
            }
        }
        // Runs on every resume, not only after a qualifying stop, so a forced update is checked
        // again each time no prompt is showing.
        if (!overlayHelper.isPromptShowing() && overlayHelper.isForcedUpdate()) {
            overlayHelper.checkUpdate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared only when a subclass opts in through isKeepAliveOnStop() and
        // BrowserUtils does not report the browser as active. The next resume then runs the rating
        // and update checks.
        if (isKeepAliveOnStop() && !BrowserUtils.isActive(AppContext.get())) {
            resumeHandled = false;
        }
    }

    protected boolean isKeepAliveOnStop() {
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            // If the default back handling throws, the activity is finished instead.
            finish();
        }
    }

    protected boolean hasBaseApplication() {
        return false;
    }

}
