/*
 * Runs one posted job on one stored target, and the integer kind picks the job, so a single
 * Runnable type can be posted to handlers, views and executors for many unrelated screens. Most
 * kinds cast the target to the type that kind expects and make one or two calls on it, so a target
 * of the wrong type fails with a ClassCastException at run time. Kind 4 runs one auto-scroll frame
 * and posts itself again on the view for the next frame. Kind 5 drains a task loop, and kind 20
 * reads invalidated table ids from the database and notifies observers. Every kind with no case of
 * its own, such as 3, 19, 22 or 23, falls to the default, which queues an owner job.
 */
package app.tasks;

import dev.soldavo.android.applocker.R;
import compat.JobQueue;
import app.loading.LoadingController;
import compat.ViewRegistry;

import app.ui.AppListAdapter;
import app.ui.DispatchRunnable;
import app.ui.PreferenceObserver;
import app.ads.AdListenerImpl;
import app.locker.ui.LockScreenBaseView;
import app.locker.ui.LockIntervalBase;
import app.settings.listeners.LockSettingsClickListener;
import app.locker.base.LockGuardActivity;
import app.webview.compat.MultiTypeAdapter;
import taskloop.TaskLogger;

import billing.BillingConnection;
import com.android.billingclient.api.BillingResult;
import billing.BillingResults;
import billing.SetupCallback;
import billing.SqlQuery;

import biometric.FingerprintDialog;
import diagnostics.LogHelper;
import drawable.StateDrawable;
import holders.TaskHolder;
import host.HostActivity;
import invalidation.ObserverEntry;
import invalidation.TableTracker;
import invalidation.TrackedDatabase;
import jobs.OwnerJob;
import jobs.QueuedJob;
import safemap.MapIterator;
import safemap.ObserverMap;
import scroll.AutoScroller;
import scroll.ScrollState;
import scrollbar.FastScrollbar;
import sqlite.SqlDatabase;
import taskloop.QueuedTask;
import taskloop.TaskLoop;
import taskloop.TaskQueue;
import web.WebViewHolder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.setting.LockSettingsActivity;
import dev.soldavo.android.applocker.setting.SettingsActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;

import widget.HoverListView;

/**
 * Runs one of several small jobs on a single target; {@code kind} picks the job.
 */
public final class ActionRunner implements Runnable {
    /**
     * The object the chosen job acts on. Its runtime type must match the cast in the case for
     * kind.
     */
    public final Object target;
    /**
     * Selects the branch in run(). The value is fixed at construction.
     */
    public final int kind;

    public ActionRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Object obj = ((RefreshListener) this.target).typefaceTarget;
                return;
            case 1:
                ((MainActivity) this.target).refreshLayout.setRefreshing(false);
                return;
            case 2:
                // The list swap, the notify and the scrollbar change all happen under the
                // adapter's lock, so other code that locks it never sees the new items before the
                // adapter is notified. The DispatchRunnable's payload becomes the adapter's items.
                synchronized (((AppListAdapter) ((DispatchRunnable) this.target).target).lock) {
                    DispatchRunnable runnable = (DispatchRunnable) this.target;
                    AppListAdapter adapter = (AppListAdapter) runnable.target;
                    adapter.items = (ArrayList) runnable.payload;
                    adapter.notifyDataSetChanged();
                    ((AppListAdapter) ((DispatchRunnable) this.target).target).activity.appListView.setVerticalScrollBarEnabled(true);
                }
                return;
            case 4:
                // Each call handles one animation frame and does nothing unless running is set.
                // Every frame that keeps running posts this same runner again on the source view.
                AutoScroller scroller = (AutoScroller) this.target;
                if (scroller.running) {
                    boolean needsStart = scroller.needsReset;
                    ScrollState state = scroller.state;
                    // On the first frame after a reset, the timing restarts at now, and stopTime
                    // is cleared to -1 so the ramp-down test below cannot pass yet.
                    if (needsStart) {
                        scroller.needsReset = false;
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        state.startTime = now;
                        state.stopTime = -1L;
                        state.lastTime = now;
                        state.stopValue = 0.5f;
                    }
                    // The scroll ends only when a stop was recorded (stopTime > 0) and the
                    // ramp-down time has also passed. For example, stopTime 1000 and
                    // rampDownDuration 500 end the scroll after time 1500.
                    boolean hasRemaining = state.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > state.stopTime + ((long) state.rampDownDuration);
                    // Stopping only clears running. With no repost, the frame chain ends here.
                    if (hasRemaining || !scroller.shouldAnimate()) {
                        scroller.running = false;
                    } else {
                        boolean needsCancel = scroller.needsCancel;
                        View source = scroller.target;
                        // A synthetic ACTION_CANCEL is sent once, so the view ends its current
                        // touch sequence before the list starts scrolling. The event is recycled
                        // right after use.
                        if (needsCancel) {
                            scroller.needsCancel = false;
                            long startTime = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(startTime, startTime, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            source.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        // If lastTime is 0, the start timing was never set, and the delta below
                        // would be measured from time zero.
                        if (state.lastTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentTime = AnimationUtils.currentAnimationTimeMillis();
                        float normalizedTime = state.valueAt(currentTime);
                        // easedTime = 4t − 4t², which is 0 at t = 0 and t = 1 and peaks at 1 when
                        // t = 0.5. For example, t = 0.25 gives 1 − 0.25 = 0.75.
                        float easedTime = (normalizedTime * 4.0f) + ((-4.0f * normalizedTime) * normalizedTime);
                        long deltaTime = currentTime - state.lastTime;
                        state.lastTime = currentTime;
                        float frameTime = deltaTime * easedTime;
                        // The offset is elapsed ms × eased factor × targetVelocity, truncated
                        // toward zero. For example, 16 ms × 0.75 × 2.0 gives 24.
                        int offset = (int) (frameTime * state.targetVelocity);
                        scroller.list.scrollListBy(offset);
                        WeakHashMap weakMap = ViewRegistry.registry;
                        // Posting this runner again for the next animation frame keeps case 4
                        // looping while running stays true.
                        source.postOnAnimation(this);
                    }
                }
                return;
            case 5:
                drainQueue();
                return;
            case 6:
                ScrollView scrollView = (ScrollView) this.target;
                // 130 is View.FOCUS_DOWN, so the scroll view jumps to its bottom.
                scrollView.fullScroll(130);
                return;
            case 7:
                ((LoadingController) this.target).dismiss();
                return;
            // TaskRunner kind 7 posts this kind with a delay to hide its toast-style popup. Any
            // exception from dismiss is ignored.
            case 8:
                try {
                    ((PopupWindow) this.target).dismiss();
                    return;
                } catch (Exception e) {
                    return;
                }
            case 9:
                // On a setup timeout, the connection state becomes 0, the failure is logged with
                // codes 24 and 6, and the same TIMEOUT result is passed to the setup callback.
                SetupCallback listener = (SetupCallback) this.target;
                BillingConnection billing = listener.client;
                billing.setState(0);
                BillingResult iabResult = BillingResults.TIMEOUT;
                billing.logFailure(24, 6, iabResult);
                listener.finish(iabResult);
                return;
            case 10:
                AdListenerImpl adListener = (AdListenerImpl) this.target;
                LockScreenBaseView view = (LockScreenBaseView) adListener.lockView;
                // INVISIBLE hides both views but keeps their space in the layout.
                view.appIconView.setVisibility(View.INVISIBLE);
                view.appNameView.setVisibility(View.INVISIBLE);
                return;
            case 11:
                LockIntervalBase intervalBase = (LockIntervalBase) this.target;
                // Focus is cleared first. setFocusableInTouchMode(true) then makes the field
                // focusable again, so a later tap can still focus it.
                intervalBase.intervalInput.clearFocus();
                intervalBase.intervalInput.setFocusable(false);
                intervalBase.intervalInput.setFocusableInTouchMode(true);
                return;
            case 12:
                LockSettingsClickListener back = (LockSettingsClickListener) this.target;
                LockSettingsActivity activity = back.activity;
                // Result code -1 (RESULT_OK) is set only when firstSetting is false. The activity
                // finishes in both cases.
                if (!activity.firstSetting) {
                    Intent result = new Intent();
                    activity.setResult(-1, result);
                }
                back.activity.finish();
                return;
            case 13:
                LockSettingsActivity moveUp = (LockSettingsActivity) this.target;
                try {
                    // The button is tagged "auto" and then clicked in code. Any exception from
                    // either step is ignored.
                    moveUp.typeButton.setTag("auto");
                    moveUp.typeButton.performClick();
                    return;
                } catch (Exception e) {
                    return;
                }
            case 14:
                PreferenceObserver observer = (PreferenceObserver) this.target;
                // The owner must be a SettingsActivity, or this cast throws.
                LockGuardActivity host = (SettingsActivity) observer.owner;
                host.openSettings(false);
                return;
            case 15:
                // Only Exceptions are caught and logged as a warning, so the executing thread
                // keeps going. Errors still propagate.
                try {
                    ((Runnable) this.target).run();
                    return;
                } catch (Exception e) {
                    LogHelper.warn("Executor", "Background execution failure.", e);
                    return;
                }
            case 16:
                HostActivity dialogFragment = (HostActivity) this.target;
                try {
                    HostActivity.performBack(dialogFragment);
                    return;
                } catch (IllegalStateException e) {
                    // Only the state-loss IllegalStateException raised after onSaveInstanceState
                    // is ignored. Any other IllegalStateException is rethrown.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                    return;
                }
            case 17:
                StateDrawable drawer = (StateDrawable) this.target;
                drawer.applyState(true);
                drawer.invalidateSelf();
                return;
            case 18:
                FastScrollbar switchAnimator = (FastScrollbar) this.target;
                // State 1 cancels the running animator first, state 2 uses it as is, and any other
                // state leaves it alone. Both handled states then switch to 3 and fade from the
                // current value to 0 over 500 ms.
                int direction = switchAnimator.animationState;
                ValueAnimator animator = switchAnimator.animator;
                if (direction != 1) {
                    if (direction != 2) {
                        return;
                    }
                } else {
                    animator.cancel();
                }
                switchAnimator.animationState = 3;
                // The animated value must be a Float, so the animator must already hold float
                // values.
                Object currentValue = animator.getAnimatedValue();
                float currentAlpha = ((Float) currentValue).floatValue();
                float targetAlpha = 0.0f;
                animator.setFloatValues(currentAlpha, targetAlpha);
                int duration = 500;
                animator.setDuration(duration);
                animator.start();
                return;
            case 20:
                checkInvalidation();
                return;
            case 21:
                HoverListView dropdown = (HoverListView) this.target;
                // hoverRunnable is cleared first, so drawableStateChanged() runs with no pending
                // hover runnable set.
                dropdown.hoverRunnable = null;
                dropdown.drawableStateChanged();
                return;
            case 24:
                FingerprintDialog fingerFragment = (FingerprintDialog) this.target;
                // Without a context the prompt string cannot be loaded, so the reset is skipped
                // and a warning is logged. Otherwise the model state becomes 1 and its message
                // becomes the touch-sensor prompt.
                Context parentContext = fingerFragment.getContext();
                if (parentContext == null) {
                    Log.w("FingerprintFragment", "Not resetting the dialog. Context is null.");
                    return;
                }
                fingerFragment.model.setState(1);
                String text = parentContext.getString(R.string.fingerprint_dialog_touch_sensor);
                fingerFragment.model.setMessage(text);
                return;
            // The WebViewHolder constructor below builds this kind.
            case 25:
                ((WebView) this.target).destroy();
                return;
            default:
                // A new OwnerJob for the holder's owner is linked to the owner's JobQueue and
                // appended to its pending deque. start() is called only when no job is active, so
                // a queue that is already running keeps its active job and the new job stays
                // pending.
                TaskHolder searchAdapter = (TaskHolder) this.target;
                TaskOwner owner = searchAdapter.owner;
                // A null owner fails here with a NullPointerException, before any job is created.
                Objects.requireNonNull(owner);
                QueuedJob job = new OwnerJob(owner);
                JobQueue manager = (JobQueue) owner.queue;
                job.queue = manager;
                ArrayDeque queue = (ArrayDeque) manager.pending;
                queue.add(job);
                if (((QueuedJob) manager.active) == null) {
                    manager.start();
                }
                return;
        }
    }
    /**
     * Takes tasks from the TaskLoop target one at a time until awaitNext returns null. awaitNext
     * is called while holding the loop's monitor, but each task runs outside that monitor, so
     * other threads can use the loop meanwhile.
     */
    private void drainQueue() {
        while (true) {
            TaskLoop sequentialQueue = (TaskLoop) this.target;
            QueuedTask task;
            synchronized (sequentialQueue) {
                TaskLoop inner = (TaskLoop) this.target;
                task = inner.awaitNext();
            }
            if (task == null) {
                return;
            }
            TaskLoop execQueue = (TaskLoop) this.target;
            TaskQueue queue = task.queue;
            Objects.requireNonNull(queue);
            java.util.logging.Logger logger = TaskLoop.LOGGER;
            // Timing and the start, finish and failure logs happen only when FINE is loggable.
            // Otherwise startNanos stays -1 and is never read.
            boolean fine = logger.isLoggable(Level.FINE);
            long startNanos = -1L;
            if (fine) {
                startNanos = System.nanoTime();
                TaskLogger.logTask(task, queue, "starting");
            }
            try {
                TaskLoop.runTask(execQueue, task);
            } catch (Throwable t) {
                try {
                    // Keep the loop alive on another thread before propagating the failure.
                    ((ThreadPoolExecutor) execQueue.backend.target).execute(this);
                    throw t;
                } finally {
                    if (fine) {
                        long elapsed = System.nanoTime() - startNanos;
                        String duration = TaskLogger.formatDuration(elapsed);
                        TaskLogger.logTask(task, queue, "failed a run in " + duration);
                    }
                }
            }
            // The finish log is reached only when the task returned normally. The loop then asks
            // for the next task.
            if (fine) {
                long elapsed = System.nanoTime() - startNanos;
                String duration = TaskLogger.formatDuration(elapsed);
                TaskLogger.logTask(task, queue, "finished run in " + duration);
            }
        }
    }

    /**
     * The database close lock's read side is held while the tables are checked, so anyone holding
     * the write side cannot run at the same time. Observers are notified afterwards, outside that
     * lock.
     */
    private void checkInvalidation() {
        Set<Integer> tableIds = null;
        Lock closeLock = ((TableTracker) this.target).database.closeLock.readLock();
        try {
            try {
                closeLock.lock();
                boolean opened = ((TableTracker) this.target).ensureInitialized();
                // compareAndSet(true, false) lets only one caller consume a pending refresh. If
                // the flag is already false, nothing is queried.
                if (opened && ((TableTracker) this.target).pendingRefresh.compareAndSet(true, false)) {
                    SqlDatabase database = ((TableTracker) this.target).database.openHelper.writable();
                    Object sqliteDb = database.db;
                    SQLiteDatabase sqlDb = (SQLiteDatabase) sqliteDb;
                    boolean inTransaction = sqlDb.inTransaction();
                    // Inside an open transaction, nothing is read. pendingRefresh is already false
                    // by then, tableIds stays null, and no observer is notified.
                    if (!inTransaction) {
                        TrackedDatabase tracker = ((TableTracker) this.target).database;
                        boolean multiInstance = tracker.multiInstance;
                        // With multiInstance, the read and its cleanup run in a transaction that
                        // is marked successful only if collectInvalidatedTables returns normally.
                        // end() runs in every case.
                        if (multiInstance) {
                            SqlDatabase otherDb = tracker.openHelper.writable();
                            otherDb.begin();
                            try {
                                tableIds = collectInvalidatedTables();
                                otherDb.markSuccessful();
                            } finally {
                                otherDb.end();
                            }
                        } else {
                            tableIds = collectInvalidatedTables();
                        }
                    }
                }
            } catch (IllegalStateException | SQLiteException getWritableDb) {
                // An IllegalStateException or SQLiteException from opening or reading is logged
                // and swallowed, which leaves tableIds null.
                Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", getWritableDb);
            }
        } finally {
            closeLock.unlock();
        }
        // Observers are called only with a non-empty id set.
        if (!(tableIds == null || tableIds.isEmpty())) {
            ObserverMap observers = ((TableTracker) this.target).observers;
            // The loop holds the observer map's monitor, so code that also synchronizes on the map
            // cannot change it during iteration.
            synchronized (observers) {
                MapIterator entryIter = (MapIterator) ((TableTracker) this.target).observers.iterator();
                while (true) {
                    boolean hasNext = entryIter.hasNext();
                    if (!hasNext) {
                        break;
                    }
                    Object entryObj = entryIter.next();
                    Map.Entry entry = (Map.Entry) entryObj;
                    Object valueObj = entry.getValue();
                    ObserverEntry observer = (ObserverEntry) valueObj;
                    observer.notifyByTableInvalidStatus(tableIds);
                }
            }
        }
    }

    /**
     * Adds column 0 of each log row flagged invalidated = 1 to a set as an Integer, so duplicate
     * ids collapse. The cursor is closed even if reading throws.
     */
    public HashSet collectInvalidatedTables() {
        Cursor cursor;
        HashSet invalidated = new HashSet();
        String query = "SELECT * FROM room_table_modification_log WHERE invalidated = 1;";
        SqlQuery sql = new SqlQuery(query);
        TrackedDatabase db = ((TableTracker) this.target).database;
        cursor = db.query(sql);
        try {
            while (true) {
                boolean hasRow = cursor.moveToNext();
                if (!hasRow) {
                    break;
                }
                int column = 0;
                int tableId = cursor.getInt(column);
                Object tableObj = Integer.valueOf(tableId);
                invalidated.add(tableObj);
            }
        } finally {
            cursor.close();
        }
        // This flag is true when the set is empty. The tracker's cleanup runs only when at least
        // one id was found.
        boolean hasInvalidated = invalidated.isEmpty();
        if (!hasInvalidated) {
            TableTracker target = (TableTracker) this.target;
            target.cleanup.execute();
        }
        return invalidated;
    }

    /**
     * Builds a kind 25 runner whose target is the holder's WebView, read at construction time.
     */
    public ActionRunner(WebViewHolder holder) {
        this.kind = 25;
        this.target = holder.webView;
    }

    /**
     * Builds a kind 0 runner for the listener. The int argument is not stored.
     */
    public ActionRunner(RefreshListener listener, int ignored) {
        this.kind = 0;
        this.target = listener;
    }
}
