// Stand-in for Play Billing's obfuscated QueryProductDetailsParams.Product: a = product id, b = product type.
package O0;

public final class o_2 {
    public final String a;
    public final String b;

    public o_2(String productId, String productType) {
        this.a = productId;
        this.b = productType;
    }
}
