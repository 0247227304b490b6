// Stand-in for Play Billing's com.android.billingclient.api.ConsumeResponseListener (only the result is passed on).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult);
}
