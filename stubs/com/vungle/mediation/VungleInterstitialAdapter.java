// Stand-in for the Vungle AdMob adapter com.vungle.mediation.VungleInterstitialAdapter; getListener(adapter)
// gives its AdMob interstitial listener (none here: nothing requests this adapter).
package com.vungle.mediation;

import com.google.android.gms.ads.mediation.MediationInterstitialListener;

public class VungleInterstitialAdapter {
    public MediationInterstitialListener listener;

    public static MediationInterstitialListener getListener(VungleInterstitialAdapter adapter) {
        return adapter.listener;
    }
}
