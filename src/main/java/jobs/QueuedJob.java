package jobs;

import compat.JobQueue;

/**
 * Library fragment: a job queued on a JobQueue.
 */
public abstract class QueuedJob implements Runnable {
    public JobQueue queue;
}
