/*
 * Connects a platform OutcomeReceiver to a CancellableStep, so the step is resumed with either the
 * value or a wrapped failure.
 */
package callbacks;

import android.os.OutcomeReceiver;

import jobs.CancellableStep;
import kotlin.ResultKt;

/**
 * Resumes the continuation with the outcome: the result, or the error as a failure.
 */
public final class ContinuationCallback implements OutcomeReceiver {
    public final CancellableStep continuation;

    public ContinuationCallback(CancellableStep continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onResult(Object result) {
        this.continuation.resumeWith(result);
    }

    @Override
    public final void onError(Throwable error) {
        // createFailure wraps the error, so the resumed coroutine sees it thrown. A second outcome
        // is dropped by CancellableStep.
        this.continuation.resumeWith(ResultKt.createFailure(error));
    }
}
