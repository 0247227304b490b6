// Stand-in for UMP's com.google.android.ump.ConsentRequestParameters (not served here).
package com.google.android.ump;

public final class ConsentRequestParameters {
    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
