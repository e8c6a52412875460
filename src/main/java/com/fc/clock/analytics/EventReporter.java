package com.fc.clock.analytics;

import com.fc.clock.api.bean.event.EventBuilder;

/**
 * The name the task dialogs use for Analytics.report.
 */
public class EventReporter {

    public static void report(EventBuilder event) {
        Analytics.report(event);
    }
}
