// Stand-in for the Vungle SDK's com.vungle.ads.BaseAd (no Vungle ad is ever loaded here).
package com.vungle.ads;

public abstract class BaseAd {
}
