/*
 * Static helpers that build strings by plain concatenation.
 */
package app.text;

/**
 * String concatenation helpers (no logging).
 */
public final class LogBuilder {
    private LogBuilder() {
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * The value comes first in the arguments but is placed after the prefix: concat(3, "n=") gives
     * "n=3".
     */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    public static String join(String a, String b) {
        return a + b;
    }
}
