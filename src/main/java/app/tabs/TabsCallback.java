/*
 * Single-method callback interface that receives a relationship validation outcome.
 */
package app.tabs;

import android.net.Uri;
import android.os.Bundle;

/**
 * The custom-tabs callback (androidx.browser's CustomTabsCallback, not on the class path) that the
 * kind 1 branch of app.ui.ValidationRunnable forwards a relationship validation result to.
 */
public interface TabsCallback {
    /**
     * Receives the relation, the requested origin, the boolean outcome and any extra data.
     */
    void onRelationshipValidationResult(int relation, Uri requestedOrigin, boolean result, Bundle extras);
}
