package result;

/**
 * Library fragment (androidx.activity.result ActivityResultCallback).
 */
public interface ResultCallback {
    void onActivityResult(Object result);
}
