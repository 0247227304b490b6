/*
 * Base class for named tasks, where a subclass puts one run of its work in runOnce.
 */
package taskloop;

/**
 * Copy of OkHttp Task: a named task on a TaskQueue.
 */
public abstract class QueuedTask {
    public String name;
    public TaskQueue queue;

    public abstract void runOnce();
}
