// Stand-in for Play Billing's com.android.billingclient.api.BillingFlowParams: whether the product
// names a package, the subscription-update params, the product details params and the SKU details
// list, with its ProductDetailsParams (product, offer token), SubscriptionUpdateParams and the
// per-ProductDetailsParams check that the app runs (nothing to check here).
package com.android.billingclient.api;

import app.tasks.ProductBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class BillingFlowParams {
    public boolean productHasPackageName;
    public SubscriptionUpdateParams subscriptionUpdateParams;
    public List productDetailsParamsList;
    public ArrayList skuDetailsList;

    public static final class ProductDetailsParams {
        public final ProductDetails productDetails;
        public final String offerToken;

        public ProductDetailsParams(ProductBuilder builder) {
            this.productDetails = (ProductDetails) builder.product;
            this.offerToken = (String) builder.offerOrType;
        }
    }

    public static final class SubscriptionUpdateParams {
    }

    public static final class ProductDetailsParamsCheck implements Consumer {
        @Override
        public void accept(Object productDetailsParams) {
        }
    }
}
