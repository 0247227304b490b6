/*
 * Lock view for the lock activity. It lets the base class handle the change first, then finishes
 * the activity when unlocked.
 */
package lockscreen;

import android.content.ContextWrapper;

import app.locker.ui.LockIntervalBase;
import logging.Logger;

import dev.soldavo.android.applocker.locker.LockScreenActivity;

/**
 * Lock view of LockScreenActivity (activity mode). LockIntervalBase records the relock choice;
 * this view then finishes the activity, whose onDestroy lets the unlocked app come back.
 */
public final class LockScreenViewImpl extends LockIntervalBase {

    public final LockScreenActivity activity;

    public LockScreenViewImpl(LockScreenActivity activity, ContextWrapper ctx, String pkg) {
        // Passes a fixed log prefix and false as the last flag to LockIntervalBase.
        super("LockScreenActivity: ", ctx, pkg, false);
        this.activity = activity;
    }

    /**
     * On unlock the activity is finished here; on false LockIntervalBase goes home and the
     * activity's back handling has already finished it.
     */
    @Override
    public void onLockStateChanged(boolean unlocked) {
        // The base class runs first, so its handling is complete before the activity is finished.
        super.onLockStateChanged(unlocked);
        if (unlocked) {
            // Logs the package this view was created for.
            Logger.info("LockScreenViewImpl: onLockStateChanged: finish " + packageName);
            activity.finish();
        }
    }
}
