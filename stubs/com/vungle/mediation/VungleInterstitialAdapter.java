// Stand-in for the Vungle AdMob adapter com.vungle.mediation.VungleInterstitialAdapter; j(adapter)
// is its R8 accessor for the AdMob interstitial listener (none here: nothing requests this adapter).
package com.vungle.mediation;

import com.google.android.gms.ads.mediation.MediationInterstitialListener;

public class VungleInterstitialAdapter {
    public MediationInterstitialListener listener;

    public static MediationInterstitialListener j(VungleInterstitialAdapter adapter) {
        return adapter.listener;
    }
}
