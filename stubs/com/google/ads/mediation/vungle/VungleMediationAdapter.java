// Stand-in for the Vungle mediation adapter's com.google.ads.mediation.vungle.VungleMediationAdapter:
// only its log tag is used here.
package com.google.ads.mediation.vungle;

import com.google.android.gms.ads.AdError;
import com.vungle.ads.VungleError;

public class VungleMediationAdapter {
    public static final String TAG = "VungleMediationAdapter";

    /** The AdMob error for a Vungle error (MultiTypeAdapter's interstitial listener role). */
    public static AdError getAdError(VungleError error) {
        return new AdError(error.code, error.getMessage());
    }
}
