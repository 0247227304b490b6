/*
 * Passed through gatherConsent and requestConsentIfNeeded to the delayed DispatchTask kind 3.
 */
package app.ads;

import com.google.android.ump.FormError;

/**
 * Called when consent gathering is done; a null error means it finished without one.
 */
public interface ConsentResultListener {
    void onConsentResult(FormError formError);
}
