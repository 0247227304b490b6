// Stand-in for UMP's internal main-thread check com.google.android.gms.internal.consent_sdk.zzcs.
package com.google.android.gms.internal.consent_sdk;

import android.os.Looper;

public final class zzcs {
    public static void zza() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be called on the main thread.");
        }
    }
}
