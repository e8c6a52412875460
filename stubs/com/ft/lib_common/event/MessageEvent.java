// Stands in for the maker's common library com.ft.lib_common (served nowhere): an event with a
// number saying what happened and its data.
package com.ft.lib_common.event;

/** EventMessage extends this, so subscribers of MessageEvent also receive posted EventMessages. */
public class MessageEvent<T> {
    private final int what;
    private final T data;

    public MessageEvent(int what, T data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public T getData() {
        return data;
    }
}
