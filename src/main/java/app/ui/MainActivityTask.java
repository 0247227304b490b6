/*
 * Creates the main activity's native ad manager by passing the activity to NativeAdManager, adding
 * nothing else.
 */
package app.ui;

import app.ads.NativeAdManager;
import dev.soldavo.android.applocker.MainActivity;

public final class MainActivityTask extends NativeAdManager {
    public MainActivityTask(MainActivity target)
    {
        super(target);
    }
}
