package app.tasks;

/**
 * Library fragment: owner of a job queue (ActionRunner default kind).
 */
public final class TaskOwner {
    public Object queue;
}
