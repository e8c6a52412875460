package com.fc.clock.event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Passes app-wide messages (1 time, 2 24-hour format, 3 time zone, 4 notification mode, 5 week
 * start, 6 theme or group loaded, 7 app chosen) to the registered listeners.
 * dispatch(sender, what, arg) goes to every listener; dispatch(target, ...) goes to the listeners
 * whose handler id or group id is target, or to every listener when target is -1.
 */
public class ActionDispatcher {

    public static final long ALL = -1L;

    /** A receiver of messages. handleMessage returns true when it took the message. */
    public interface MessageListener {
        boolean handleMessage(Object sender, int what, int arg, Object... args);

        long getMessageHandlerId();

        long getMessageGroupId();
    }

    private static final ActionDispatcher INSTANCE = new ActionDispatcher();

    private final List<MessageListener> listeners = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong();

    public static ActionDispatcher getInstance() {
        return INSTANCE;
    }

    public long nextHandlerId() {
        return ids.incrementAndGet();
    }

    public long nextListenerId() {
        return nextHandlerId();
    }

    public void register(MessageListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void addListener(MessageListener listener) {
        register(listener);
    }

    public void registerListener(MessageListener listener) {
        register(listener);
    }

    public void unregister(MessageListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void removeListener(MessageListener listener) {
        unregister(listener);
    }

    public void unregisterListener(MessageListener listener) {
        unregister(listener);
    }

    public boolean dispatch(Object sender, int what, int arg) {
        return dispatch(ALL, sender, what, arg, new Object[0]);
    }

    /** Delivers to every matching listener; true when one of them took the message. */
    public boolean dispatch(long target, Object sender, int what, int arg, Object[] args) {
        List<MessageListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        boolean handled = false;
        for (MessageListener listener : copy) {
            if (target == ALL || listener.getMessageHandlerId() == target
                    || listener.getMessageGroupId() == target) {
                handled |= listener.handleMessage(sender, what, arg, args);
            }
        }
        return handled;
    }
}
