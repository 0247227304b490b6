/*
 * Writes a warning to the Android log with the throwable's stack trace attached.
 */
package diagnostics;

import android.util.Log;

/**
 * Warning log with a throwable.
 */
public final class LogHelper {

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
