/*
 * Mutable extras whose map starts with a copy of another instance's entries; adding or removing
 * keys in one map afterwards leaves the other unchanged.
 */
package app.viewmodel.extras;

import kotlin.jvm.internal.Intrinsics;

public final class MutableCreationExtras extends CreationExtras {

    /**
     * Create a mutable [CreationExtras] object initialized with [initialExtras].
     */
    public MutableCreationExtras(CreationExtras initialExtras) {
        super();
        // A null argument throws here, before any entries are copied.
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        extras.putAll(initialExtras.extras);
    }

    public MutableCreationExtras() {
        this(EmptyCreationExtras.INSTANCE);
    }
}
