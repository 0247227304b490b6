package app.viewmodel.extras;

import V.a_2;

import l2.f_2;

public final class MutableCreationExtras extends CreationExtras {

    /**
     * Create a mutable [CreationExtras] object initialized with [initialExtras].
     */
    public MutableCreationExtras(CreationExtras initialExtras) {
        super();
        f_2.e(initialExtras, "initialExtras");
        extras.putAll(initialExtras.extras);
    }

    public MutableCreationExtras() {
        this(a_2.b);
    }
}
