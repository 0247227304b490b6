// Stand-in for an obfuscated helper of Google Mobile Ads (com.google.android.gms.internal.ads):
// the null-safe equality check that app/text/TextLayoutParams calls.
package com.google.android.gms.internal.ads;

import java.util.Objects;

public final class b_2 {
    public static boolean B(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
