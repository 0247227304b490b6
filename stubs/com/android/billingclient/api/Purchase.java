// Stand-in for Play Billing's com.android.billingclient.api.Purchase: the purchase JSON (field c) and
// the purchase state a() (1 purchased, 2 pending), under the member names the app calls.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final JSONObject c;

    public Purchase(String originalJson) throws JSONException {
        this.c = new JSONObject(originalJson);
    }

    public int a() {
        return c.optInt("purchaseState", 1) == 4 ? 2 : 1;
    }
}
