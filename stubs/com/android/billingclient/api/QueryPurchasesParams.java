// Stand-in for Play Billing's com.android.billingclient.api.QueryPurchasesParams and its Builder:
// the product type ("inapp" or "subs") whose purchases are asked for.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    public final String productType;

    public QueryPurchasesParams(Builder builder) {
        this.productType = builder.productType;
    }

    public static final class Builder {
        public String productType;
    }
}
