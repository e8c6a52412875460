/*
 * Logs a message each time the Lifecycle it observes reaches ON_START or ON_STOP; the lifecycle
 * library calls the annotated private methods once this observer is added to a Lifecycle.
 */
package com.fc.clock.app;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.ft.lib_common.utils.LogUtils;

public class LifecycleChecker implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        LogUtils.info("LifecycleChecker", "LifecycleChecker onAppBackground ON_STOP");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        LogUtils.info("LifecycleChecker", "LifecycleChecker onAppForeground ON_START");
    }
}
