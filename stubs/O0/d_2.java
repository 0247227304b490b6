// Stand-in for Play Billing's obfuscated BillingFlowParams.ProductDetailsParams: a = product, b = offer token.
package O0;

import app.tasks.ProductBuilder;

import com.android.billingclient.api.ProductDetails;

public final class d_2 {
    public final ProductDetails a;
    public final String b;

    public d_2(ProductBuilder builder) {
        this.a = (ProductDetails) builder.product;
        this.b = (String) builder.offerOrType;
    }
}
