// Stand-in for Play Billing's obfuscated ProductDetails.SubscriptionOfferDetails: a = offer token.
package O0;

public final class k_2 {
    public String a;
}
