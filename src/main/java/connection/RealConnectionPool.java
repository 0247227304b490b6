/*
 * Keeps pooled connections in a lock-free concurrent queue that several threads may use, together
 * with the task runner given at construction.
 */
package connection;

import concurrent.TaskRunner;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Copy of OkHttp RealConnectionPool: the pooled connections and the runner that
 * cleans them up.
 */
public final class RealConnectionPool {
    public final TaskRunner taskRunner;
    public final ConcurrentLinkedQueue connections = new ConcurrentLinkedQueue();

    public RealConnectionPool(TaskRunner taskRunner) {
        this.taskRunner = taskRunner;
    }
}
