/*
 * A shared continuation that fails on any use. getContext and resumeWith both throw
 * IllegalStateException, so a resume after release fails at once and no code runs twice.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Put in place of an intercepted continuation once it was released; it cannot be resumed.
 */
public final class ReleasedMarker implements Continuation {
    public static final ReleasedMarker INSTANCE = new ReleasedMarker();

    @Override
    public final CoroutineContext getContext() {
        throw new IllegalStateException("This continuation is already complete");
    }

    @Override
    public final void resumeWith(Object result) {
        throw new IllegalStateException("This continuation is already complete");
    }

    @Override
    public final String toString() {
        // Returns text and does not throw, so the marker can still be logged or printed.
        return "This continuation is already complete";
    }
}
