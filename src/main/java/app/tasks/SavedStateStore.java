/*
 * Keeps one owner's saved state in three insertion-ordered maps, so entries come back in the order
 * they were first added.
 */
package app.tasks;

import java.util.LinkedHashMap;

/**
 * Saved state of one owner: plain values (bundleEntries), observed values (savedProperties, key to
 * flow.Holder) and nested providers (savedProviders, key to SavedStateProvider).
 */
public final class SavedStateStore {
    public final LinkedHashMap savedProperties = new LinkedHashMap();
    public final LinkedHashMap savedProviders = new LinkedHashMap();
    public final LinkedHashMap bundleEntries = new LinkedHashMap();

    /**
     * Value comes before key here; putting the same key again replaces the value but keeps its
     * first position.
     */
    public final void putValue(Object value, String key) {
        this.bundleEntries.put(key, value);
    }
}
