// Stand-in for the Vungle SDK's com.vungle.ads.BaseAd. The Vungle SDK is not here: load never
// fills, so no listener callback comes.
package com.vungle.ads;

public abstract class BaseAd {
    public Object adListener;

    public void setAdListener(Object adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the Vungle SDK, this stub requests nothing, so no listener callback follows.
     */
    public void load(String adMarkup) {
    }
}
