/*
 * Static helpers for ads: a one-time start of Mobile Ads initialization guarded by initialized, a
 * warning check of that flag, and the show_ads gate. initialized is set before the thread starts,
 * so ensureInitialized sees true even while initialization is still running.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import app.tasks.DispatchTask;

import logging.Logger;

import prefs.AppPreferences;

/**
 * Mobile Ads start-up and the check whether ads may be shown.
 */
public final class AdsUtil {
    public static final String TAG = "AdsUtil: ";
    public static volatile boolean initialized;

    /**
     * Starts the Mobile Ads initialization once, on a background thread (DispatchTask kind 4).
     */
    public static void initializeMobileAds(Activity activity, String logKey) {
        if (initialized) {
            return;
        }
        initialized = true;
        Logger.debug(logKey + TAG + "initializeMobileAds");
        // The application context is passed so the background thread keeps no activity alive.
        new Thread(new DispatchTask(4, activity.getApplicationContext(), logKey)).start();
    }

    public static void ensureInitialized() {
        if (!initialized) {
            Logger.warn(TAG + "ensureInitialized: not initialized");
        }
    }

    /**
     * Returns the show_ads setting. Unless hiding ads is purchased, ads come back once no hide
     * period of a watched rewarded ad is running (none counts as ended).
     */
    public static boolean ensureAdsAllowed(Context context, AppPreferences prefs) {
        boolean enabled = prefs.isAdsEnabled();
        // Example: ads off, not purchased, expiration 5,000 ms, now 6,000 ms gives show_ads stored
        // true and a true result. With now at 4,000 ms, false is returned. With hiding purchased,
        // false is returned at any time.
        if (!enabled && !prefs.isPurchasedHideAds()) {
            long expiration = prefs.getLong("hide_ads_expiration_time");
            if (System.currentTimeMillis() > expiration) {
                Logger.info(TAG + "ensureAdsAllowed: hide period expired");
                // Persisting true means later calls return at once without checking the expiration
                // again.
                prefs.setShowAds(true);
                enabled = true;
            }
        }
        return enabled;
    }
}
