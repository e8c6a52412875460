// Stands in for the maker's common library com.ft.lib_common (served nowhere): the event posted on
// its EventBus, a code and optional data.
package com.ft.lib_common.event;

public class EventMessage extends MessageEvent<Object> {
    public EventMessage(int code) {
        this(code, null);
    }

    public EventMessage(int code, Object data) {
        super(code, data);
    }

    public int getCode() {
        return getWhat();
    }

    public int getType() {
        return getWhat();
    }
}
