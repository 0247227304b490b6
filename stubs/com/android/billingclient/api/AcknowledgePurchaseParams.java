// Stand-in for Play Billing's com.android.billingclient.api.AcknowledgePurchaseParams: the token of
// the purchase to acknowledge.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    /**
     * This is a public field with no Builder, unlike the library's
     * newBuilder().setPurchaseToken(token).build().
     */
    public String purchaseToken;
}
