// Stand-in for Play Billing's com.android.billingclient.api.QueryProductDetailsParams: only its
// Product (product id and product type).
package com.android.billingclient.api;

public final class QueryProductDetailsParams {

    public static final class Product {
        public final String productId;
        public final String productType;

        public Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }
    }
}
