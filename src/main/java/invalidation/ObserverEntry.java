package invalidation;

/**
 * Library fragment (Room InvalidationTracker.ObserverWrapper): an observer and its table ids.
 */
public final class ObserverEntry {
    public final int[] tableIds;

    public ObserverEntry(int[] tableIds) {
        this.tableIds = tableIds;
    }
}
