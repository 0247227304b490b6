/*
 * Holds a TaskOwner reference, which is null until assigned.
 */
package holders;

import app.tasks.TaskOwner;

/**
 * Holds the owner whose queue ActionRunner's default kind feeds.
 */
public final class TaskHolder {
    public TaskOwner owner;
}
