// Stand-in for Play Billing's internal immutable list com.google.android.gms.internal.play_billing.zzco.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;

public final class zzco extends AbstractList {
    private final ArrayList items;

    private zzco(ArrayList items) {
        this.items = items;
    }

    public static zzco zzk(Collection collection) {
        return new zzco(new ArrayList(collection));
    }

    public static zzco zzl() {
        return new zzco(new ArrayList());
    }

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
