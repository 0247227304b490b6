/*
 * Holds a single shared string constant; the class cannot be instantiated.
 */
package app.locker;

public final class LockerConstants {
    public static final String VALUE = "applocker";

    private LockerConstants() {
    }
}
