// Stand-in for obfuscated Play Billing params: AcknowledgePurchaseParams (no-arg, token d) and
// QueryPurchasesParams (built from an O.r_2, keeps its product type).
package O0;

import O.r_2;

public final class a_2 {
    public String d;
    public String productType;

    public a_2() {
    }

    public a_2(r_2 builder) {
        this.productType = builder.e;
    }
}
