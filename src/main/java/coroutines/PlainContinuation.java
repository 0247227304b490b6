/*
 * Base for continuations whose context has no elements, so no dispatcher or job applies to them;
 * subclasses still supply resumeWith.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Continuation that runs in the empty context.
 */
public abstract class PlainContinuation extends BaseActivity {
    public PlainContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
