// Stands in for com.imusic.ringshow.accessibilitysuper.manager.AccessibilityPlusManager, the
// engine of a permission-fixing library that no registry serves (it turned permissions on through
// an accessibility service, which is not part of this app). What is left is the session of a
// guided fix: the steps scheduled while the user is walked through the settings screens, which
// release() cancels when the permission list closes.
package com.imusic.ringshow.accessibilitysuper.manager;

import android.os.Handler;
import android.os.Looper;

public class AccessibilityPlusManager {
    private static AccessibilityPlusManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AccessibilityPlusManager getInstance() {
        if (instance == null) {
            instance = new AccessibilityPlusManager();
        }
        return instance;
    }

    /** Runs {@code step} on the main thread after {@code delayMillis}, unless released first. */
    public void schedule(Runnable step, long delayMillis) {
        handler.postDelayed(step, delayMillis);
    }

    /** Cancels every step still waiting. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
