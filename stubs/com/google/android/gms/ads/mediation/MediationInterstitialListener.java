// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.MediationInterstitialListener.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

/**
 * Unlike Google Mobile Ads, the adapter parameters are typed Object, and there is no onAdClosed.
 */
public interface MediationInterstitialListener {
    void onAdClicked(Object adapter);

    void onAdOpened(Object adapter);

    void onAdFailedToLoad(Object adapter, AdError error);

    void onAdLeftApplication(Object adapter);

    void onAdLoaded(Object adapter);
}
