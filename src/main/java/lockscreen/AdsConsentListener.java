/*
 * Receives the result of the lock activity's consent request and writes one info log line about
 * it.
 */
package lockscreen;

import app.ads.ConsentManager;
import app.ads.ConsentResultListener;
import logging.Logger;

import com.google.android.ump.FormError;

import dev.soldavo.android.applocker.locker.LockScreenActivity;

/**
 * Consent result of the lock activity's consent request. The lock screen loads no ads on its own,
 * so the result is only logged.
 */
public final class AdsConsentListener implements ConsentResultListener {

    public final LockScreenActivity activity;
    public final ConsentManager consentManager;
    /**
     * Set at construction and used only in the log line.
     */
    public final boolean canRequestAdsBefore;

    public AdsConsentListener(LockScreenActivity activity, ConsentManager consentManager, boolean canRequestAdsBefore) {
        this.activity = activity;
        this.consentManager = consentManager;
        this.canRequestAdsBefore = canRequestAdsBefore;
    }

    @Override
    public void onConsentResult(FormError formError) {
        // Logs only whether an error came back, not what it says, together with the flag captured
        // at construction; the activity and consent manager are not used here.
        Logger.info("LockScreenActivity: onConsentResult: error=" + (formError != null) + ", before=" + canRequestAdsBefore);
    }
}
