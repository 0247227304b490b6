/*
 * ConstraintTracker whose state changes arrive as system broadcasts. startTracking registers a
 * single receiver against the filter that a subclass supplies, and stopTracking unregisters that
 * same instance. Every non-null intent the receiver gets is passed to the subclass's handleIntent.
 */
package app.tracking;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.work.Logger;

public abstract class BroadcastConstraintTracker extends ConstraintTracker {
    public static final String TAG2 = Logger.tagWithPrefix("BrdcstRcvrCnstrntTrckr");
    /**
     * Type 0 makes ScreenEventReceiver forward intents to this tracker. The receiver is created
     * once per tracker, so stopTracking unregisters the same object that startTracking registered.
     */
    public final ScreenEventReceiver receiver = new ScreenEventReceiver(this, 0);

    public BroadcastConstraintTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
    }

    public abstract IntentFilter createIntentFilter();

    public abstract void handleIntent(Intent intent);

    @Override
    public final void startTracking() {
        Logger.get().debug(TAG2, getClass().getSimpleName() + ": registering receiver", new Throwable[0]);
        this.appContext.registerReceiver(this.receiver, createIntentFilter());
    }

    @Override
    public final void stopTracking() {
        Logger.get().debug(TAG2, getClass().getSimpleName() + ": unregistering receiver", new Throwable[0]);
        this.appContext.unregisterReceiver(this.receiver);
    }
}
