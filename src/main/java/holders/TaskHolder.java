package holders;

import app.tasks.TaskOwner;

/**
 * Library fragment: holds the owner whose queue ActionRunner's default kind feeds.
 */
public final class TaskHolder {
    public TaskOwner owner;
}
