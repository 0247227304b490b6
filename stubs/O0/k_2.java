// Stand-in for Play Billing's obfuscated ProductDetails.SubscriptionOfferDetails: a = offer token.
package O0;

public final class k_2 {
    public final String a;

    public k_2(String offerToken) {
        this.a = offerToken;
    }
}
