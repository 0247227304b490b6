/*
 * Runnable that pauses the lock service when asked to, then finishes the activity it holds.
 */
package lockscreen;

import logging.Logger;

import dev.soldavo.android.applocker.locker.LockFinishActivity;
import dev.soldavo.android.applocker.locker.LockScreenService;

/**
 * Posted by LockFinishActivity: stops the overlay lock when asked to, then finishes, which leaves
 * the user on the home screen.
 */
public final class FinishRunnable implements Runnable {

    public final LockFinishActivity activity;
    public final boolean stopLockService;

    public FinishRunnable(LockFinishActivity activity, boolean stopLockService) {
        this.activity = activity;
        this.stopLockService = stopLockService;
    }

    @Override
    public void run() {
        Logger.debug("FinishRunnable: run: stopLockService=" + stopLockService);
        if (stopLockService) {
            // Only a running service is asked to stop; it is never started for this.
            LockScreenService.pauseIfRunning(activity, false);
        }
        // Finishes in both cases, after the service call, so the stop request is sent before the
        // activity goes away.
        activity.finish();
    }
}
