/*
 * Static map with weak keys, so an entry is dropped once its key can no longer be reached.
 */
package compat;

import java.util.WeakHashMap;

/**
 * Copy of androidx.core ViewCompat: per-view registry read by the auto-scroll step.
 */
public final class ViewRegistry {
    public static final WeakHashMap registry = new WeakHashMap();
}
