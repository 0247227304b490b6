/*
 * Holds an untyped queue reference that the code using this owner sets and reads.
 */
package app.tasks;

/**
 * Owner of a job queue (ActionRunner default kind).
 */
public final class TaskOwner {
    public Object queue;
}
