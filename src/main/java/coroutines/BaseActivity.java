/*
 * Abstract continuation that stores the continuation to resume when it completes. Subclasses still
 * have to supply getContext and resumeWith.
 */
package coroutines;

import kotlin.coroutines.Continuation;

/**
 * Base of the continuations here: keeps the completion it resumes and releases the intercepted
 * continuation when done.
 */
public abstract class BaseActivity implements Continuation {
    public final Continuation completion;

    public BaseActivity(Continuation completion) {
        this.completion = completion;
    }

    /**
     * Empty here, so calling it has no effect unless a subclass overrides it.
     */
    public void releaseIntercepted() {
    }

    @Override
    public String toString() {
        return "Continuation at " + getClass().getName();
    }
}
