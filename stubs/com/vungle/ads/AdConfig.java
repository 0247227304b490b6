// Stand-in for the Vungle SDK's com.vungle.ads.AdConfig: per-ad settings (orientation).
package com.vungle.ads;

public class AdConfig {
    public int adOrientation = 2;

    public void setAdOrientation(int adOrientation) {
        this.adOrientation = adOrientation;
    }
}
