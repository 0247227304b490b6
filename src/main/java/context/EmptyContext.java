package context;

/**
 * Library fragment (kotlin EmptyCoroutineContext): the empty context.
 */
public final class EmptyContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }
}
