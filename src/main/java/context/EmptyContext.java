/*
 * One shared instance through INSTANCE; the private constructor allows no other.
 */
package context;

/**
 * Copy of kotlin EmptyCoroutineContext: the empty context.
 */
public final class EmptyContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }
}
