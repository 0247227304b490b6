/*
 * Reads and writes per-app lock records through the content provider at ProviderUris.APPS_URI, one
 * row per package and user id. Each query builds a selection with "?" placeholders, reads only the
 * first matching row and closes the cursor in a finally block. On a null cursor, no row or any
 * exception, it falls back to a default such as false, 0, null, an empty string or
 * AppItem.NO_LOCK. Single-package reads other than containsApp fix user_id to 0, while updates
 * keyed by package touch that package's rows for every user. Bulk updates move rows among
 * lock_frequency values 0, 1 and 2 and set lock_needed to match, and getNextLockTimeMs turns
 * unlocked_last_time plus unlock_interval into a deadline.
 */
package app.locker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import logging.Logger;
import app.model.AppItem;
import app.model.AppRow;
import app.util.ErrorLogger;

public final class AppStore {

    /**
     * Prefix for every log line written by this class; it already ends with the colon separator.
     */
    public static final String TAG = AppStore.class.getSimpleName() + ":";

    /**
     * Its content resolver serves every query and update here; the static getNextLockTimeMs reads
     * it from the instance it is given.
     */
    public final Context context;

    public AppStore(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when a new row was inserted. If a row for the same package and user
     * already exists, it logs that and returns false without writing anything.
     */
    public boolean addApp(AppItem app) {
        Context context = this.context;
        // Passes app.userId straight through, so a userId of -1 takes containsApp's wildcard
        // branch: any existing row for this package under a non-zero user blocks the insert.
        if (containsApp(app.userId, app.packageName)) {
            ErrorLogger.log(new StringBuilder().append(TAG).append("addApp: already added "), app.packageName);
        } else {
            ContentValues values = new ContentValues();
            values.put("app_id", app.appId);
            values.put("uid", app.uid);
            // A null name is stored as an empty string. Summary and the other strings are stored
            // exactly as given.
            values.put("name", app.name == null ? "" : app.name);
            values.put("package", app.packageName);
            values.put("summary", app.summary);
            values.put("is_system", app.isSystem ? 1 : 0);
            values.put("is_launchable", app.isLaunchable ? 1 : 0);
            values.put("is_selected", app.isSelected ? 1 : 0);
            values.put("user_id", app.userId);
            values.put("selected_last_time", app.selectedLastTime);
            values.put("unlocked_last_time", app.unlockedLastTime);
            values.put("unlock_interval", app.unlockInterval);
            values.put("lock_frequency", app.lockFrequency);
            values.put("lock_needed", app.lockNeeded ? 1 : 0);
            values.put("lock_by_service", app.lockByService ? 1 : 0);
            try {
                // A null result from insert counts as failure, the same as an exception. Both are
                // logged and fall through to return false.
                if (context.getContentResolver().insert(ProviderUris.APPS_URI, values) != null)
                    return true;
                Logger.log(TAG + "can't addApp " + app.toString());
            } catch (Exception e) {
                Logger.log(TAG + "can't addApp " + app.toString() + ", exception: " + e);
            }
        }
        return false;
    }

    /**
     * A userId of -1 matches any user other than 0. For example, containsApp(-1, "p") runs
     * "package=? and user_id!=?" with {"p", "0"}, while containsApp(10, "p") runs "user_id=?" with
     * {"p", "10"}. Returns false on a null cursor, no match or an error.
     */
    public boolean containsApp(int userId, String packageName) {
        try {
            Cursor cursor = context.getContentResolver().query(ProviderUris.APPS_URI, null,
                    "package=? and user_id" + (userId == -1 ? "!=?" : "=?"),
                    new String[]{packageName, String.valueOf(userId == -1 ? 0 : userId)}, null);
            if (cursor != null)
                try {
                    if (cursor.moveToFirst())
                        return true;
                } finally {
                    cursor.close();
                }
        } catch (Exception e) {
            ErrorLogger.logError(new StringBuilder(), TAG, "contains: ", e);
        }
        return false;
    }

    /**
     * Uses the same selected_last_time>0 filter as searchRecentApps, so it counts the rows that
     * method lists, before any rows it skips on conversion errors. Returns 0 on a null cursor or
     * an error.
     */
    public int countRecentApps() {
        try {
            Cursor cursor = context.getContentResolver().query(ProviderUris.APPS_URI, null, "selected_last_time>0",
                    null, null);
            if (cursor != null)
                try {
                    return cursor.getCount();
                } finally {
                    cursor.close();
                }
        } catch (Exception e) {
            ErrorLogger.logError(new StringBuilder(), TAG, "countRecentApps: ", e);
        }
        return 0;
    }

    /**
     * Looks only at the user 0 row. Eight columns go into the AppItem constructor and the rest are
     * set afterwards, the same mapping that searchRecentApps repeats, so a new column has to be
     * added in both places. Flags read true only when the stored value is exactly 1. Returns null
     * when no row exists or on error.
     */
    public AppItem getAppByPackageName(String packageName) {
        try {
            Cursor cursor = context.getContentResolver().query(ProviderUris.APPS_URI, null,
                    "package=? and user_id" + "=?",
                    new String[]{packageName, String.valueOf(0)}, null);
            if (cursor != null)
                try {
                    if (cursor.moveToFirst()) {
                        AppItem app = new AppItem(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getInt(cursor.getColumnIndex("app_id")),
                                cursor.getInt(cursor.getColumnIndex("uid")), cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getString(cursor.getColumnIndex("package")), cursor.getString(cursor.getColumnIndex("summary")),
                                cursor.getInt(cursor.getColumnIndex("is_system")) == 1, cursor.getInt(cursor.getColumnIndex("is_launchable")) == 1);
                        app.isSelected = cursor.getInt(cursor.getColumnIndex("is_selected")) == 1;
                        app.userId = cursor.getInt(cursor.getColumnIndex("user_id"));
                        app.selectedLastTime = cursor.getLong(cursor.getColumnIndex("selected_last_time"));
                        app.unlockedLastTime = cursor.getLong(cursor.getColumnIndex("unlocked_last_time"));
                        app.unlockInterval = cursor.getLong(cursor.getColumnIndex("unlock_interval"));
                        app.lockFrequency = cursor.getInt(cursor.getColumnIndex("lock_frequency"));
                        app.lockNeeded = cursor.getInt(cursor.getColumnIndex("lock_needed")) == 1;
                        app.lockByService = cursor.getInt(cursor.getColumnIndex("lock_by_service")) == 1;
                        return app;
                    }
                } finally {
                    cursor.close();
                }
        } catch (Exception e) {
            ErrorLogger.logError(new StringBuilder(), TAG, "getAppByPackageName: ", e);
        }
        return null;
    }

    /**
     * A missing row or an error also yields 0, so the result cannot tell those cases apart from a
     * stored frequency of 0.
     */
    public int getLockFrequency(String packageName) {
        try {
            Cursor cursor = context.getContentResolver().query(ProviderUris.APPS_URI, null,
                    "package=? and user_id" + "=?",
                    new String[]{packageName, String.valueOf(0)}, null);
            if (cursor != null)
                try {
                    if (cursor.moveToFirst())
                        return cursor.getInt(cursor.getColumnIndex("lock_frequency"));
                } finally {
                    cursor.close();
                }
        } catch (Exception e) {
            ErrorLogger.logError(new StringBuilder(), TAG, "getLockFrequency: ", e);
        }
        return 0;
    }

    /**
     * Reads the user 0 row for package "com.android.settings" and joins is_selected,
     * unlocked_last_time and unlock_interval with colons. For example, the values 1, 1000 and
     * 60000 give "1:1000:60000". Returns an empty string when the row is missing or the query
     * fails.
     */
    public String getLockStatusInfo() {
        try {
            Cursor cursor = context.getContentResolver().query(ProviderUris.APPS_URI, null,
                    "package=? and user_id" + "=?",
                    new String[]{"com.android.settings", String.valueOf(0)}, null);
            if (cursor != null)
                try {
                    if (cursor.moveToFirst())
                        return cursor.getInt(cursor.getColumnIndex("is_selected"))
                                + ":" + cursor.getLong(cursor.getColumnIndex("unlocked_last_time"))
                                + ":" + cursor.getLong(cursor.getColumnIndex("unlock_interval"));
                } finally {
                    cursor.close();
                }
        } catch (Exception e) {
            ErrorLogger.logError(new StringBuilder(), TAG, "getLockStatusInfo: ", e);
        }
        return "";
    }

    /**
     * Return AppItem.NO_LOCK if no row is found for the app
     */
    public long getUnlockInterval(String packageName) {
        try {
            Cursor cursor = context.getContentResolver().query(ProviderUris.APPS_URI, null,
                    "package=? and user_id" + "=?",
                    new String[]{packageName, String.valueOf(0)}, null);
            if (cursor != null)
                try {
                    if (cursor.moveToFirst())
                        return cursor.getLong(cursor.getColumnIndex("unlock_interval"));
                } finally {
                    cursor.close();
                }
        } catch (Exception e) {
            ErrorLogger.logError(new StringBuilder(), TAG, "getUnlockInterval: ", e);
        }
        // NO_LOCK is also returned when the provider gives a null cursor or the query throws.
        return AppItem.NO_LOCK;
    }

    /**
     * True only when the user 0 row stores is_selected as exactly 1. A missing row or an error
     * reads as not selected.
     */
    public boolean isSelected(String packageName) {
        try {
            Cursor cursor = context.getContentResolver().query(ProviderUris.APPS_URI, null,
                    "package=? and user_id" + "=?",
                    new String[]{packageName, String.valueOf(0)}, null);
            if (cursor != null)
                try {
                    if (cursor.moveToFirst())
                        return cursor.getInt(cursor.getColumnIndex("is_selected")) == 1;
                } finally {
                    cursor.close();
                }
        } catch (Exception e) {
            ErrorLogger.logError(new StringBuilder(), TAG, "isSelected: ", e);
        }
        return false;
    }

    /**
     * Sets lock_frequency to 0 and lock_needed to 1. Returns the provider's count of updated rows,
     * or -1 if the update throws.
     */
    public int markLocksNeeded(boolean thisSessionOnly) {
        ContentValues values = new ContentValues();
        values.put("lock_frequency", 0);
        values.put("lock_needed", 1);
        // With thisSessionOnly set, only rows at frequency 2 change. Otherwise the filter matches
        // every row not already at frequency 0 with lock_needed 1, so the count covers only rows
        // that really change.
        String selection = thisSessionOnly ? "lock_frequency=?" : "lock_frequency!=? OR lock_needed!=1";
        String[] selectionArgs = thisSessionOnly ? new String[]{String.valueOf(2)} : new String[]{String.valueOf(0)};
        try {
            return context.getContentResolver().update(ProviderUris.APPS_URI, values, selection, selectionArgs);
        } catch (Exception ignore) {
        }
        return -1;
    }

    /**
     * Moves every row at frequency 1 to frequency 0 with lock_needed 1, for all packages and
     * users. Nothing is returned and errors are swallowed.
     */
    public void resetFrequencyOneLocks() {
        ContentValues values = new ContentValues();
        values.put("lock_frequency", 0);
        values.put("lock_needed", 1);
        String[] params = new String[]{String.valueOf(1)};
        try {
            context.getContentResolver().update(ProviderUris.APPS_URI, values, "lock_frequency=?", params);
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns AppRow wrappers for rows with selected_last_time>0, newest first. A row whose
     * conversion throws is skipped and the loop goes on. An error outside the loop is logged, and
     * the rows collected so far are still returned.
     */
    public ArrayList searchRecentApps() {
        ArrayList items = new ArrayList();
        try {
            Cursor cursor = context.getContentResolver().query(ProviderUris.APPS_URI, null,
                    "selected_last_time>0", null, "selected_last_time DESC");
            if (cursor != null)
                try {
                    if (cursor.moveToFirst()) {
                        // The do-while runs only after moveToFirst succeeds, so an empty cursor
                        // gives an empty list and the first row is read before the first
                        // moveToNext.
                        do
                            try {
                                AppItem app = new AppItem(cursor.getInt(cursor.getColumnIndex("_id")),
                                        cursor.getInt(cursor.getColumnIndex("app_id")),
                                        cursor.getInt(cursor.getColumnIndex("uid")),
                                        cursor.getString(cursor.getColumnIndex("name")),
                                        cursor.getString(cursor.getColumnIndex("package")),
                                        cursor.getString(cursor.getColumnIndex("summary")),
                                        cursor.getInt(cursor.getColumnIndex("is_system")) == 1,
                                        cursor.getInt(cursor.getColumnIndex("is_launchable")) == 1);
                                app.isSelected = cursor.getInt(cursor.getColumnIndex("is_selected")) == 1;
                                app.userId = cursor.getInt(cursor.getColumnIndex("user_id"));
                                app.selectedLastTime = cursor.getLong(cursor.getColumnIndex("selected_last_time"));
                                app.unlockedLastTime = cursor.getLong(cursor.getColumnIndex("unlocked_last_time"));
                                app.unlockInterval = cursor.getLong(cursor.getColumnIndex("unlock_interval"));
                                app.lockFrequency = cursor.getInt(cursor.getColumnIndex("lock_frequency"));
                                app.lockNeeded = cursor.getInt(cursor.getColumnIndex("lock_needed")) == 1;
                                app.lockByService = cursor.getInt(cursor.getColumnIndex("lock_by_service")) == 1;
                                items.add(new AppRow(app));
                            } catch (Exception ignore) {
                            }
                        while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
        } catch (Exception e) {
            ErrorLogger.logError(new StringBuilder(), TAG, "searchRecentApps: ", e);
        }
        return items;
    }

    /**
     * Changes the rows of every user for this package. If no row exists nothing is inserted,
     * unlike setSelected, and errors are ignored.
     */
    public void setLockFrequency(String packageName, long frequency) {
        ContentValues values = new ContentValues();
        values.put("lock_frequency", frequency);
        String[] params = new String[]{packageName};
        try {
            context.getContentResolver().update(ProviderUris.APPS_URI, values, "package=?", params);
        } catch (Exception ignore) {
        }
    }

    /**
     * Stores the flag as 1 or 0 on every row for the package. A missing row is not created.
     */
    public void setLockNeeded(String packageName, boolean lockNeeded) {
        ContentValues values = new ContentValues();
        values.put("lock_needed", lockNeeded ? 1 : 0);
        String[] params = new String[]{packageName};
        try {
            context.getContentResolver().update(ProviderUris.APPS_URI, values, "package=?", params);
        } catch (Exception ignore) {
        }
    }

    /**
     * Sets lock_needed on rows that are both at frequency 1 and selected, and leaves their
     * frequency alone, unlike resetFrequencyOneLocks. Returns the updated count, or -1 on error.
     */
    public int markSelectedLocksNeeded() {
        ContentValues values = new ContentValues();
        values.put("lock_needed", 1);
        String[] params = new String[]{String.valueOf(1), "1"};
        try {
            return context.getContentResolver().update(ProviderUris.APPS_URI, values, "lock_frequency=? and is_selected=?", params);
        } catch (Exception ignore) {
        }
        return -1;
    }

    /**
     * Renames every row for the package. A null newName is stored as given, without the
     * empty-string substitution that addApp applies.
     */
    public void setAppName(String packageName, String newName) {
        ContentValues values = new ContentValues();
        values.put("name", newName);
        String[] params = new String[]{packageName};
        try {
            context.getContentResolver().update(ProviderUris.APPS_URI, values, "package=?", params);
        } catch (Exception ignore) {
        }
    }

    /**
     * Works as an update-or-insert. It updates every row for the package, and only when that
     * changes no rows does the short-circuit || run the insert. Unchecking also resets frequency
     * to 0 and lock_needed to 1. Returns false if either call throws.
     */
    public boolean setSelected(String packageName, boolean checked) {
        Context context = this.context;
        ContentValues values = new ContentValues();
        values.put("is_selected", checked ? 1 : 0);
        if (!checked) {
            values.put("lock_frequency", 0);
            values.put("lock_needed", 1);
        }
        // The package goes into the values themselves so that a row created by the insert path can
        // later be found by package.
        values.put("package", packageName);
        String[] params = new String[]{packageName};
        try {
            return context.getContentResolver().update(ProviderUris.APPS_URI, values, "package=?", params) > 0
                    || context.getContentResolver().insert(ProviderUris.APPS_URI, values) != null;
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Changes the interval on every row for the package and does nothing when no row exists.
     * Errors are ignored.
     */
    public void setUnlockInterval(String packageName, long interval) {
        ContentValues values = new ContentValues();
        values.put("unlock_interval", interval);
        String[] params = new String[]{packageName};
        try {
            context.getContentResolver().update(ProviderUris.APPS_URI, values, "package=?", params);
        } catch (Exception ignore) {
        }
    }

    /**
     * Uses appItem's cached fields when it is given; otherwise it reads the stored user 0 row.
     * Returns |unlockedLastTime + unlockInterval| while that deadline has not passed and the
     * interval is positive, else 0. For example, last unlock 1000 and interval 60000 give 61000: a
     * call at time 30000 returns 61000, and a call at 70000 returns 0. The verbose flag only
     * forces the lookup and the log line.
     */
    public static long getNextLockTimeMs(AppStore appStore, AppItem appItem, String packageName, boolean verbose) {
        long unlockInterval = appItem != null ? appItem.unlockInterval : appStore.getUnlockInterval(packageName);
        if (unlockInterval > 0 || verbose) {
            long unlockedLastTime = 0;
            if (appItem != null) {
                unlockedLastTime = appItem.unlockedLastTime;
            } else {
                // Last unlock time of the app for user 0, or 0 when unknown
                try {
                    Cursor cursor = appStore.context.getContentResolver().query(ProviderUris.APPS_URI, null,
                            "package=? and user_id" + "=?",
                            new String[]{packageName, String.valueOf(0)}, null);
                    if (cursor != null)
                        try {
                            if (cursor.moveToFirst())
                                unlockedLastTime = cursor.getLong(cursor.getColumnIndex("unlocked_last_time"));
                        } finally {
                            cursor.close();
                        }
                } catch (Exception e) {
                    // After a failed read the deadline becomes the interval alone, so the result
                    // is 0 unless the interval exceeds the current epoch time in milliseconds.
                    unlockedLastTime = 0;
                    Logger.log(TAG + "getUnlockedLastTime: " + e);
                }
            }
            long currentTimeMs = System.currentTimeMillis();
            long nextTimeMs = unlockedLastTime + unlockInterval;
            if (verbose)
                Logger.log(TAG + "getNextLockTimeMs: check package=" + packageName + ", unlockedLastTime=" + unlockedLastTime + ", unlockInterval=" + unlockInterval + ", currentTimeMs=" + currentTimeMs + ", nextTimeMs=" + nextTimeMs);
            // The interval is checked again because the verbose flag can reach this point with a
            // non-positive interval, which must still give 0.
            if (unlockInterval > 0 && currentTimeMs <= Math.abs(nextTimeMs))
                return Math.abs(nextTimeMs);
        }
        return 0;
    }

    /**
     * Puts every row with a non-zero unlock_interval at frequency 2 with lock_needed 0. This is
     * the state that markLocksNeeded(true) later returns to frequency 0 with lock_needed 1. Rows
     * with interval 0 are left as they are.
     */
    public void resetLockFrequencies() {
        ContentValues values = new ContentValues();
        values.put("lock_frequency", 2);
        values.put("lock_needed", 0);
        String[] params = new String[]{"0"};
        try {
            context.getContentResolver().update(ProviderUris.APPS_URI, values, "unlock_interval!=?", params);
        } catch (Exception ignore) {
        }
    }
}
