/*
 * Wraps android.util.Log so every message goes out under the single tag AppLocker, at the level
 * the method names. log is a second name for debug level.
 */
package logging;

import android.util.Log;

public final class Logger {
    public static final String TAG = "AppLocker";

    private Logger() {
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
