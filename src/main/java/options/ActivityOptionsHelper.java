/*
 * Marks ActivityOptions so that a start through a pending intent may come from the background.
 */
package options;

import android.app.ActivityOptions;

/**
 * API 34+ activity start options.
 */
public final class ActivityOptionsHelper {

    private ActivityOptionsHelper() {
    }

    /**
     * The lock screen is started from a background service, so the start is marked as allowed.
     */
    public static void applyStartOptions(ActivityOptions options) {
        // This setter exists only from API 34, so callers must check the SDK level before calling
        // it.
        options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
    }
}
