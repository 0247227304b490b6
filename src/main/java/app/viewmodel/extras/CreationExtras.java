/*
 * Holds view-model creation values in an insertion-ordered map. Equality, hash code and string
 * form all come from that map alone, so instances of different subclasses with equal maps compare
 * equal.
 */
package app.viewmodel.extras;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public abstract class CreationExtras {
    public final LinkedHashMap extras = new LinkedHashMap();

    public final boolean equals(Object other) {
        return other instanceof CreationExtras && Intrinsics.areEqual(this.extras, ((CreationExtras) other).extras);
    }

    public final int hashCode() {
        return this.extras.hashCode();
    }

    public final String toString() {
        return "CreationExtras(extras=" + this.extras + ")";
    }
}
