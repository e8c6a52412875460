package com.fc.clock.api.bean.event;

/**
 * The name the task dialogs use for an EventBuilder.
 */
public class EventBean extends EventBuilder {
}
