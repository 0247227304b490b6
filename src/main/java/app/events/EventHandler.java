/*
 * Collects dispatched event names in a public list, in arrival order.
 */
package app.events;

import java.util.ArrayList;

/**
 * Records the named events dispatched to it (DispatchTask kind 1).
 */
public final class EventHandler {
    public final ArrayList events = new ArrayList();

    public static void handleEvent(EventHandler handler, String event) {
        // Duplicates are kept.
        handler.events.add(event);
    }
}
