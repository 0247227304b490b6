/*
 * Passes blocks to its executor for running.
 */
package dispatch;

import coroutines.LimitedQueue;

import java.util.concurrent.Executor;

/**
 * Copy of kotlinx CoroutineDispatcher: runs a block on its executor.
 */
public final class TaskDispatcher {
    public Executor executor;

    /**
     * The executor decides which thread runs the block, and executor must be set before the first
     * call.
     */
    public void dispatch(LimitedQueue queue, Runnable block) {
        executor.execute(block);
    }
}
