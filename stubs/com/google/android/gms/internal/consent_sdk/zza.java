// Stand-in for UMP's internal entry point com.google.android.gms.internal.consent_sdk.zza: zzb() is the
// consent information (consent not required, ads may be requested, no privacy options; an update
// succeeds, posted to the main looper), zzc() the form loader.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

public final class zza {
    private static zza instance;

    private final ConsentInformation consentInformation = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            // Unlike UMP, which asks its server, this stub always posts success on the main looper
            // and never calls onFailure.
            new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
        }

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
