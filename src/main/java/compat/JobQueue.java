/*
 * Holds the waiting jobs and the one running now. start moves the head of the queue into active
 * and runs it at once on the calling thread.
 */
package compat;

import jobs.QueuedJob;

import java.util.ArrayDeque;

/**
 * A FIFO of jobs that runs one job at a time (ActionRunner default kind).
 */
public final class JobQueue {
    public final ArrayDeque pending = new ArrayDeque();
    public QueuedJob active;

    /**
     * Takes the next pending job, if any, as the active one and runs it.
     */
    public void start() {
        QueuedJob next = (QueuedJob) pending.poll();
        active = next;
        // An empty queue leaves active null, which marks the queue as idle.
        if (next != null) {
            next.run();
        }
    }
}
