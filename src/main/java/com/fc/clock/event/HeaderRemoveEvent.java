package com.fc.clock.event;

/** EventBus event, posted with no data. */
public class HeaderRemoveEvent {
}
