package app.ads;

import android.app.Activity;
import android.content.Context;

import app.tasks2.DispatchTask;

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
        new Thread(new DispatchTask(4, activity.getApplicationContext(), logKey)).start();
    }

    public static void ensureInitialized() {
        if (!initialized) {
            Logger.warn(TAG + "ensureInitialized: not initialized");
        }
    }

    /**
     * Returns the show_ads setting. Ads hidden by a watched rewarded ad come back once the hide
     * period has ended, unless hiding ads was purchased.
     */
    public static boolean ensureAdsAllowed(Context context, AppPreferences prefs) {
        boolean enabled = prefs.isAdsEnabled();
        if (!enabled && !prefs.isPurchasedHideAds()) {
            long expiration = prefs.getLong("hide_ads_expiration_time");
            if (expiration > 0L && System.currentTimeMillis() > expiration) {
                Logger.info(TAG + "ensureAdsAllowed: hide period expired");
                prefs.setShowAds(true);
                enabled = true;
            }
        }
        return enabled;
    }
}
