/*
 * Continuation that passes its context and results to an inner continuation. It also has a
 * volatile state field that STATE_UPDATER changes atomically.
 */
package dispatch;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Continuation handed to a dispatcher; state holds the reusable cancellable step, or CLAIMED.
 */
public final class DispatchedStep implements Continuation {
    /**
     * Allows compare-and-set on state without a separate atomic object; the field name given must
     * match the declared one exactly.
     */
    public static final AtomicReferenceFieldUpdater STATE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(DispatchedStep.class, Object.class, "state");

    /**
     * Must be set before use, since getContext and resumeWith both call through it.
     */
    public Continuation continuation;
    public volatile Object state;

    @Override
    public final CoroutineContext getContext() {
        return this.continuation.getContext();
    }

    @Override
    public final void resumeWith(Object result) {
        this.continuation.resumeWith(result);
    }
}
