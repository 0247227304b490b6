/*
 * Wraps JobScheduler.getPendingJob, returning the pending job with id 1, or null when none is
 * scheduled.
 */
package app.compat;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

/**
 * JobScheduler look-up of the billing consume job (id 1), API 24 and up.
 */
public final class JobSchedulerCompat {
    public static JobInfo getPendingJob(JobScheduler scheduler) {
        return scheduler.getPendingJob(1);
    }
}
