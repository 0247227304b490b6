/*
 * Holder for two product fields, which build validates and converts.
 */
package app.tasks;

import com.android.billingclient.api.QueryProductDetailsParams;

/**
 * Builder of billing product params. Kind 12: a query product (product = id, offerOrType = product
 * type), built into a QueryProductDetailsParams.Product. Kind 11: a purchase-flow product
 * (product = the ProductDetails, offerOrType = the offer token), read by
 * BillingFlowParams.ProductDetailsParams.
 */
public final class ProductBuilder {
    public final int kind;
    public final boolean flag;
    public Object product;
    public Object offerOrType;

    public ProductBuilder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public QueryProductDetailsParams.Product build() {
        // The id is checked first, so a builder missing both fields reports the missing id.
        if (product == null) {
            throw new IllegalArgumentException("Product id must be provided.");
        }
        if (offerOrType == null) {
            throw new IllegalArgumentException("Product type must be provided.");
        }
        // Both fields are cast to String, so build suits kind 12 only; a kind-11 builder holding
        // ProductDetails throws ClassCastException here.
        return new QueryProductDetailsParams.Product((String) product, (String) offerOrType);
    }
}
