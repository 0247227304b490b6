// Stand-in for the Vungle SDK's com.vungle.ads.InterstitialAd (also used for app-open ads), built
// from the context, the placement id and the ad settings.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public final Context context;
    public final String placementId;
    public final AdConfig adConfig;

    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        this.context = context;
        this.placementId = placementId;
        this.adConfig = adConfig;
    }
}
