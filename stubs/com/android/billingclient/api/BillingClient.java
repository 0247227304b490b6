// Stand-in for Play Billing's BillingClient (the client the app builds through its Builder). It answers
// "unpaid": setup succeeds, but there are no products and no purchases and a purchase flow cannot start,
// unless a test called setTestItems (a purchase flow then reports the test's
// purchase of that product). Every answer is posted to the main looper, as the real client does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.webview.compat.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final ArrayList testProducts = new ArrayList();
    private static final ArrayList testPurchases = new ArrayList();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;
    private PurchasesUpdatedListener purchasesListener;

    public BillingClient(PendingPurchasesParams pendingPurchasesParams, Context context, PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    public BillingClient(PendingPurchasesParams pendingPurchasesParams, Context context) {
    }

    /** Test hook, only tests call it: the products and purchases the client reports (null: none). */
    public static synchronized void setTestItems(List products, List purchases) {
        testProducts.clear();
        testPurchases.clear();
        if (products != null) {
            testProducts.addAll(products);
        }
        if (purchases != null) {
            testPurchases.addAll(purchases);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always answers 0 (OK) without binding to the Play service, as the library would.
     */
    public void startConnection(BillingClientStateListener listener) {
        handler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(0, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * No purchase screen is shown. The method returns 3 (BILLING_UNAVAILABLE) unless a test
     * purchase matches the first product, which is then reported to the listener as bought.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = ((BillingFlowParams.ProductDetailsParams) params.productDetailsParamsList.get(0)).productDetails.productId;
        ArrayList bought = new ArrayList();
        synchronized (BillingClient.class) {
            for (Object item : testPurchases) {
                if (productId.equals(((Purchase) item).json.optString("productId"))) {
                    bought.add(item);
                }
            }
        }
        if (bought.isEmpty() || purchasesListener == null) {
            return new BillingResult(3, "Billing unavailable");
        }
        handler.post(() -> purchasesListener.onPurchasesUpdated(new BillingResult(0, ""), bought));
        return new BillingResult(0, "");
    }

    public void queryProductDetailsAsync(MultiTypeAdapter params, ProductDetailsResponseListener listener) {
        ArrayList found = new ArrayList();
        synchronized (BillingClient.class) {
            for (Object item : (List) params.target) {
                QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) item;
                for (Object details : testProducts) {
                    ProductDetails d = (ProductDetails) details;
                    if (d.productId.equals(product.productId) && d.productType.equals(product.productType)) {
                        found.add(d);
                    }
                }
            }
        }
        handler.post(() -> listener.onProductDetailsResponse(new BillingResult(0, ""), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        ArrayList found = new ArrayList();
        boolean subs = "subs".equals(params.productType);
        synchronized (BillingClient.class) {
            for (Object item : testPurchases) {
                // A purchase counts as a subscription when its JSON has an autoRenewing key. The
                // library asks Play for purchases of the requested type instead.
                if (((Purchase) item).json.has("autoRenewing") == subs) {
                    found.add(item);
                }
            }
        }
        handler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(0, ""), found));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result = new BillingResult(removeTestPurchase(params.purchaseToken) ? 0 : 8, "");
        handler.post(() -> listener.onConsumeResponse(result));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Only the token is checked, and an unknown token gets 8 (ITEM_NOT_OWNED). Nothing is
        // marked as acknowledged.
        BillingResult result = new BillingResult(findTestPurchase(params.purchaseToken) != null ? 0 : 8, "");
        handler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private static synchronized Purchase findTestPurchase(String token) {
        for (Object item : testPurchases) {
            Purchase purchase = (Purchase) item;
            if (purchase.json.optString("token", purchase.json.optString("purchaseToken")).equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static synchronized boolean removeTestPurchase(String token) {
        return testPurchases.remove(findTestPurchase(token));
    }

    /** The builder the app fills in: the pending-purchases params and the purchases-updated listener. */
    public static final class Builder {
        public final Context context;
        public PendingPurchasesParams pendingPurchasesParams;
        public PurchasesUpdatedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Whether the alternative client (AlternativeBillingClient) is wanted: never here. */
        public boolean usesAlternativeClient() {
            return false;
        }
    }
}
