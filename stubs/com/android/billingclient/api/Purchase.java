// Stand-in for Play Billing's com.android.billingclient.api.Purchase: the purchase JSON and its purchase
// state (1 purchased, 2 pending).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final JSONObject json;

    public Purchase(String originalJson) throws JSONException {
        this.json = new JSONObject(originalJson);
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", 1) == 4 ? 2 : 1;
    }
}
