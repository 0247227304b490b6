package threads;

import java.util.concurrent.ThreadFactory;

/**
 * Library fragment (OkHttp Util.threadFactory): named threads with a fixed daemon flag.
 */
public final class TaskThreadFactory implements ThreadFactory {
    public final String name;
    public final boolean daemon;

    public TaskThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(daemon);
        return thread;
    }
}
