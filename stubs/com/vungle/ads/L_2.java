// Stand-in for the Vungle SDK's app-open/interstitial ad (obfuscated com.vungle.ads.L_2), built
// from the context, the placement id and the ad settings.
package com.vungle.ads;

import android.content.Context;

public class L_2 extends A_2 {
    public final Context context;
    public final String placementId;
    public final AdConfig adConfig;

    public L_2(Context context, String placementId, AdConfig adConfig) {
        this.context = context;
        this.placementId = placementId;
        this.adConfig = adConfig;
    }
}
