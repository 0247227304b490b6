/*
 * When run, clears its queue's active slot and starts the next waiting job, so queued jobs run one
 * after another.
 */
package jobs;

import app.tasks.TaskOwner;

/**
 * The job an owner enqueues; it releases its queue for the next job when run.
 */
public final class OwnerJob extends QueuedJob {
    public final TaskOwner owner;

    public OwnerJob(TaskOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // queue must be set before run, or this throws NullPointerException.
        queue.active = null;
        if (!queue.pending.isEmpty()) {
            queue.start();
        }
    }
}
