/*
 * Runs one posted job on two stored objects, first and second, and the integer kind picks the job.
 * Each case casts the two objects to the types it needs. The cases cover typeface and value
 * callbacks, constraint listeners, serial execution, the soft keyboard, toasts, billing timeout
 * callbacks, a purchase wait loop, prompt events and activity recreation. Kinds with no case, such
 * as 4, 5 or 20 and up, fall to the work-scheduling default. Kind 19 reuses the same runner to
 * drain a LimitedQueue, swapping each polled task into first. Any Throwable from a case leaves
 * run() unwrapped through rethrowUnchecked.
 */
package app.tasks;

import compat.WindowInsetsHelper;

import toast.ToastMaker;

import com.android.billingclient.api.AcknowledgePurchaseParams;

import billing.BillingConnection;
import com.android.billingclient.api.BillingResult;
import billing.BillingResults;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;


import com.google.android.gms.internal.play_billing.zzco;
import com.google.android.gms.internal.play_billing.zze;

import app.settings.listeners.SettingsActivityRunnable;
import app.billing.BillingManager;
import app.ui.ConsentGatherCallback;
import app.tracking.ConstraintTracker;
import logging.Logger;
import app.text.LogBuilder;

import androidx.work.impl.constraints.ConstraintListener;
import context.EmptyContext;
import coroutines.LimitedQueue;
import dispatch.TaskDispatcher;
import errors.ExceptionHandlers;
import model.WorkRecord;
import recreate.RecreationCallbacks;
import recreate.Recreator;
import scheduling.WorkScheduler;
import serial.SerialRunner;

import dev.soldavo.android.applocker.R;
import dev.soldavo.android.applocker.setting.SettingsActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import widget.TypefaceTarget;

import biometric.LiveValue;
import biometric.PromptEvent;
import biometric.PromptHost;
import biometric.PromptState;

/**
 * Runs one of several small jobs on two objects; {@code kind} picks the job.
 */
public final class TaskRunner implements Runnable {
    /**
     * Not final, because kind 19 replaces it with each task it polls.
     */
    public Object first;
    public final Object second;
    public final int kind;

    public TaskRunner(int taskType, Object first, Object second) {
        this.kind = taskType;
        this.first = first;
        this.second = second;
    }

    /**
     * Stores stateHolder as second and actionRunner as first, the reverse of the argument order.
     * isInner is not stored.
     */
    public TaskRunner(Object stateHolder, Object actionRunner, int taskType, boolean isInner) {
        this.kind = taskType;
        this.second = stateHolder;
        this.first = actionRunner;
    }

    /**
     * Builds a kind 10 runner that pairs the connection with the acknowledge listener. The params
     * argument is not stored.
     */
    public TaskRunner(BillingConnection config, AcknowledgePurchaseResponseListener result, AcknowledgePurchaseParams ignoredParams) {
        this.kind = 10;
        this.first = config;
        this.second = result;
    }

    @Override
    public final void run() {
        try {
            // Only kind 19 uses this, to count polled tasks.
            int retryCount = 0;
            switch (this.kind) {
                case 0:
                    RefreshListener tf = (RefreshListener) this.first;
                    TypefaceTarget listener = (TypefaceTarget) tf.typefaceTarget;
                    // If typefaceTarget is null, the Typeface in second is dropped.
                    if (listener != null) {
                        listener.setTypeface((Typeface) this.second);
                    }
                    return;
                case 1:
                    ((ValueConsumer) this.first).accept(this.second);
                    return;
                case 2:
                    // cachedState is read again for each listener, so each one gets the value
                    // current at its own call.
                    Iterator it = ((ArrayList) this.first).iterator();
                    while (it.hasNext()) {
                        ConstraintListener watcher = (ConstraintListener) it.next();
                        Object state = ((ConstraintTracker) this.second).cachedState;
                        watcher.onConstraintChanged(state);
                    }
                    return;
                case 3:
                    SerialRunner runnableLock = (SerialRunner) this.first;
                    // scheduleNext runs in the finally, so the serial runner moves on even if the
                    // task throws. The throwable still propagates.
                    try {
                        ((Runnable) this.second).run();
                    } finally {
                        runnableLock.scheduleNext();
                    }
                    return;
                case 6:
                    try {
                        // A missing service or any exception leaves the keyboard unshown,
                        // silently. The flag argument 0 requests no extra behaviour.
                        InputMethodManager inputManager = (InputMethodManager) ((ContextWrapper) this.first)
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            inputManager.showSoftInput((View) this.second, 0);
                        }
                    } catch (Exception e) {
                    }
                    return;
                case 7:
                    ToastMaker toastWrapper = (ToastMaker) this.second;
                    // A plain Toast is used when the activity's root view is not shown or when any
                    // step throws, for example when the context is not an Activity. Otherwise a
                    // PopupWindow built from the toast layout is shown over the root view.
                    try {
                        Activity activity = (Activity) toastWrapper.context;
                        View rootView = activity.getWindow().getDecorView().getRootView();
                        if (!rootView.isShown()) {
                            Toast.makeText(toastWrapper.context, toastWrapper.message, toastWrapper.duration).show();
                        } else {
                            View customToast = LayoutInflater.from(toastWrapper.context).inflate(R.layout.toast_simple, null, false);
                            ((TextView) customToast.findViewById(R.id.text)).setText(toastWrapper.message);
                            PopupWindow popup = new PopupWindow(toastWrapper.context);
                            popup.setContentView(customToast);
                            popup.setBackgroundDrawable(null);
                            int offset = toastWrapper.context.getResources().getDimensionPixelSize(R.dimen.toast_margin_bottom);
                            int navBarHeight = 0;
                            // The bottom inset is read from window metrics only on API 30 and
                            // later, and earlier versions add 0. For example, a 48 px margin and a
                            // 66 px inset give y = 114.
                            if (Build.VERSION.SDK_INT >= 30) {
                                navBarHeight = WindowInsetsHelper.getInsets(activity.getWindowManager().getCurrentWindowMetrics().getWindowInsets()).bottom;
                            }
                            // The y offset is measured up from the bottom edge.
                            popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offset + navBarHeight);
                            // For this kind, first must be a Handler.
                            Handler handler = (Handler) this.first;
                            ActionRunner dismissPopup = new ActionRunner(popup, 8);
                            // The durations copy Toast timing: LENGTH_LONG gives 3500 ms and
                            // anything else gives 2000 ms. ActionRunner kind 8 dismisses the
                            // popup.
                            long duration = toastWrapper.duration == Toast.LENGTH_LONG ? 3500L : 2000L;
                            handler.postDelayed(dismissPopup, duration);
                        }
                    } catch (Exception e) {
                        Toast.makeText(toastWrapper.context, toastWrapper.message, toastWrapper.duration).show();
                    }
                    return;
                case 8:
                    // A purchases-query timeout logs codes 24 and 9. It then passes TIMEOUT and
                    // the value from zzco.zzl() to the listener.
                    BillingConnection billing = (BillingConnection) this.first;
                    Objects.requireNonNull(billing);
                    BillingResult tokenResult = BillingResults.TIMEOUT;
                    billing.logFailure(24, 9, tokenResult);
                    PurchasesResponseListener tokenListener = (PurchasesResponseListener) this.second;
                    zzco emptyList = zzco.zzl();
                    tokenListener.onQueryPurchasesResponse(tokenResult, emptyList);
                    return;
                case 9:
                    // Only a future that is neither done nor cancelled is cancelled, with
                    // interruption. Then the optional runnable in second runs. A finished future
                    // leaves everything untouched.
                    Future future = (Future) this.first;
                    if (!future.isDone() && !future.isCancelled()) {
                        future.cancel(true);
                        zze.zzl("BillingClient", "Async task is taking too long, cancel it!");
                        Runnable timeoutTask = (Runnable) this.second;
                        if (timeoutTask != null) {
                            timeoutTask.run();
                        }
                    }
                    return;
                case 10:
                    BillingConnection ackBilling = (BillingConnection) this.first;
                    BillingResult ackResult = BillingResults.TIMEOUT;
                    // An acknowledge timeout logs codes 24 and 4 before passing TIMEOUT to the
                    // listener.
                    ackBilling.logFailure(24, 4, ackResult);
                    AcknowledgePurchaseResponseListener ackListener = (AcknowledgePurchaseResponseListener) this.second;
                    ackListener.onAcknowledgePurchaseResponse(ackResult);
                    return;
                case 11:
                    BillingConnection productBilling = (BillingConnection) this.first;
                    BillingResult productResult = BillingResults.TIMEOUT;
                    productBilling.logFailure(24, 7, productResult);
                    // A new, empty list goes to the callback together with TIMEOUT after codes 24
                    // and 7 are logged.
                    ArrayList products = new ArrayList();
                    ConsentGatherCallback callback = (ConsentGatherCallback) this.second;
                    callback.onProductDetailsResponse(productResult, products);
                    return;
                case 12:
                    BillingConnection broadcastBilling = (BillingConnection) this.first;
                    BillingResult broadcastResult = (BillingResult) this.second;
                    // The result goes to the broadcast listener with a null purchase list. If no
                    // listener is set, only a log line is written.
                    if ((PurchasesUpdatedListener) broadcastBilling.broadcastManager.listener != null) {
                        ((PurchasesUpdatedListener) broadcastBilling.broadcastManager.listener).onPurchasesUpdated(broadcastResult, null);
                    } else {
                        zze.zzl("BillingClient", "No valid listener is set in BroadcastManager");
                    }
                    return;
                case 13:
                    BillingConnection purchaseBilling = (BillingConnection) this.first;
                    BillingResult purchaseResult = BillingResults.TIMEOUT;
                    // Logs codes 24 and 3, then passes TIMEOUT to the BillingManager.
                    purchaseBilling.logFailure(24, 3, purchaseResult);
                    BillingManager purchaseListener = (BillingManager) this.second;
                    purchaseListener.onAcknowledgePurchaseResponse(purchaseResult);
                    return;
                case 14:
                    // Polls every 200 ms for up to a minute before continuing on the UI thread.
                    long timeoutMs = TimeUnit.SECONDS.toMillis(60L);
                    SettingsActivity settings = (SettingsActivity) this.second;
                    Logger.log("SettingsActivity: startPurchase: waiting...");
                    // Each sleep takes 200 ms off the budget, so 60000 ms allows at most 300
                    // sleeps before the loop gives up with billingIdle still false.
                    while (!settings.billingIdle) {
                        try {
                            Thread.sleep(200L);
                            timeoutMs -= 200L;
                            if (timeoutMs <= 0) {
                                break;
                            }
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait early and posts SettingsActivityRunnable
                            // kind 1 instead of kind 0.
                            Logger.log("SettingsActivity: startPurchase: wait canceled");
                            ((SettingsActivity) this.second).runOnUiThread(new SettingsActivityRunnable(this, 1));
                            return;
                        }
                    }
                    // A timeout and billingIdle turning true both reach this line and post kind 0.
                    // The logged flag shows which one happened.
                    Logger.log("SettingsActivity: startPurchase: wait done:" + ((SettingsActivity) this.second).billingIdle);
                    ((SettingsActivity) this.second).runOnUiThread(new SettingsActivityRunnable(this, 0));
                    return;
                case 15:
                    PromptHost listeners = (PromptHost) this.second;
                    PromptState holder = listeners.state;
                    // The pending LiveValue is created lazily on the first event. Then the event
                    // held in first is posted to it.
                    if (holder.pending == null) {
                        holder.pending = new LiveValue();
                    }
                    PromptEvent event = (PromptEvent) this.first;
                    holder.pending.post(event);
                    return;
                case 16:
                    RecreationCallbacks callbacks = (RecreationCallbacks) this.first;
                    // Stores second as the callbacks' target.
                    callbacks.target = this.second;
                    return;
                case 17:
                    Application app = (Application) this.first;
                    RecreationCallbacks lifecycleCallbacks = (RecreationCallbacks) this.second;
                    // Detaches the callbacks from the application so they stop receiving activity
                    // lifecycle events.
                    app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    return;
                case 18:
                    try {
                        // The stop method is invoked reflectively with second and false, plus a
                        // reason string when that variant is available.
                        Method compatStop = Recreator.stopWithReasonMethod;
                        if (compatStop != null) {
                            compatStop.invoke(this.first, this.second, Boolean.FALSE, "AppCompat recreation");
                        } else {
                            Recreator.stopMethod.invoke(this.first, this.second, Boolean.FALSE);
                        }
                    } catch (RuntimeException e) {
                        // Only a plain RuntimeException whose message starts with "Unable to stop"
                        // is rethrown. Subclasses and other messages are swallowed, and every
                        // other Throwable is logged.
                        if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                            throw e;
                        }
                    } catch (Throwable t) {
                        Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
                    }
                    return;
                case 19:
                    // Runs up to 16 queued tasks, then hands the rest back to the dispatcher.
                    while (true) {
                        try {
                            ((Runnable) this.first).run();
                        } catch (Throwable t) {
                            ExceptionHandlers.handle(EmptyContext.INSTANCE, t);
                        }
                        LimitedQueue queue = (LimitedQueue) this.second;
                        Runnable poll = queue.nextTask();
                        if (poll == null) {
                            return;
                        }
                        this.first = poll;
                        // The initial task plus 15 polled ones run here. The 16th polled task is
                        // already in first when this runner is dispatched again, so that task runs
                        // first on the next pass.
                        int i = retryCount + 1;
                        retryCount = i;
                        if (i >= 16) {
                            TaskDispatcher executor = queue.dispatcher;
                            executor.dispatch(queue, this);
                            return;
                        }
                    }
                default:
                    // Every kind without its own case lands here. It logs the work record's id and
                    // passes the record to the scheduler's delegate.
                    androidx.work.Logger logger = androidx.work.Logger.get();
                    WorkScheduler scheduler = (WorkScheduler) this.second;
                    String tag = WorkScheduler.TAG;
                    WorkRecord workSpec = (WorkRecord) this.first;
                    String msg = workSpec.id;
                    logger.debug(tag, LogBuilder.join("Scheduling work ", msg));
                    scheduler.delegate.schedule(workSpec);
                    return;
            }
        } catch (Throwable t) {
            // The Throwable is thrown as is, checked or not, without wrapping.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Generic erasure turns the cast to T into a no-op, so any Throwable passes through. The
     * RuntimeException return type only lets callers write throw at the call site.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
