/*
 * Keeps the latest value of a tracked condition and the listeners that want it, both guarded by
 * one lock. Subclasses supply getState and start or stop the underlying tracking. setState stores
 * a changed value and posts a snapshot of the listeners to the main thread, and removeListener
 * stops tracking once the last listener leaves.
 */
package app.tracking;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import android.content.Context;

import androidx.work.Logger;

import app.tasks.TaskRunner;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public abstract class ConstraintTracker {
    public static final String TAG = Logger.tagWithPrefix("ConstraintTracker");
    public final Context appContext;
    /**
     * Last value passed to setState; it stays null until the first change is stored, and setState
     * reads and writes it under lock.
     */
    public Object cachedState;
    public final Object lock = new Object();
    public final LinkedHashSet listeners;
    public final TaskExecutor taskExecutor;

    public ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;
        this.taskExecutor = taskExecutor;
        this.listeners = new LinkedHashSet();
    }

    public abstract Object getState();

    public final void removeListener(ConstraintListener listener) {
        synchronized (this.lock) {
            // Tracking stops only if the listener was actually present and was the last one;
            // removing an unknown listener does nothing.
            if (this.listeners.remove(listener) && this.listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    public final void setState(Object newState) {
        synchronized (this.lock) {
            Object oldState = this.cachedState;
            // A state that is the same reference or equal is ignored. For example, null then A
            // stores A and notifies; a second equal A does nothing; A then null notifies again.
            if (oldState != newState && (oldState == null || !oldState.equals(newState))) {
                this.cachedState = newState;
                // Listeners are copied under the lock, so the main-thread task sees the set as it
                // was at this change, even if the set is modified before the task runs.
                ArrayList listenersCopy = new ArrayList(this.listeners);
                this.taskExecutor.getMainThreadExecutor().execute(new TaskRunner(this, listenersCopy, 2, false));
            }
        }
    }

    public abstract void startTracking();

    public abstract void stopTracking();
}
