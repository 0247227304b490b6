/*
 * Looks up ActivityThread.performStopActivity by reflection once, at class load, in two
 * signatures: with a reason string and without. Each field holds an accessible Method or null, so
 * callers must test for null before invoking.
 */
package recreate;

import java.lang.reflect.Method;

/**
 * Copy of appcompat ActivityRecreator: the framework's hidden performStopActivity
 * methods, looked up by reflection (null where the platform has none).
 */
public final class Recreator {
    public static final Method stopWithReasonMethod = findStop(true);
    public static final Method stopMethod = findStop(false);

    private static Method findStop(boolean withReason) {
        try {
            Class thread = Class.forName("android.app.ActivityThread");
            Method method = withReason
                    ? thread.getDeclaredMethod("performStopActivity", android.os.IBinder.class, boolean.class, String.class)
                    : thread.getDeclaredMethod("performStopActivity", android.os.IBinder.class, boolean.class);
            // setAccessible allows invoking the non-public method. Any Throwable from lookup or
            // access, such as a missing class or method, becomes null.
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }
}
