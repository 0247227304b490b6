// Stand-in for the Vungle SDK's base ad (com.vungle.ads.BaseAd, obfuscated A_2). The Vungle SDK
// is not here: load never fills, so no listener callback comes.
package com.vungle.ads;

public class A_2 {
    public Object adListener;

    public void setAdListener(Object adListener) {
        this.adListener = adListener;
    }

    public void load(String adMarkup) {
    }
}
