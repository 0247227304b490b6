/*
 * Gives every thread the same name and daemon flag. Daemon threads do not keep the JVM alive.
 */
package threads;

import java.util.concurrent.ThreadFactory;

/**
 * Copy of OkHttp Util.threadFactory: named threads with a fixed daemon flag.
 */
public final class TaskThreadFactory implements ThreadFactory {
    public String name;
    public boolean daemon;

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(daemon);
        return thread;
    }
}
