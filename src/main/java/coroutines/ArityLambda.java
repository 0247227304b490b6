/*
 * Continuation base for lambdas that reports a fixed parameter count through
 * FunctionBase.getArity. It renders itself as lambda text while completion is null, and as the
 * superclass's continuation text otherwise.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Reflection;

/**
 * Lambda continuation with a fixed number of parameters.
 */
public abstract class ArityLambda extends PlainContinuation implements FunctionBase {

    public final int arity;

    public ArityLambda(int arity, Continuation completion) {
        super(completion);
        this.arity = arity;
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
