package taskloop;

/**
 * Library fragment (OkHttp TaskQueue): a queue served by one TaskLoop.
 */
public final class TaskQueue {
    public final TaskLoop loop;
    public final String name;

    public TaskQueue(TaskLoop loop, String name) {
        this.loop = loop;
        this.name = name;
    }
}
