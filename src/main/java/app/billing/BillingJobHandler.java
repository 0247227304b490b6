/*
 * Runs the background consume job on its looper. It opens a billing connection whose consume
 * responses and purchase checks report back here, posts a delayed message that counts pending
 * in-app purchases, and finishes the job when the counts show nothing is left or a call fails.
 * Message 1 starts a counting pass and message 2 ends the job through jobService.jobFinished.
 * consumeTotal, consumeRemaining and responseCount are shared with PurchaseCallback, which updates
 * them as billing responses arrive. finishJob takes effect only once per handler, because
 * cancelRequested latches on its first call.
 */
package app.billing;

import com.android.billingclient.api.QueryPurchasesParams;

import com.android.billingclient.api.PurchasesUpdatedListener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ads.PurchasesResponseListener;

import app.tasks.RefreshListener;

import app.webview.compat.MultiTypeAdapter;

import dev.soldavo.android.applocker.billing.BillingJobService;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import logging.Logger;

import app.util.ErrorLogger;

public final class BillingJobHandler extends Handler {
    // delay before queued purchases are handled
    public static final long RETRY_DELAY_MS;

    static {
        TimeUnit unit = TimeUnit.SECONDS;
        long seconds = 30L;
        // 30 seconds becomes 30000 ms, which startHandlePurchases waits before each counting pass.
        RETRY_DELAY_MS = unit.toMillis(seconds);
    }

    public final String logTag;
    public BillingManager billingManager;
    public final BillingJobService jobService;
    /**
     * Set together with consumeTotal by startHandlePurchases, and counted down by PurchaseCallback
     * on each successful consume response.
     */
    public final AtomicInteger consumeRemaining = new AtomicInteger(0);
    public final AtomicInteger consumeTotal = new AtomicInteger(0);
    /**
     * Consume responses seen in the current pass. PurchaseCallback resets it to 0 when a count
     * completes and compares it with consumeTotal to decide on a retry.
     */
    public final AtomicInteger responseCount = new AtomicInteger(0);
    /**
     * Latched true by the first finishJob. After that, finishJob and startHandlePurchases return
     * without posting anything.
     */
    public final AtomicBoolean cancelRequested = new AtomicBoolean(false);
    public final AtomicBoolean finished = new AtomicBoolean(false);

    /**
     * Builds the job's own BillingManager and starts its connection; a failure here ends the job
     * at once.
     */
    public BillingJobHandler(BillingJobService context, BillingJobService jobService, Looper looper) {
        super(looper);
        String name = BillingJobHandler.class.getSimpleName();
        this.logTag = "BillingJobService: " + name + ": ";
        this.jobService = jobService;
        // billingManager is still null at this point, so this call does nothing.
        this.stopBillingManager();

        try {
            MultiTypeAdapter productListCallback = new MultiTypeAdapter(this, 10);
            String tag = logTag;
            BillingManager manager = new BillingManager(context, tag, productListCallback);
            billingManager = manager;
            // Consume responses from BillingManager.consumePurchase go to this callback, which
            // drives the countdown.
            manager.queryCallback = new PurchaseCallback(this, 2);

            PurchasesUpdatedListener ownerListener = new PurchaseCallback(this, 3);
            // No product lists are passed, so startConnection registers ownerListener directly as
            // the purchases listener instead of routing updates through
            // BillingManager.onPurchasesUpdated.
            manager.startConnection(null, null, new RefreshListener(this), ownerListener);
        } catch (Exception e) {
            Logger.error(logTag + "initBillingHelper: " + e);
            // Any failure while building or connecting ends the job without asking for a
            // reschedule.
            this.finishJob(false);
        }
    }

    /**
     * Closes the connection and posts the finish message once; later calls only close the
     * connection, and nothing is posted if the looper thread has died.
     */
    public final synchronized void finishJob(boolean reschedule) {
        // The connection is closed on every call, even a repeated one that returns at the next
        // check.
        this.stopBillingManager();
        if (this.cancelRequested.getAndSet(true)) {
            return;
        }
        Looper looper = this.getLooper();
        Thread thread = looper.getThread();
        boolean alive = thread.isAlive();
        if (!alive) {
            return;
        }
        // Drops any queued counting pass so it can't run after the job has been told to finish.
        this.removeMessages(1);
        Message message = this.obtainMessage();
        message.what = 2;
        message.arg1 = reschedule ? 1 : 0;
        // Sent to the front of the queue so the finish runs before any other message still
        // waiting.
        this.sendMessageAtFrontOfQueue(message);
    }

    /**
     * Posts a counting pass after RETRY_DELAY_MS, unless the looper thread is dead or the job is
     * already finishing.
     */
    public final synchronized void startHandlePurchases(int total) {
        Looper looper = this.getLooper();
        Thread thread = looper.getThread();

        boolean alive = thread.isAlive();
        if (!alive) {
            Logger.debug(new StringBuilder().append(this.logTag).append("startHandlePurchases: thread not alive").toString());
            return;
        }

        if (this.cancelRequested.get()) {
            Logger.debug(new StringBuilder().append(this.logTag).append("startHandlePurchases: requested cancel").toString());
            return;
        }

        // Both counters restart at total. For example, total 3 means three successful consume
        // responses are expected before the job ends.
        this.consumeTotal.set(total);
        this.consumeRemaining.set(total);
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = total;
        this.sendMessageDelayed(message, RETRY_DELAY_MS);
    }

    /**
     * Ends and forgets the billing connection; exceptions are logged and swallowed so callers such
     * as finishJob continue.
     */
    public final void stopBillingManager() {
        try {
            BillingManager manager = this.billingManager;
            if (manager == null) {
                return;
            }

            manager.endConnection();
            this.billingManager = null;
        } catch (Exception e) {
            ErrorLogger.logError(new StringBuilder(), this.logTag, "stopBillingHelper: ", e);
        }
    }

    /**
     * Message 2 reports the job as finished with arg1 as the reschedule flag; message 1 starts a
     * count of pending in-app purchases whose result reaches PurchaseCallback mode 0.
     */
    @Override
    public final void handleMessage(Message message) {
        Logger.debug(this.logTag + "handleMessage: msg=" + message.what);
        if (message.what != 1) {
            if (message.what == 2) {
                boolean reschedule = message.arg1 == 1;
                BillingJobService jobService = this.jobService;
                String log = new StringBuilder().append("BillingJobService: jobFinishedInternal: reschedule=")
                        .append(reschedule)
                        .append(",param=").append(jobService.jobParameters != null)
                        .toString();
                Logger.debug(log);

                // With jobParameters null there is no job to report, so only the log line remains.
                if (jobService.jobParameters != null) {
                    jobService.jobFinished(jobService.jobParameters, reschedule);
                }
            }
        } else {
            BillingManager manager = this.billingManager;
            if (manager == null) {
                Logger.error(new StringBuilder().append(this.logTag).append("handleMessage: client null").toString());
                // Asks for a reschedule because there is no billing manager to query purchases
                // with.
                this.finishJob(true);
            } else {
                // count the pending in-app purchases that still need to be consumed
                PurchaseCallback callback = new PurchaseCallback(this, 0);
                com.android.billingclient.api.BillingClient client = manager.billingClient;
                if (client == null) {
                    Logger.error(manager.logTag + "countPendingConsumePurchases: client null");
                    // With no client, a count of zero goes straight to the callback, which then
                    // moves on to its purchase check.
                    callback.onCompleted(0);
                } else {
                    QueryPurchasesParams.Builder queryPurchasesBuilder = new QueryPurchasesParams.Builder();
                    queryPurchasesBuilder.productType = "inapp";
                    // Only in-app purchases are queried, and the response is handed to
                    // PurchasesResponseListener together with callback.
                    client.queryPurchasesAsync(new QueryPurchasesParams(queryPurchasesBuilder), new PurchasesResponseListener(1, manager, callback));
                }
            }
        }
    }
}
