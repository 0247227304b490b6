/*
 * Keeps one process-wide holder of the consent information and wraps the consent SDK calls.
 * initialize requests an update. requestConsentIfNeeded decides from the current status whether to
 * run gatherConsent. gatherConsent posts DispatchTask kind 3 to the main looper after a delay.
 * loadConsentForm loads the form through the same consent entry point. Each call that takes
 * listeners falls back to a logging lambda when one is null, so a caller may pass null to ignore
 * an outcome.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.tasks.DispatchTask;

import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzbm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

import com.google.android.ump.ConsentForm.OnConsentFormDismissedListener;

import logging.Logger;

/**
 * The app's consent (UMP) helper: one instance, holding the consent information. gatherConsent
 * runs the "load and show the form if required" step (DispatchTask kind 3) after the delay and ends
 * in the listener.
 */
public final class ConsentManager {
    /**
     * Set once under the class lock in getInstance and never cleared.
     */
    public static ConsentManager instance;

    public final ConsentInformation consentInformation;

    private ConsentManager(Context context) {
        this.consentInformation = zza.zza(context).zzb();
    }

    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the lasting instance holds no activity. The
            // first caller's context is used; later contexts are ignored.
            instance = new ConsentManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Requests a consent information update; its answer goes to the listeners, or is logged where
     * they are null.
     */
    public void initialize(Activity activity, ConsentInformation.OnConsentInfoUpdateSuccessListener onUpdated,
            ConsentInformation.OnConsentInfoUpdateFailureListener onFailed) {
        // The request uses default parameters with no debug or age settings.
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                onUpdated != null ? onUpdated : () -> Logger.debug("ConsentManager: initialize: consent="
                        + consentInformation.getConsentStatus() + " request=" + consentInformation.canRequestAds()),
                onFailed != null ? onFailed : error -> Logger.warn("ConsentManager: initialize: " + error.getMessage()));
    }

    /**
     * After the delay runs DispatchTask kind 3: ends at once with no error when ads may already be
     * requested; otherwise loads the consent form, shows it, and ends when it is dismissed or failed.
     */
    public void gatherConsent(Activity activity, long delayMs, ConsentResultListener listener) {
        Logger.debug("ConsentManager: gatherConsent: delay=" + delayMs);
        // Posted even with a zero delay, so the task runs as a later main-thread message, never
        // inside this call. The activity stays referenced until then.
        new Handler(Looper.getMainLooper()).postDelayed(new DispatchTask(3, activity, listener), delayMs);
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Starts consent gathering when the consent status is still unknown or required; returns
     * whether it did.
     */
    public boolean requestConsentIfNeeded(Activity activity, long delayMs, ConsentResultListener listener) {
        int status = consentInformation.getConsentStatus();
        // UNKNOWN or REQUIRED starts gathering. OBTAINED or NOT_REQUIRED returns false, and then
        // the listener is never called, so the caller must continue on its own.
        if (status == ConsentInformation.ConsentStatus.UNKNOWN || status == ConsentInformation.ConsentStatus.REQUIRED) {
            gatherConsent(activity, delayMs, listener);
            return true;
        }
        return false;
    }

    /**
     * Loads the consent form (shown when required); its dismissal and a load failure go to the
     * listeners, or are logged where they are null.
     */
    public void loadConsentForm(Activity activity, OnConsentFormDismissedListener onDismissed, OnConsentFormDismissedListener onFailed) {
        // The onFailed argument is passed as the second listener of the form load.
        zza.zza(activity).zzc().zzb(new zzbm(activity, onDismissed != null ? onDismissed
                        : error -> Logger.debug("ConsentManager: loadConsentForm: consent=" + consentInformation.getConsentStatus())),
                onFailed != null ? onFailed : error -> Logger.warn("ConsentManager: loadConsentForm: " + error.getMessage()));
    }
}
