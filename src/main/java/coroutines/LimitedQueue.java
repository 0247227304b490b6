/*
 * A thread-safe queue of tasks, together with the dispatcher they are sent to.
 */
package coroutines;

import dispatch.TaskDispatcher;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Copy of kotlinx LimitedDispatcher: its task queue and the dispatcher it runs on.
 */
public final class LimitedQueue {
    public final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
    public TaskDispatcher dispatcher;

    /**
     * Returns null when the queue is empty, and hands out each task only once, even across
     * threads.
     */
    public Runnable nextTask() {
        return (Runnable) queue.poll();
    }
}
