/*
 * Names a queue and links it to its TaskLoop. TaskLogger puts the name at the front of each line.
 */
package taskloop;

/**
 * Copy of OkHttp TaskQueue: a queue served by one TaskLoop.
 */
public final class TaskQueue {
    public TaskLoop loop;
    public String name;
}
