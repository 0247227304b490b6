/*
 * Forwards hasNext and next to the wrapped entry iterator. With no remove override, remove throws
 * UnsupportedOperationException through Iterator's default method.
 */
package safemap;

import java.util.Iterator;

/**
 * Copy of androidx.arch SafeIterableMap iterator: walks the entries of an ObserverMap.
 */
public final class MapIterator implements Iterator {
    private final Iterator entries;

    public MapIterator(Iterator entries) {
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        return entries.next();
    }
}
