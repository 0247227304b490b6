// Stand-in for UMP's internal "form loaded: show it" listener com.google.android.gms.internal.consent_sdk.zzbm.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import i1.b_2;

public final class zzbm {
    public final Activity activity;
    public final b_2 dismissedListener;

    public zzbm(Activity activity, b_2 dismissedListener) {
        this.activity = activity;
        this.dismissedListener = dismissedListener;
    }
}
