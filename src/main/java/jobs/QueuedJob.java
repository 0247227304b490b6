/*
 * Runnable base whose queue field points to the JobQueue that runs it.
 */
package jobs;

import compat.JobQueue;

/**
 * A job queued on a JobQueue.
 */
public abstract class QueuedJob implements Runnable {
    public JobQueue queue;
}
