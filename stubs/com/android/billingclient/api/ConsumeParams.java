// Stand-in for Play Billing's com.android.billingclient.api.ConsumeParams: the token of the purchase to consume.
package com.android.billingclient.api;

public final class ConsumeParams {
    public String purchaseToken;
}
