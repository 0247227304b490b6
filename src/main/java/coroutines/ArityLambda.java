package coroutines;

import continuation.Resumable;
import runtime.HasArity;
import runtime.LambdaRenderer;

/**
 * Lambda continuation with a fixed number of parameters.
 */
public abstract class ArityLambda extends PlainContinuation implements HasArity {

    public final int arity;

    public ArityLambda(int arity, Resumable completion) {
        super(completion);
        this.arity = arity;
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
