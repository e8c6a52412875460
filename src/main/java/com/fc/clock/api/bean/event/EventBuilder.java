/*
 * Each setter returns this, so calls chain. setName, setEvent, setAction and name only forward to
 * setEventName, so the last one called wins. Each value setter writes one fixed key in the params
 * map, so calling it twice keeps only the second value.
 */
package com.fc.clock.api.bean.event;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics event: its name (setEventName, setName, setEvent, setAction and name all set it)
 * and named values (label, param, value, extra, source) sent along with it.
 */
public class EventBuilder {

    /**
     * Stays null until one of the name setters runs.
     */
    private String eventName;
    /**
     * The field is final, but getParams hands out this map itself, not a copy, so callers can
     * change the event's values.
     */
    private final Map<String, String> params = new HashMap<>();

    public EventBuilder setEventName(String name) {
        this.eventName = name;
        return this;
    }

    public EventBuilder setName(String name) {
        return setEventName(name);
    }

    public EventBuilder setEvent(String name) {
        return setEventName(name);
    }

    public EventBuilder setAction(String name) {
        return setEventName(name);
    }

    public EventBuilder name(String name) {
        return setEventName(name);
    }

    public EventBuilder setLabel(String label) {
        params.put("label", label);
        return this;
    }

    public EventBuilder setParam(String param) {
        params.put("param", param);
        return this;
    }

    public EventBuilder setValue(String value) {
        params.put("value", value);
        return this;
    }

    public EventBuilder setExtra(String extra) {
        params.put("extra", extra);
        return this;
    }

    public EventBuilder setSource(String source) {
        params.put("source", source);
        return this;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
