// Stand-in for Play Billing's obfuscated alternative BillingClient implementation (built only when O.f_2.a() is true).
package O0;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

public final class y_2 extends BillingClient {
    public y_2(H2.a_2 pendingPurchasesParams, Context context, PurchasesUpdatedListener listener) {
        super(pendingPurchasesParams, context, listener);
    }

    public y_2(H2.a_2 pendingPurchasesParams, Context context) {
        super(pendingPurchasesParams, context);
    }
}
