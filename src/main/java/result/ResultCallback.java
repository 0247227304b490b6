/*
 * Receives an activity result as an untyped Object, which the implementer casts.
 */
package result;

/**
 * Copy of androidx.activity.result ActivityResultCallback.
 */
public interface ResultCallback {
    void onActivityResult(Object result);
}
