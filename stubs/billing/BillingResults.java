// Stand-in for Play Billing's internal table of canned BillingResults.
package billing;

import com.android.billingclient.api.BillingResult;

public final class BillingResults {
    public static final BillingResult TIMEOUT = new BillingResult(-3, "Timeout communicating with service.");
}
