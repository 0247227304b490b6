/*
 * Static methods with empty bodies, so any thread may call them in any order.
 */
package support;

/**
 * Checks that precede the measurement calls this SDK level does not offer; they have nothing to do.
 */
public final class ActivityOptionsHelper {
    public static void deletionUnsupported() {
    }

    public static void webSourceUnsupported() {
    }

    public static void webTriggerUnsupported() {
    }
}
