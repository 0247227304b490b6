// Stand-in for Play Billing's com.android.billingclient.api.ProxyBillingActivityV2 (the result
// receiver it forwards to is field z).
package com.android.billingclient.api;

import android.app.Activity;
import android.os.ResultReceiver;

public class ProxyBillingActivityV2 extends Activity {
    public ResultReceiver z;
}
