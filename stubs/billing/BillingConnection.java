// Stand-in for Play Billing's internal BillingClientImpl: only the members its timeout branches
// (ActionRunner kind 9, TaskRunner kinds 8-13, none constructed) call.
package billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

public class BillingConnection extends BillingClient {
    public final BroadcastManager broadcastManager = new BroadcastManager();
    public int state;

    public BillingConnection(Context context) {
        super(null, context);
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The stand-in keeps no billing log; the failure is already reported to the caller's listener.
     */
    public void logFailure(int reason, int operation, BillingResult result) {
    }

    public static final class BroadcastManager {
        public Object listener;
    }
}
