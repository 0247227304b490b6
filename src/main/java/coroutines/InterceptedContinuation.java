package coroutines;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import continuation.ContextElement;
import continuation.InterceptorKeys;
import continuation.Resumable;
import continuation.TaskContext;
import dispatch.DispatchSymbols;
import dispatch.DispatchedStep;
import jobs.CancellableStep;
import jobs.Disposable;
import jobs.NoOpDisposable;
import runtime.NullChecks;

/**
 * Continuation that keeps its own context and releases the continuation
 * it was intercepted with.
 */
public abstract class InterceptedContinuation extends BaseActivity {

    /**
     * Context captured at construction. getContext() fails the null check if it was never set.
     */
    public final TaskContext context;

    /**
     * Initializes a continuation with the context returned by {@link #getContext()}.
     */
    public InterceptedContinuation(Resumable completion, TaskContext context) {
        super(completion);
        this.context = context;
    }

    public InterceptedContinuation(Resumable completion) {
        // Takes the completion's context. A null completion leaves the context null, so
        // getContext() then fails its null check.
        this(completion, completion != null ? completion.getContext() : null);
    }

    /**
     * Skipped by releaseIntercepted() when null or this. Afterwards it always holds
     * ReleasedMarker.INSTANCE.
     */
    public transient Resumable intercepted;

    @Override
    public final TaskContext getContext() {
        TaskContext ctx = context;
        NullChecks.checkNotNull(ctx);
        return ctx;
    }

    @Override
    public final void releaseIntercepted() {
        Resumable intercepted = this.intercepted;
        if (intercepted != null && intercepted != this) {
            TaskContext ctx = context;
            NullChecks.checkNotNull(ctx);

            ContextElement element = ctx.get(InterceptorKeys.KEY);
            NullChecks.checkNotNull(element);
            DispatchedStep deferred = (DispatchedStep) intercepted;
            // wait while the state is still claimed
            AtomicReferenceFieldUpdater stateUpdater;
            // Spins until the step's state is no longer CLAIMED, so the state read next is
            // settled.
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
                    // Swapping in the no-op handle keeps a later pass from disposing the same
                    // handle twice.
                    handleUpdater.set(cancellable, NoOpDisposable.INSTANCE);
                }
            }
        }
        // Set on every path, including when nothing was intercepted.
        this.intercepted = ReleasedMarker.INSTANCE;
    }
}
