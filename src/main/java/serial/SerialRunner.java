/*
 * Queues Runnables for a delegate executor. scheduleNext takes the head under the lock, records it
 * as active and hands it to the executor.
 */
package serial;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Copy of WorkManager SerialExecutor: runs the queued tasks one after another on a
 * delegate executor.
 */
public final class SerialRunner {
    public final ArrayDeque tasks = new ArrayDeque();
    public Executor executor;
    public final Object lock = new Object();
    public Runnable active;

    public void scheduleNext() {
        synchronized (lock) {
            // An empty queue leaves active null, which marks nothing as running.
            Runnable next = (Runnable) tasks.poll();
            active = next;
            if (next != null) {
                executor.execute(next);
            }
        }
    }
}
