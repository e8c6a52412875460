/*
 * Keeps listeners in a list and calls each one synchronously, in order of registration, on the
 * thread that calls notifyListeners.
 */
package com.fc.clock.app;

import java.util.ArrayList;
import java.util.List;

public abstract class DataNotifier<T> {

    protected List<DataListener<T>> listeners = new ArrayList<>();

    public DataNotifier() {
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice per notification;
     * removeListener drops only one occurrence.
     */
    public void addListener(DataListener<T> listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(DataListener<T> listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void notifyListeners(List<T> data, int type, Object obj) {
        if (listeners != null) {
            // Listeners must not add or remove listeners inside onDataChanged, because changing
            // the list during this loop can throw ConcurrentModificationException.
            for (DataListener<T> listener : listeners) {
                listener.onDataChanged(data, type, obj);
            }
        }
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

}
