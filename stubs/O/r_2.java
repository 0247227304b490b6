// Stand-in for an obfuscated Play Billing builder (kind 1: ConsumeParams.Builder, kind 2:
// QueryPurchasesParams.Builder); e is the purchase token or the product type.
package O;

public final class r_2 {
    public final int kind;
    public String e;

    public r_2(int kind) {
        this.kind = kind;
    }
}
