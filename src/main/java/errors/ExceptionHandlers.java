/*
 * Passes a throwable to the uncaught exception handler of the current thread.
 */
package errors;

import context.EmptyContext;

/**
 * Copy of kotlinx handleCoroutineException: hands an uncaught failure to the thread's
 * handler.
 */
public final class ExceptionHandlers {

    public static void handle(EmptyContext context, Throwable throwable) {
        Thread current = Thread.currentThread();
        // With no handler set on the thread, getUncaughtExceptionHandler returns the thread group,
        // so the call always reaches a handler.
        current.getUncaughtExceptionHandler().uncaughtException(current, throwable);
    }
}
