package com.test.rommatch.entity;

import java.io.Serializable;

/**
 * A statistics event of the permission screens (event name plus label), handed to the app in an
 * EventMessage with code -2 for its own analytics.
 */
public class StatEvent implements Serializable {
    private String event;
    private String label;

    public String getEvent() {
        return event;
    }

    public StatEvent setEvent(String event) {
        this.event = event;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public StatEvent setLabel(String label) {
        this.label = label;
        return this;
    }
}
