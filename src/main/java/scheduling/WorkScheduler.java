/*
 * Holds a log tag built by WorkManager's tagWithPrefix and a delegate that receives each
 * WorkRecord to schedule.
 */
package scheduling;

import model.WorkRecord;

/**
 * Copy of WorkManager GreedyScheduler path: logs and hands work to its delegate.
 */
public final class WorkScheduler {
    public static final String TAG = androidx.work.Logger.tagWithPrefix("WorkScheduler");
    public Delegate delegate;

    public interface Delegate {
        void schedule(WorkRecord workSpec);
    }
}
