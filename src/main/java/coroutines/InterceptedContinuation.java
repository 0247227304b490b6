/*
 * Continuation base that stores its coroutine context at construction, taking the completion's
 * context when none is given. releaseIntercepted tears down the step this continuation was
 * intercepted with. It spins until the DispatchedStep's state leaves the claimed marker. If that
 * state is a CancellableStep, it disposes the step's handle and swaps in a no-op disposable. It
 * always ends by setting intercepted to ReleasedMarker.
 */
package coroutines;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.Continuation;
import dispatch.DispatchSymbols;
import dispatch.DispatchedStep;
import jobs.CancellableStep;
import jobs.Disposable;
import jobs.NoOpDisposable;
import kotlin.jvm.internal.Intrinsics;

/**
 * Continuation that keeps its own context and releases the continuation
 * it was intercepted with.
 */
public abstract class InterceptedContinuation extends BaseActivity {

    public final CoroutineContext context;

    /**
     * Initializes a continuation with the context returned by {@link #getContext()}.
     */
    public InterceptedContinuation(Continuation completion, CoroutineContext context) {
        super(completion);
        this.context = context;
    }

    public InterceptedContinuation(Continuation completion) {
        // A null completion leaves context null, and getContext then fails its not-null check.
        this(completion, completion != null ? completion.getContext() : null);
    }

    public transient Continuation intercepted;

    @Override
    public final CoroutineContext getContext() {
        CoroutineContext ctx = context;
        Intrinsics.checkNotNull(ctx);
        return ctx;
    }

    @Override
    public final void releaseIntercepted() {
        Continuation intercepted = this.intercepted;
        // There is nothing to tear down when the continuation was never intercepted or was
        // intercepted by itself, but the field is still marked released at the end.
        if (intercepted != null && intercepted != this) {
            CoroutineContext ctx = context;
            Intrinsics.checkNotNull(ctx);

            // The interceptor element is only checked for presence; it is not used further.
            CoroutineContext.Element element = ctx.get(ContinuationInterceptor.Key);
            Intrinsics.checkNotNull(element);
            DispatchedStep deferred = (DispatchedStep) intercepted;
            // wait while the state is still claimed
            AtomicReferenceFieldUpdater stateUpdater;
            // This busy-waits with no sleep or timeout, so a state stuck at CLAIMED keeps the
            // calling thread here.
            do {
                stateUpdater = DispatchedStep.STATE_UPDATER;
            } while (stateUpdater.get(deferred) == DispatchSymbols.CLAIMED);
            Object state = stateUpdater.get(deferred);
            CancellableStep cancellable;
            if (state instanceof CancellableStep) {
                cancellable = (CancellableStep) state;
            } else {
                cancellable = null;
            }
            if (cancellable != null) {
                AtomicReferenceFieldUpdater handleUpdater = CancellableStep.HANDLE_UPDATER;
                Disposable handle = (Disposable) handleUpdater.get(cancellable);
                if (handle != null) {
                    handle.dispose();
                    // Swapping in the no-op handle means any later dispose through this step does
                    // nothing.
                    handleUpdater.set(cancellable, NoOpDisposable.INSTANCE);
                }
            }
        }
        this.intercepted = ReleasedMarker.INSTANCE;
    }
}
