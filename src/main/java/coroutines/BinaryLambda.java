/*
 * Follows the same lambda pattern as ArityLambda, but builds on InterceptedContinuation, so it
 * keeps its own context. Its arity is fixed at 2, and toString gives lambda text only while
 * completion is null.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Reflection;

/**
 * Two-parameter lambda built on {@link InterceptedContinuation}.
 */
public abstract class BinaryLambda extends InterceptedContinuation implements FunctionBase {

    public final int arity = 2;

    public BinaryLambda(Continuation completion) {
        super(completion);
    }

    @Override
    public final int getArity() {
        return arity;
    }

    @Override
    public final String toString() {
        if (completion == null) {
            return Reflection.renderLambdaToString(this);
        } else {
            return super.toString();
        }
    }
}
