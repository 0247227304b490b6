/*
 * Reads and writes settings through a content provider, one text value per key, and converts that
 * text to int, long or boolean with fixed fallbacks. Every read is a fresh provider query with no
 * cache. Every failure is logged and swallowed, so callers never see an exception. The named
 * getters and setters map each setting to a fixed key and decide whether its write notifies
 * observers.
 */
package prefs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.locker.ProviderUris;
import logging.Logger;

/**
 * Key/value settings stored as text in the provider's "preference" table.
 * Writes with notify=true go through preference/<key>, so the provider notifies observers;
 * writes with notify=false go through the bare preference URI and stay silent.
 */
public class AppPreferences {
    public static final String TAG = "AppPreferences: ";

    public final Context context;

    public AppPreferences(Context context) {
        this.context = context;
    }

    /**
     * Queries preference/<key> for the value column and returns the first row's text. A null
     * cursor, no row or any exception all give null, so a missing key and a failed read look the
     * same.
     */
    public String getString(String key) {
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.withAppendedPath(ProviderUris.PREFERENCE_URI, key);
            // try-with-resources closes the cursor even on the early return from inside the block.
            try (Cursor cursor = resolver.query(uri, new String[]{"value"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG + "getString: " + key + ": " + e);
        }
        return null;
    }

    public int getInt(String key) {
        try {
            String value = getString(key);
            if (value != null) {
                // trim lets text such as " 5 " parse. Empty or non-numeric text throws, is logged,
                // and falls through to -1, so a stored "-1" cannot be told apart from a missing
                // key.
                return Integer.parseInt(value.trim());
            }
        } catch (Exception e) {
            Logger.warn(TAG + "getInt: " + key + ": " + e);
        }
        return -1;
    }

    /**
     * Works like getInt over the long range, returning -1 for missing or unparsable text.
     */
    public long getLong(String key) {
        try {
            String value = getString(key);
            if (value != null) {
                return Long.parseLong(value.trim());
            }
        } catch (Exception e) {
            Logger.warn(TAG + "getLong: " + key + ": " + e);
        }
        return -1L;
    }

    public void setValue(String key, String value, boolean notify) {
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = notify ? Uri.withAppendedPath(ProviderUris.PREFERENCE_URI, key) : ProviderUris.PREFERENCE_URI;
            ContentValues values = new ContentValues();
            values.put("_key", key);
            values.put("value", value);
            // The code updates first and inserts only when no row changed, so writing an existing
            // key replaces its value instead of adding a second row.
            if (resolver.update(uri, values, null, null) <= 0) {
                resolver.insert(uri, values);
            }
        } catch (Exception e) {
            Logger.error(TAG + "setValue: " + key + ": " + e);
        }
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        // Boolean.parseBoolean gives true only for "true" in any letter case. Any other non-empty
        // text, such as "yes" or "1", gives false rather than the default.
        return Boolean.parseBoolean(value);
    }

    /**
     * Returns -1 when the status was never stored or is not a number.
     */
    public int getLockerStatus() {
        return getInt("locker_status");
    }

    public void setLockerStatus(int status, boolean notify) {
        setValue("locker_status", Integer.toString(status), notify);
    }

    /**
     * Written with notify=false, so observers are not told about each locked package.
     */
    public void setLastLockedPackage(String packageName) {
        setValue("last_locked_package", packageName, false);
    }

    public void setOpenedPlayStoreFromAppLocker(boolean opened) {
        setValue("opened_play_store_from_app_locker", Boolean.toString(opened), true);
    }

    public int getShowOption() {
        return getInt("selected_show_option");
    }

    public boolean isAdsEnabled() {
        return getBoolean("show_ads", true);
    }

    public void setShowAds(boolean show) {
        setValue("show_ads", Boolean.toString(show), true);
    }

    public boolean isShowAdsGuideTip() {
        return getBoolean("show_ads_guide_tip", false);
    }

    public boolean isPurchasedHideAds() {
        return getBoolean("is_purchased_hide_ads", false);
    }

    public boolean isPurchasedAutoLockNewApps() {
        return getBoolean("is_purchased_auto_lock_new_apps", false);
    }

    public boolean isPurchasedUseBiometrics() {
        return getBoolean("is_purchased_use_biometrics", false);
    }

    public boolean isAutoLockNewAppsEnabled() {
        return getBoolean("auto_lock_new_apps", false);
    }

    public void setAutoLockNewAppsEnabled(boolean enabled) {
        setValue("auto_lock_new_apps", Boolean.toString(enabled), true);
    }

    public boolean isBiometricsEnabled() {
        return getBoolean("use_biometrics", false);
    }

    public void setBiometricsEnabled(boolean enabled) {
        setValue("use_biometrics", Boolean.toString(enabled), true);
    }

    // Premium: the ads-removal purchase.
    public boolean isPremium() {
        return isPurchasedHideAds();
    }
}
