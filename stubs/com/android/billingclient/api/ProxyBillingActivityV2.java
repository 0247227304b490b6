// Stand-in for Play Billing's com.android.billingclient.api.ProxyBillingActivityV2 (it forwards
// the billing result to its result receiver).
package com.android.billingclient.api;

import android.app.Activity;
import android.os.ResultReceiver;

public class ProxyBillingActivityV2 extends Activity {
    public ResultReceiver resultReceiver;
}
