// Stand-in for Play Billing's alternative BillingClient implementation (built only when
// BillingClient.Builder.usesAlternativeClient() is true, which it never is here).
package com.android.billingclient.api;

import android.content.Context;

public final class AlternativeBillingClient extends BillingClient {
    public AlternativeBillingClient(PendingPurchasesParams pendingPurchasesParams, Context context, PurchasesUpdatedListener listener) {
        super(pendingPurchasesParams, context, listener);
    }

    public AlternativeBillingClient(PendingPurchasesParams pendingPurchasesParams, Context context) {
        super(pendingPurchasesParams, context);
    }
}
