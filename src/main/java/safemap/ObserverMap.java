/*
 * A LinkedHashMap keeps observers in insertion order. A structural change during a walk makes next
 * throw ConcurrentModificationException.
 */
package safemap;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Copy of androidx.arch SafeIterableMap: observers in insertion order.
 */
public final class ObserverMap {
    public final LinkedHashMap entries = new LinkedHashMap();

    public Iterator iterator() {
        return new MapIterator(entries.entrySet().iterator());
    }
}
