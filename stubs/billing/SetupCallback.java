// Stand-in for Play Billing's internal connection-setup callback of BillingClientImpl.
package billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public final class SetupCallback {
    public final BillingConnection client;
    public final BillingClientStateListener listener;

    public SetupCallback(BillingConnection client, BillingClientStateListener listener) {
        this.client = client;
        this.listener = listener;
    }

    public void finish(BillingResult result) {
        listener.onBillingSetupFinished(result);
    }
}
