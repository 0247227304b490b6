/*
 * Counts the returned purchases whose product id is a donation id and hands that number to the
 * callback exactly once per response. The kind field is stored but not consulted here.
 */
package app.ads;

import app.billing.BillingManager;
import app.billing.CountCallback;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import logging.Logger;

/**
 * Kind 1 (countPendingConsumePurchases): counts the owned one-time donations, which still have to
 * be consumed, and passes the count to the callback (0 on an error).
 */
public final class PurchasesResponseListener implements com.android.billingclient.api.PurchasesResponseListener {
    public final int kind;
    public final BillingManager manager;
    public final CountCallback callback;

    public PurchasesResponseListener(int kind, BillingManager manager, CountCallback callback) {
        this.kind = kind;
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
        int count = 0;
        // responseCode 0 is the billing library's OK code; any other code or a null list gives a
        // count of 0.
        if (billingResult.responseCode == 0 && purchases != null) {
            for (Object item : purchases) {
                // Example: three returned purchases, two with ids in donateInAppIds, give a count
                // of 2.
                if (BillingManager.donateInAppIds.contains(BillingManager.getProductId((Purchase) item))) {
                    count++;
                }
            }
        }
        Logger.debug(manager.logTag + "countPendingConsumePurchases: res=" + billingResult.responseCode + ", count=" + count);
        // Called on every path, including errors, so the caller always gets an answer.
        callback.onCompleted(count);
    }
}
