/*
 * Holds one volatile value that is changed atomically.
 */
package flow;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Holds the current value of an observed state; a null value is kept as Markers.NULL.
 */
public final class Holder {
    /**
     * Allows compare-and-set on state without creating an AtomicReference for each holder.
     */
    public static final AtomicReferenceFieldUpdater stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(Holder.class, Object.class, "state");

    public volatile Object state;
}
