// Stand-in for Play Billing's BillingClient (the client the app builds through O.f_2). It answers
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

    public BillingClient(H2.a_2 pendingPurchasesParams, Context context, PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    public BillingClient(H2.a_2 pendingPurchasesParams, Context context) {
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

    public void startConnection(BillingClientStateListener listener) {
        handler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(0, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult launchBillingFlow(Activity activity, O0.e_2 params) {
        String productId = ((O0.d_2) params.c.get(0)).a.productId;
        ArrayList bought = new ArrayList();
        synchronized (BillingClient.class) {
            for (Object item : testPurchases) {
                if (productId.equals(((Purchase) item).c.optString("productId"))) {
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
                O0.o_2 product = (O0.o_2) item;
                for (Object details : testProducts) {
                    ProductDetails d = (ProductDetails) details;
                    if (d.productId.equals(product.a) && d.productType.equals(product.b)) {
                        found.add(d);
                    }
                }
            }
        }
        handler.post(() -> listener.onProductDetailsResponse(new BillingResult(0, ""), found));
    }

    public void queryPurchasesAsync(O0.a_2 params, PurchasesResponseListener listener) {
        ArrayList found = new ArrayList();
        boolean subs = "subs".equals(params.productType);
        synchronized (BillingClient.class) {
            for (Object item : testPurchases) {
                if (((Purchase) item).c.has("autoRenewing") == subs) {
                    found.add(item);
                }
            }
        }
        handler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(0, ""), found));
    }

    public void consumeAsync(O.r_2 params, ConsumeResponseListener listener) {
        BillingResult result = new BillingResult(removeTestPurchase(params.e) ? 0 : 8, "");
        handler.post(() -> listener.onConsumeResponse(result));
    }

    public void acknowledgePurchase(O0.a_2 params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result = new BillingResult(findTestPurchase(params.d) != null ? 0 : 8, "");
        handler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private static synchronized Purchase findTestPurchase(String token) {
        for (Object item : testPurchases) {
            Purchase purchase = (Purchase) item;
            if (purchase.c.optString("token", purchase.c.optString("purchaseToken")).equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static synchronized boolean removeTestPurchase(String token) {
        return testPurchases.remove(findTestPurchase(token));
    }
}
