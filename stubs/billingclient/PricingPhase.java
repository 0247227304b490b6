// Stand-in for Play Billing's ProductDetails.PricingPhase (built from its JSON object).
package billingclient;

import org.json.JSONObject;

public final class PricingPhase {
    public final String formattedPrice;
    public final long priceAmountMicros;
    public final String billingPeriod;

    public PricingPhase(JSONObject json) {
        this.formattedPrice = json.optString("formattedPrice");
        this.priceAmountMicros = json.optLong("priceAmountMicros");
        this.billingPeriod = json.optString("billingPeriod");
    }
}
