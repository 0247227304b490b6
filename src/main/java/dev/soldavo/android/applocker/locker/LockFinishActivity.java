/*
 * A short-lived activity that ends the lock flow. launch starts it in a fresh task and passes the
 * stop flag, delay and restart request as extras. If a restart is asked for while the app is in
 * the foreground, onCreate removes its task and launches itself once more without the restart
 * request. Otherwise it posts a FinishRunnable after the delay.
 */
package dev.soldavo.android.applocker.locker;

import lockscreen.FinishRunnable;

import logging.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import dev.soldavo.android.applocker.common.XApplication;

import androidx.appcompat.app.AppCompatActivity;

public class LockFinishActivity extends AppCompatActivity {

    public static final int NO_FLAGS = 0;

    public static void  launch(final Context context, final long delay, final boolean stopLock, final boolean launchNew) {
        final Intent intent = new Intent(context, LockFinishActivity.class);
        // NEW_TASK lets a non-activity context start it, CLEAR_TASK drops any earlier instance,
        // and TASK_ON_HOME puts the home screen behind the task.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_TASK_ON_HOME;
        intent.addFlags(flags);
        intent.putExtra("stop_lock_service", stopLock);
        intent.putExtra("stop_finish_delay", delay);
        intent.putExtra("need_restart", launchNew);
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        final boolean stopLockService = getIntent().getBooleanExtra("stop_lock_service", false);
        final long delay = getIntent().getLongExtra("stop_finish_delay", 0);
        final boolean needRestart = getIntent().getBooleanExtra("need_restart", false);
        final boolean isForeground = ! XApplication.isInBackground(getApplication());

        Logger.debug("LockFinishActivity: onCreate: " + stopLockService + ", " + delay + ", " + needRestart + ", " + isForeground);

        if (needRestart && isForeground) {
            finishAndRemoveTask();
            // Passing false for launchNew sends the second instance to the delayed-finish branch,
            // so it relaunches at most once.
            launch(this, delay, stopLockService, false);
        } else {
            // A missing delay extra reads as 0, so the runnable is posted to run at once through
            // this thread's looper.
            new Handler().postDelayed(new FinishRunnable(this, stopLockService), delay);
        }

        super.onCreate(savedInstanceState);
    }

}
