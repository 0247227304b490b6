package coroutines;

import continuation.Resumable;
import runtime.HasArity;
import runtime.LambdaRenderer;

/**
 * Two-parameter lambda built on {@link InterceptedContinuation}.
 */
public abstract class BinaryLambda extends InterceptedContinuation implements HasArity {

    /**
     * Always two. The constructor takes only a completion.
     */
    public final int arity = 2;

    public BinaryLambda(Resumable completion) {
        super(completion);
    }

    @Override
    public final int getArity() {
        return arity;
    }

    @Override
    public final String toString() {
        // With no completion, LambdaRenderer renders the lambda itself. Otherwise the
        // continuation's own text is used.
        if (completion == null) {
            String rl = LambdaRenderer.render(this);
            return rl;
        } else {
            return super.toString();
        }
    }
}
