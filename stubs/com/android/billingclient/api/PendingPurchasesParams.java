// Stand-in for Play Billing's com.android.billingclient.api.PendingPurchasesParams (it holds nothing here).
package com.android.billingclient.api;

public final class PendingPurchasesParams {
}
