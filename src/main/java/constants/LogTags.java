/*
 * Constant prefix for log messages; the class cannot be instantiated.
 */
package constants;

/**
 * Log tag of the lock password helper (save/encrypt, verify/decrypt).
 */
public final class LogTags {
    public static final String TAG = "LockPassword: ";

    private LogTags() {
    }
}
