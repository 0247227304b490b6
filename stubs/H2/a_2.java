// Stand-in for an obfuscated Play Billing params holder (10: PendingPurchasesParams,
// 9: BillingFlowParams.SubscriptionUpdateParams).
package H2;

public final class a_2 {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }
}
