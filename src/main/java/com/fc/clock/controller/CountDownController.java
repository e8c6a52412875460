/*
 * Keeps one static listener list for the whole process. The package-private onResult, onTick and
 * onFinished fan each event out to the listeners. Each fan-out first drops destroyed lifecycle
 * owners, then walks a copy, so a listener may add or remove itself inside its callback.
 */
package com.fc.clock.controller;

import com.fc.clock.api.result.ApiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the red pocket's answers and countdown (run by AdManager) on to the dialogs that show
 * them.
 */
public class CountDownController {

    public interface CountDownListener {
        void onResult(ApiResult result);

        void onCountDownFinished();

        void setCountDownText(String time);
    }

    /**
     * addListener refuses duplicates, so each listener hears an event once. Removal is by equals.
     */
    private static final List<CountDownListener> listeners = new ArrayList<>();

    private CountDownController() {
    }

    public static void addListener(CountDownListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(CountDownListener listener) {
        listeners.remove(listener);
    }

    private static List<CountDownListener> live() {
        Lifecycles.purge(listeners);
        return new ArrayList<>(listeners);
    }

    static void onResult(ApiResult result) {
        for (CountDownListener listener : live()) {
            listener.onResult(result);
        }
    }

    static void onTick(String time) {
        for (CountDownListener listener : live()) {
            listener.setCountDownText(time);
        }
    }

    static void onFinished() {
        for (CountDownListener listener : live()) {
            listener.onCountDownFinished();
        }
    }
}
