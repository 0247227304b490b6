// Stand-in for the Vungle SDK's com.vungle.ads.VungleError.
package com.vungle.ads;

public class VungleError extends Exception {
    public int code;
}
