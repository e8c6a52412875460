/*
 * Checks how ActionDispatcher routes messages, using three listeners added through its three
 * registering methods. A dispatch with a target reaches each listener whose handler id or group id
 * equals that target, and a dispatch without a target reaches all of them. Each listener records
 * the message codes it receives, in order.
 */
package com.fc.clock.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ActionDispatcherTest {

    /**
     * Records each message's what in arrival order and reports every message as handled.
     */
    private static class Listener implements ActionDispatcher.MessageListener {
        final long handlerId;
        final long groupId;
        final List<Integer> received = new ArrayList<>();

        Listener(long handlerId, long groupId) {
            this.handlerId = handlerId;
            this.groupId = groupId;
        }

        @Override
        public boolean handleMessage(Object sender, int what, int arg, Object... args) {
            received.add(what);
            return true;
        }

        @Override
        public long getMessageHandlerId() {
            return handlerId;
        }

        @Override
        public long getMessageGroupId() {
            return groupId;
        }
    }

    @Test
    public void deliversToTargetHandlerOrGroupAndBroadcastsToAll() {
        ActionDispatcher dispatcher = ActionDispatcher.getInstance();
        // Calendar has handler -2 and group 1. The app chooser uses -3 for both. Clock gets a
        // fresh handler id and group 1.
        Listener calendar = new Listener(-2, 1);
        Listener appChooser = new Listener(-3, -3);
        Listener clock = new Listener(dispatcher.nextHandlerId(), 1);
        dispatcher.register(calendar);
        dispatcher.addListener(appChooser);
        dispatcher.registerListener(clock);
        // The dispatcher is a single shared instance, so finally removes the listeners even if an
        // assertion fails.
        try {
            dispatcher.dispatch(-2, this, 5, 0, new Object[0]);      // week start: handler -2 only
            dispatcher.dispatch(-3, this, 7, -1, new Object[]{"app"}); // app chosen: -3 only
            dispatcher.dispatch(1, this, 2, 0, new Object[0]);        // group 1
            dispatcher.dispatch(this, 6, -1);                         // theme loaded: everyone

            // Tracing the dispatches: -2 reaches only calendar (5), -3 only the app chooser (7),
            // group 1 reaches calendar and clock (2), and the broadcast reaches all three (6).
            assertEquals(List.of(5, 2, 6), calendar.received);
            assertEquals(List.of(7, 6), appChooser.received);
            assertEquals(List.of(2, 6), clock.received);
        } finally {
            dispatcher.unregister(calendar);
            dispatcher.removeListener(appChooser);
            dispatcher.unregisterListener(clock);
        }
        // With the listeners removed, the broadcast is not handled and does not reach calendar,
        // whose list stays at three.
        assertFalse(dispatcher.dispatch(this, 6, -1));
        assertTrue(calendar.received.size() == 3);
    }
}
