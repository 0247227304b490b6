// Stand-in for Play Billing's com.android.billingclient.api.ProductDetails (product id, type, JSON,
// one-time offer with its price and token, subscription offers with their tokens, pricing phases
// built from their JSON objects).
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike Play Billing, which builds this from the product JSON, the stub's JSON holds only the id
 * and type. An "inapp" offer takes its price from the argument and uses the product id as its
 * offer token.
 */
public final class ProductDetails {
    public final JSONObject json;
    public final String productId;
    public final String productType;
    public final OneTimePurchaseOfferDetails offerDetails;
    public List subscriptionOfferDetails;

    public ProductDetails(String productId, String productType, String formattedPrice) throws JSONException {
        this.json = new JSONObject().put("productId", productId).put("type", productType);
        this.productId = productId;
        this.productType = productType;
        this.offerDetails = "inapp".equals(productType) ? new OneTimePurchaseOfferDetails(formattedPrice, productId) : null;
    }

    public OneTimePurchaseOfferDetails getOfferDetails() {
        return offerDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        public final String formattedPrice;
        public final String offerToken;

        public OneTimePurchaseOfferDetails(String formattedPrice, String offerToken) {
            this.formattedPrice = formattedPrice;
            this.offerToken = offerToken;
        }
    }

    public static final class SubscriptionOfferDetails {
        public String offerToken;
    }

    public static final class PricingPhase {
        public final String formattedPrice;
        public final long priceAmountMicros;
        public final String billingPeriod;

        public PricingPhase(JSONObject json) {
            this.formattedPrice = json.optString("formattedPrice");
            this.priceAmountMicros = json.optLong("priceAmountMicros");
            this.billingPeriod = json.optString("billingPeriod");
        }
    }
}
