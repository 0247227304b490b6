// Stand-in for Google datatransport's JobInfoSchedulerService (transport-runtime is not on the
// class path). Nothing schedules it here.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobInfoSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        // Does no work, unlike datatransport's service, which runs the scheduled upload.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
