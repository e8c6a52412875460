package com.fc.clock.controller;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import java.util.List;

/**
 * Drops from a listener list the screens (activities, fragments, dialogs) that are destroyed, so
 * that no answer reaches a screen that is gone.
 */
public final class Lifecycles {

    private Lifecycles() {
    }

    public static boolean isDestroyed(Object listener) {
        return listener instanceof LifecycleOwner
                && ((LifecycleOwner) listener).getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    public static <T> void purge(List<T> listeners) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (isDestroyed(listeners.get(i))) {
                listeners.remove(i);
            }
        }
    }
}
