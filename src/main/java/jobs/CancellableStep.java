/*
 * Continuation that lets a result and a waiting caller meet in either order. If resumeWith runs
 * first, getResult returns the value directly; if getResult runs first, the value is later
 * forwarded to the delegate. Both methods lock this object, so resumed, suspended and result
 * change together.
 */
package jobs;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Continuation that takes one result: getResult gives it when it came first, else the suspended
 * marker, and a result that comes later is passed on to the delegate.
 */
public final class CancellableStep implements Continuation {
    public static final AtomicReferenceFieldUpdater HANDLE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(CancellableStep.class, Object.class, "parentHandle");

    public final Continuation delegate;
    public volatile Object parentHandle;
    public Object result;
    public boolean resumed;
    public boolean suspended;

    public CancellableStep(Continuation delegate) {
        this.delegate = delegate;
    }

    public final void initCancellability() {
        this.parentHandle = null;
    }

    public final synchronized Object getResult() {
        // The result came first, so the caller takes it here and the delegate is never resumed.
        if (this.resumed) {
            return this.result;
        }
        // Records that the caller is waiting, so the result that arrives later goes to the
        // delegate.
        this.suspended = true;
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    @Override
    public final CoroutineContext getContext() {
        return this.delegate.getContext();
    }

    @Override
    public final void resumeWith(Object value) {
        synchronized (this) {
            if (this.resumed) {
                // Only the first result counts; any later one is dropped.
                return;
            }
            this.resumed = true;
            this.result = value;
            if (!this.suspended) {
                // getResult has not run yet and will return the stored value itself.
                return;
            }
        }
        // Runs outside the lock, so the delegate's work does not hold this monitor.
        this.delegate.resumeWith(value);
    }
}
