/*
 * Billing connection listener. A successful setup queries the product lists given at construction;
 * a failed setup or a disconnect asks the screen to finish through
 * BillingManager.productListCallback. Without that callback both failure paths only log. kind and
 * flag are stored but not read here.
 */
package app.callbacks;

import app.billing.BillingManager;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;

import logging.Logger;

/**
 * Kind 4: the default connection listener of BillingManager.startConnection. A finished setup
 * queries the product lists; a failed or lost connection tells the screen to finish.
 */
public final class ConnectionCallback implements BillingClientStateListener {
    public final BillingManager manager;
    public final ArrayList inAppProducts;
    public final ArrayList subsProducts;
    public final int kind;
    public final boolean flag;

    public ConnectionCallback(BillingManager manager, ArrayList inAppProducts, ArrayList subsProducts, int kind, boolean flag) {
        this.manager = manager;
        this.inAppProducts = inAppProducts;
        this.subsProducts = subsProducts;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        BillingManager m = manager;
        Logger.info(m.logTag + "onBillingSetupFinished: " + billingResult.responseCode + ", " + billingResult.debugMessage);
        // 0 is the billing library's OK code; every other code counts as a failure.
        if (billingResult.responseCode == 0) {
            m.queryProductList(inAppProducts, subsProducts);
        } else if (m.productListCallback != null) {
            m.productListCallback.onFinishActivityNeeded();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A lost connection is not retried here; the screen is asked to finish instead.
        BillingManager m = manager;
        Logger.info(m.logTag + "onBillingServiceDisconnected");
        if (m.productListCallback != null) {
            m.productListCallback.onFinishActivityNeeded();
        }
    }
}
