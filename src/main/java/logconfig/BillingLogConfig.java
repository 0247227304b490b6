/*
 * Supplies no-op billing callbacks and an input verifier that always accepts, all in one object. A
 * caller can pass it wherever one of those interfaces is needed, and no state changes when it is
 * called.
 */
package logconfig;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import app.billing.ProductListCallback;
import app.locker.ui.InputVerifier;

/**
 * Stateless callbacks chosen by kind: 1 = product list callback that ignores its results,
 * 2 = purchases listener that ignores updates, 18 = input verifier that accepts any input
 * (used while a new password is being set).
 */
public final class BillingLogConfig implements ProductListCallback, PurchasesUpdatedListener, InputVerifier {
    public final int kind;

    public BillingLogConfig(int kind) {
        this.kind = kind;
    }

    @Override
    public void onProductsLoaded(ArrayList products) {
    }

    @Override
    public void onFinishActivityNeeded() {
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
    }

    @Override
    public boolean verify(int inputType, String inputText) {
        // Every input passes, including null or empty text, because neither argument is read.
        return true;
    }
}
