// Stand-in for UMP's internal entry point com.google.android.gms.internal.consent_sdk.zza: zzb() is the
// consent information (consent not required, ads may be requested, no privacy options), zzc() the form loader.
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

import com.google.android.ump.ConsentInformation;

public final class zza {
    private static zza instance;

    private final ConsentInformation consentInformation = new ConsentInformation() {
        @Override
        public int getConsentStatus() {
            return ConsentStatus.NOT_REQUIRED;
        }

        @Override
        public boolean canRequestAds() {
            return true;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }
    };
    private final zzbo formLoader = new zzbo();

    public static synchronized zza zza(Context context) {
        if (instance == null) {
            instance = new zza();
        }
        return instance;
    }

    public ConsentInformation zzb() {
        return consentInformation;
    }

    public zzbo zzc() {
        return formLoader;
    }
}
