/*
 * A unique object that is compared by identity; its toString is only for debugging.
 */
package dispatch;

/**
 * Marker state of a dispatched step that is claimed for reuse.
 */
public final class DispatchSymbols {
    public static final Object CLAIMED = new Object() {
        @Override
        public String toString() {
            return "REUSABLE_CLAIMED";
        }
    };
}
