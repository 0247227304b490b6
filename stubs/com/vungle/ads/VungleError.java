// Stand-in for the Vungle SDK's com.vungle.ads.VungleError.
package com.vungle.ads;

public class VungleError extends Exception {
    public final int code;

    public VungleError(int code, String message) {
        super(message);
        this.code = code;
    }
}
