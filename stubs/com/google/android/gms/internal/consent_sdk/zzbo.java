// Stand-in for UMP's internal consent form loader com.google.android.gms.internal.consent_sdk.zzbo.
// No form is required here: the form is reported dismissed without error (posted to the main looper).
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentForm.OnConsentFormDismissedListener;

public final class zzbo {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void zzb(zzbm onLoaded, OnConsentFormDismissedListener onLoadFailure) {
        handler.post(() -> onLoaded.dismissedListener.onConsentFormDismissed(null));
    }

    public void zze(Activity activity, OnConsentFormDismissedListener onDismissed) {
        handler.post(() -> onDismissed.onConsentFormDismissed(null));
    }
}
