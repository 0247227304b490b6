/*
 * Implements the product-list and purchase-update callbacks, and only writes debug lines prefixed
 * with the activity's log tag.
 */
package lockscreen;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import app.billing.ProductListCallback;
import logging.Logger;

import dev.soldavo.android.applocker.locker.LockScreenBaseActivity;

/**
 * Billing callbacks of the lock screen's billing connection. The lock screen shows no products
 * or purchases, so the results are only logged.
 */
public final class BillingListener implements ProductListCallback, PurchasesUpdatedListener {

    public final LockScreenBaseActivity activity;

    public BillingListener(LockScreenBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProductsLoaded(ArrayList products) {
        // A null list is logged as size 0 instead of throwing.
        Logger.debug(activity.logTag + "BillingListener: onProductsLoaded: " + (products == null ? 0 : products.size()));
    }

    @Override
    public void onFinishActivityNeeded() {
        // Only logs the request; the activity keeps running.
        Logger.debug(activity.logTag + "BillingListener: onFinishActivityNeeded");
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        // Only the response code is logged; the purchase list is never read, so a null list does
        // no harm here.
        Logger.debug(activity.logTag + "BillingListener: onPurchasesUpdated: " + billingResult.responseCode);
    }
}
