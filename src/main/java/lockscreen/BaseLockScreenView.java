/*
 * Lock view whose unlock sets RESULT_OK with an empty intent on its activity and then finishes it,
 * so the calling activity receives the result.
 */
package lockscreen;

import dev.soldavo.android.applocker.R;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;

import app.locker.ui.LockScreenBaseView;
import logging.Logger;

import dev.soldavo.android.applocker.locker.LockScreenBaseActivity;

/**
 * Lock view of LockScreenBaseActivity, the password gate of this app's own screens. An unlock
 * returns RESULT_OK to LockGuardActivity (request 101).
 */
public final class BaseLockScreenView extends LockScreenBaseView {

    public final LockScreenBaseActivity activity;

    public BaseLockScreenView(LockScreenBaseActivity activity, String logTag, ContextWrapper ctx, String pkg) {
        // Same lock view theme as LockIntervalBase.
        super(logTag, ctx, pkg, R.style.LockViewTheme);
        this.activity = activity;
    }

    /**
     * false needs nothing here: onBackPressed has already set RESULT_CANCELED and finished.
     */
    @Override
    public void onLockStateChanged(boolean unlocked) {
        // Every change is logged, the locked case as well, before anything else happens.
        Logger.info("BaseLockScreenView: onLockStateChanged: unlocked=" + unlocked);
        if (unlocked) {
            // setResult has to come before finish, or the result does not reach the caller.
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        }
    }
}
