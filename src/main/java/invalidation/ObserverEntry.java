/*
 * Pairs an observer with the ids and names of the tables it watches, and reports which of those
 * tables were invalidated.
 */
package invalidation;

import java.util.HashSet;
import java.util.Set;

/**
 * Copy of Room InvalidationTracker.ObserverWrapper: an observer and its table ids.
 */
public final class ObserverEntry {
    public Observer observer;
    public int[] tableIds;
    public String[] tableNames;

    /**
     * Tells the observer the names of its tables among the invalidated ids; nothing when none is.
     */
    public void notifyByTableInvalidStatus(Set<Integer> invalidatedTableIds) {
        Set<String> invalidated = new HashSet<>();
        // tableIds and tableNames are parallel arrays, so tableNames must be at least as long. For
        // example, ids {3,7}, names {"a","b"} and invalidated {7} report {"b"}.
        for (int i = 0; i < tableIds.length; i++) {
            if (invalidatedTableIds.contains(tableIds[i])) {
                invalidated.add(tableNames[i]);
            }
        }
        if (!invalidated.isEmpty()) {
            observer.onInvalidated(invalidated);
        }
    }

    public interface Observer {
        void onInvalidated(Set<String> tables);
    }
}
