// Stands in for the maker's common library com.ft.lib_common (served nowhere): its event bus,
// greenrobot's default bus, so that @Subscribe methods receive what is posted here.
package com.ft.lib_common.event;

/** EventBusHelper, EventBusManager, EventBusUtil and EventDispatcher are this under other names. */
public class EventBus {
    private static org.greenrobot.eventbus.EventBus bus() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    public static void post(Object event) {
        bus().post(event);
    }

    /** Registering twice is a no-op rather than greenrobot's exception. */
    public static void register(Object subscriber) {
        if (!bus().isRegistered(subscriber)) {
            bus().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (bus().isRegistered(subscriber)) {
            bus().unregister(subscriber);
        }
    }
}
