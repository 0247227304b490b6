// Stand-in for Play Billing's obfuscated per-ProductDetailsParams check run by BillingManager (nothing to check here).
package O0;

import java.util.function.Consumer;

public final class A_2 implements Consumer {
    @Override
    public void accept(Object productDetailsParams) {
    }
}
