/*
 * Carries the job's billing callbacks back into BillingJobHandler's shared counters. The mode
 * chosen at construction matters only in onCompleted. Mode 0 handles the pending in-app count and
 * starts a purchase check; any other mode ends the job when the reported count is below 1.
 * onConsumeResponse counts responses and successful consumes, ends the job when none remain or a
 * listed error code arrives, and posts another pass once every expected response has come in.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import logging.Logger;

import app.util.ErrorLogger;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class PurchaseCallback implements CountCallback, com.android.billingclient.api.ConsumeResponseListener, PurchasesUpdatedListener {
    public final int mode;
    public final BillingJobHandler manager;

    public PurchaseCallback(BillingJobHandler purchaseManager, int i) {
        this.mode = i;
        this.manager = purchaseManager;
    }

    /**
     * Mode 0 receives the count of pending in-app purchases; other modes receive the purchase
     * check's result.
     */
    @Override
    public void onCompleted(int countOrFailed) {
        switch (mode) {
            case 0:
                BillingJobHandler purchaseManager = manager;
                Logger.info(new StringBuilder().append(purchaseManager.logTag).append("handleMessage: QueryPurchasesAsyncListener onCompleted").toString());
                // A completed count starts a new pass of consume responses from zero.
                purchaseManager.responseCount.set(0);
                AtomicInteger atomicInteger = purchaseManager.consumeTotal;
                // A larger count raises both counters. For example, total 2 and count 3 set both
                // to 3, while a smaller count leaves them as they are.
                if (countOrFailed > atomicInteger.get()) {
                    StringBuilder append = new StringBuilder().append(purchaseManager.logTag).append("handleMessage: consume=");
                    Logger.error(append.append(atomicInteger.get()).append(" >> ").append(countOrFailed).toString());
                    atomicInteger.set(countOrFailed);
                    purchaseManager.consumeRemaining.set(countOrFailed);
                }

                purchaseManager.billingManager.startPurchaseCheck(new PurchaseCallback(purchaseManager, 1));
                break;
            default:
                purchaseManager = manager;
                // A count of 0 or less ends the job without a reschedule.
                if (countOrFailed < 1) {
                    Logger.error(new StringBuilder().append(purchaseManager.logTag).append("handleMessage: no request consume").toString());
                    purchaseManager.finishJob(false);
                }
                break;
        }
    }

    /**
     * Called for every consume response sent through BillingManager.queryCallback.
     */
    @Override
    public void onConsumeResponse(BillingResult billingResult) {
        BillingJobHandler purchaseManager = manager;
        // Every response is counted, successful or not.
        purchaseManager.responseCount.set(purchaseManager.responseCount.get() + 1);
        StringBuilder append = new StringBuilder().append(purchaseManager.logTag);
        String prefix = BillingManager.logPrefix;
        ErrorLogger.log(append.append(prefix).append("onConsumeResponse: responded=")
                        .append(purchaseManager.responseCount.get()).append(",")
                        .append(billingResult.responseCode).append(", "),
                billingResult.debugMessage);

        AtomicInteger consumeRemaining;
        int responseCode = billingResult.responseCode;
        // Codes 0 and 8 both count as a consumed purchase, and -2, 3 and -1 end the job. Any other
        // code only counts as a response.
        if (responseCode != 0 && responseCode != 8) {
            if (responseCode == -2 || responseCode == 3 || responseCode == -1) {
                purchaseManager.finishJob(false);
            }
        } else {
            consumeRemaining = purchaseManager.consumeRemaining;
            int remaining = consumeRemaining.get() - 1;
            StringBuilder message = new StringBuilder().append(purchaseManager.logTag)
                    .append(prefix).append("onConsumeResponse: completed: remain=");
            Logger.debug(message.append(remaining).toString());
            purchaseManager.finished.set(true);
            consumeRemaining.set(remaining);
            // For example, with remaining at 2, the first success leaves 1 and the second leaves
            // 0, which finishes the job.
            if (remaining <= 0) {
                Logger.debug(new StringBuilder().append(purchaseManager.logTag)
                        .append(prefix).append("onConsumeResponse: done").toString());
                purchaseManager.finishJob(false);
            }
        }

        consumeRemaining = purchaseManager.responseCount;
        // Once responses reach consumeTotal, another counting pass is posted for what remains. For
        // example, total 2 with one success and one other error leaves 1 and posts a pass after
        // the delay. After finishJob, startHandlePurchases returns at its cancel check, so a
        // finished job posts nothing.
        if (consumeRemaining.get() >= purchaseManager.consumeTotal.get()) {
            Logger.debug(new StringBuilder().append(purchaseManager.logTag)
                    .append(prefix).append("onConsumeResponse: retry").toString());
            purchaseManager.startHandlePurchases(purchaseManager.consumeRemaining.get());
        }
    }

    /**
     * Only logs. The job's connection registers a mode 3 instance as its purchases listener.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        ErrorLogger.log(new StringBuilder().append(manager.logTag)
                        .append(BillingManager.logPrefix)
                        .append("onPurchasesUpdated: res=")
                        .append(billingResult.responseCode).append(", "),
                billingResult.debugMessage);
    }
}
