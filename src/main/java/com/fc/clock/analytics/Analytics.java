package com.fc.clock.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.component.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's analytics events to Umeng (MobclickAgent). An EventBuilder goes as its name with
 * its values; the (category, key, value) forms go as the category with {key: value}.
 * report, logEvent, onEvent, sendEvent and track are the names the callers use for one send.
 */
public class Analytics {

    public static void report(EventBuilder event) {
        if (event == null || TextUtils.isEmpty(event.getEventName())) {
            return;
        }
        send(event.getEventName(), event.getParams());
    }

    public static void logEvent(EventBuilder event) {
        report(event);
    }

    public static void onEvent(EventBuilder event) {
        report(event);
    }

    public static void sendEvent(EventBuilder event) {
        report(event);
    }

    public static void track(EventBuilder event) {
        report(event);
    }

    public static void onEvent(String eventId) {
        send(eventId, null);
    }

    public static void logEvent(String category, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        send(category, params);
    }

    public static void onEvent(String category, String key, String value) {
        logEvent(category, key, value);
    }

    public static void trackEvent(String category, String key, String value) {
        logEvent(category, key, value);
    }

    /** The rate dialog's actions: display, like, later, close. */
    public static void logRateEvent(String action) {
        logEvent("rate_dialog", "action", action);
    }

    /** A counted event, e.g. "app" with the seconds of use. */
    public static void sendEvent(String eventId, int value) {
        MobclickAgent.onEventValue(context(), eventId, new HashMap<String, String>(), value);
    }

    private static void send(String eventId, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            MobclickAgent.onEvent(context(), eventId);
        } else {
            MobclickAgent.onEvent(context(), eventId, new HashMap<>(params));
        }
    }

    private static Context context() {
        return AppContext.getContext();
    }
}
