// Stand-in for Play Billing's internal connection-setup callback of BillingClientImpl.
package billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public final class SetupCallback {
    public BillingConnection client;
    public BillingClientStateListener listener;

    public void finish(BillingResult result) {
        listener.onBillingSetupFinished(result);
    }
}
