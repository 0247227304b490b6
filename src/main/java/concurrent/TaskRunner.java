/*
 * One shared instance through INSTANCE; the private constructor blocks any other.
 */
package concurrent;

/**
 * Copy of OkHttp TaskRunner.INSTANCE: the shared task runner a connection pool uses.
 */
public final class TaskRunner {
    public static final TaskRunner INSTANCE = new TaskRunner();

    private TaskRunner() {
    }
}
