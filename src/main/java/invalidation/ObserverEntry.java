package invalidation;

/**
 * Library fragment (Room InvalidationTracker.ObserverWrapper): an observer and its table ids.
 */
public final class ObserverEntry {
}
