package app.ads;

/**
 * Called when consent gathering is done; a null error means it finished without one.
 */
public interface ConsentResultListener {
    void onConsentResult(i1.h formError);
}
