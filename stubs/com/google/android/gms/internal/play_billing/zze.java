// Stand-in for Play Billing's internal logger com.google.android.gms.internal.play_billing.zze.
package com.google.android.gms.internal.play_billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingResult;

public final class zze {

    /**
     * The billing result an activity result carries; code 6 (error) when it carries none.
     */
    public static BillingResult zzf(Intent intent, String tag) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            zzl(tag, "Got null intent!");
            return new BillingResult(6, "An internal error occurred.");
        }
        return new BillingResult(extras.getInt("RESPONSE_CODE", 6), extras.getString("DEBUG_MESSAGE", ""));
    }

    public static void zzl(String tag, String message) {
        Log.w(tag, message);
    }
}
