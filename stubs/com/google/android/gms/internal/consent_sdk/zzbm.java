// Stand-in for UMP's internal "form loaded: show it" listener com.google.android.gms.internal.consent_sdk.zzbm.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import com.google.android.ump.ConsentForm.OnConsentFormDismissedListener;

public final class zzbm {
    public final Activity activity;
    public final OnConsentFormDismissedListener dismissedListener;

    public zzbm(Activity activity, OnConsentFormDismissedListener dismissedListener) {
        this.activity = activity;
        this.dismissedListener = dismissedListener;
    }
}
