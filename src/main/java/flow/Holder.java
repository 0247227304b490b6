package flow;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import markers.Markers;

/**
 * Holds the current value of an observed state; a null value is kept as Markers.NULL.
 */
public final class Holder {
    public static final AtomicReferenceFieldUpdater stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(Holder.class, Object.class, "state");

    public volatile Object state;

    public Holder(Object value) {
        this.state = value == null ? Markers.NULL : value;
    }
}
