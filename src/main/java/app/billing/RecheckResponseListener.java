/*
 * Handles one purchase query answer. Each owned purchase goes through
 * BillingManager.handlePurchase in silent mode, and those it reports true for are counted. When
 * check is set for an in-app query, stored feature flags whose product is absent from the answer
 * are cleared. The count then goes to the optional callback.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.HashSet;
import java.util.List;

import logging.Logger;

/**
 * Answer of BillingManager.recheckPurchases: every owned purchase is handled silently, the number
 * of consume requests goes to the callback. With check set, an in-app query also clears the stored
 * feature purchases that are no longer owned (a refund).
 */
public final class RecheckResponseListener implements PurchasesResponseListener {
    public final BillingManager manager;
    public final String productType;
    public final boolean check;
    public final CountCallback callback;

    public RecheckResponseListener(BillingManager manager, String productType, boolean check, CountCallback callback) {
        this.manager = manager;
        this.productType = productType;
        this.check = check;
        this.callback = callback;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
        BillingManager m = manager;
        Logger.debug(m.logTag + "recheckPurchases: type=" + productType + ", res=" + billingResult.responseCode);
        // On a failed query nothing is cleared, so an error never removes a stored feature
        // purchase; the callback still gets 0.
        if (billingResult.responseCode != 0 || purchases == null) {
            if (callback != null) {
                callback.onCompleted(0);
            }
            return;
        }

        int count = 0;
        // Collects the ids of every returned purchase, whether or not handlePurchase counted it.
        HashSet owned = new HashSet();
        for (Object item : purchases) {
            Purchase purchase = (Purchase) item;
            owned.add(BillingManager.getProductId(purchase));
            // true passes silent mode, so no user-facing message is expected for these rechecks.
            if (m.handlePurchase(purchase, true)) {
                count++;
            }
        }

        // Only in-app answers clear flags, so a subscription query never removes a stored feature
        // purchase.
        if (check && "inapp".equals(productType)) {
            // A flag is written only when it is currently set, so an unowned feature that was
            // never stored causes no write. Example: the answer lacks featureInAppIds.get(3) while
            // hide ads is stored as purchased, so is_purchased_hide_ads becomes false.
            if (!owned.contains(BillingManager.featureInAppIds.get(1)) && m.preferences.isPurchasedAutoLockNewApps()) {
                Logger.info(m.logTag + "recheckPurchases: AutoLockNewApps not owned");
                m.preferences.setValue("is_purchased_auto_lock_new_apps", Boolean.toString(false), true);
            }
            if (!owned.contains(BillingManager.featureInAppIds.get(3)) && m.preferences.isPurchasedHideAds()) {
                Logger.info(m.logTag + "recheckPurchases: HideAds not owned");
                m.preferences.setValue("is_purchased_hide_ads", Boolean.toString(false), true);
            }
            if (!owned.contains(BillingManager.featureInAppIds.get(4)) && m.preferences.isPurchasedUseBiometrics()) {
                Logger.info(m.logTag + "recheckPurchases: UseBiometrics not owned");
                m.preferences.setValue("is_purchased_use_biometrics", Boolean.toString(false), true);
            }
        }

        if (callback != null) {
            callback.onCompleted(count);
        }
    }
}
