/*
 * Holds ready tasks in a FIFO deque along with a backend. awaitNext polls the head without
 * blocking, and runTask calls runOnce on the current thread.
 */
package taskloop;

import app.webview.compat.MultiTypeAdapter;

import java.util.ArrayDeque;

/**
 * Copy of OkHttp TaskRunner: the ready tasks and the backend whose executor runs them.
 */
public final class TaskLoop {
    public static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(TaskLoop.class.getName());
    public MultiTypeAdapter backend;
    public final ArrayDeque ready = new ArrayDeque();

    /**
     * The next ready task, or null when none is left. Callers hold this loop's lock.
     */
    public QueuedTask awaitNext() {
        return (QueuedTask) ready.poll();
    }

    public static void runTask(TaskLoop loop, QueuedTask task) {
        task.runOnce();
    }
}
