/*
 * Job service that runs purchase handling on its own HandlerThread. onCreate starts the thread and
 * creates a BillingJobHandler on its looper. onStartJob keeps the job parameters and starts
 * handling with the consume_total extra, or 0 when there are no parameters. It returns true, so
 * the job stays running until it is finished. onStopJob asks the handler whether it finished and
 * requests a reschedule only when it has not. onDestroy drops queued messages and quits the
 * thread.
 */
package dev.soldavo.android.applocker.billing;

import app.billing.BillingJobHandler;

import logging.Logger;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

public class BillingJobService extends JobService {

    public static final int defaultTotal = 0;

    public HandlerThread handlerThread;
    public BillingJobHandler taskHandler;
    public JobParameters jobParameters;

    public final void onCreate() {
        super.onCreate();
        Logger.debug("BillingJobService: onCreate");
        handlerThread = new HandlerThread("BillingJobService_TaskHandlerThread");
        handlerThread.start();
        taskHandler = new BillingJobHandler(this, this, handlerThread.getLooper());
    }

    public final void onDestroy() {
        Logger.debug("BillingJobService: onDestroy");
        // drop pending handler messages
        Handler handler = taskHandler;
        // Locks the same handler object that onStopJob locks.
        synchronized (handler) {
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
        // quitSafely lets messages that are already due run before the looper stops.
        handlerThread.quitSafely();
        super.onDestroy();
    }

    public final int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("BillingJobService: onStartCommand");
        // Both branches defer to the default behaviour; the action is only logged.
        if (intent == null || intent.getAction() == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        Logger.debug("BillingJobService: onStartCommand: action=" + intent.getAction());

        return super.onStartCommand(intent, flags, startId);
    }

    public final boolean onStartJob(JobParameters jobParameters) {
        Logger.debug("BillingJobService: onStartJob: " + (jobParameters != null));
        this.jobParameters = jobParameters;

        int consumeTotal = jobParameters != null ? jobParameters.getExtras().getInt("consume_total") : defaultTotal;
        taskHandler.startHandlePurchases(consumeTotal);

        return true;
    }

    public final boolean onStopJob(JobParameters jobParameters) {
        boolean handled;
        BillingJobHandler bjh = taskHandler;
        synchronized (bjh) {
            handled = bjh.finished.get();
        }
        Logger.debug("BillingJobService: onStopJob: handled=" + handled);
        // finishJob gets the reschedule flag, which is also returned. For example, finished=false
        // gives true and asks the system to run the job again.
        taskHandler.finishJob(!handled);

        return !handled;
    }
}
