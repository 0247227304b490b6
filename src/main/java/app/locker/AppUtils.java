/*
 * Static helpers around PackageManager, the app table and lock-time display. Most lookups catch
 * every exception, log it and return a fallback (false, null, the package name or an empty
 * string), so callers must handle those values. getAppItemInfo merges PackageManager data with the
 * stored row from AppStore, and onPackageChanged uses it to insert a new app before notifying
 * observers of ProviderUris.APPS_URI.
 */
package app.locker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.model.AppItem;
import dev.soldavo.android.applocker.R;
import logging.Logger;
import prefs.AppPreferences;

/**
 * Package manager, time formatting and app-list helpers.
 */
public final class AppUtils {
    public static final String TAG = "AppUtils: ";

    private AppUtils() {
    }

    /**
     * Matches only the two exact installer package names; any other string, including null, gives
     * false.
     */
    public static boolean isPackageInstaller(String packageName) {
        return "com.google.android.packageinstaller".equals(packageName)
                || "com.android.packageinstaller".equals(packageName);
    }

    /**
     * A package with no launcher activity, or one whose lookup fails, counts as not launchable.
     */
    public static boolean isPackageLaunchable(Context context, String packageName) {
        try {
            return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
        } catch (Exception e) {
            Logger.warn(TAG + "isPackageLaunchable: " + packageName + ": " + e);
            return false;
        }
    }

    /**
     * Flag 0 asks for basic info on every installed application; the null returned on failure is
     * treated by computeAppsHash like an empty list.
     */
    public static List<ApplicationInfo> getInstalledApps(Context context) {
        try {
            return context.getPackageManager().getInstalledApplications(0);
        } catch (Exception e) {
            Logger.error(TAG + "getInstalledApps: " + e);
            return null;
        }
    }

    /**
     * Same 31-based fold as List.hashCode, but over package names only, so order matters and a
     * null entry or name adds 0. A null or empty list gives 1; one app named "a" gives 31*1 + 97 =
     * 128.
     */
    public static int computeAppsHash(List<ApplicationInfo> apps) {
        int hash = 1;
        if (apps != null) {
            for (ApplicationInfo info : apps) {
                hash = 31 * hash + (info == null || info.packageName == null ? 0 : info.packageName.hashCode());
            }
        }
        return hash;
    }

    /**
     * Builds the row for an installed app. The lock state of an existing row is kept (the caller
     * replaces the whole table afterwards); a new app found while the list was not empty is newly
     * installed and is selected when "auto lock new apps" is enabled.
     */
    public static AppItem getAppItemInfo(Context context, ApplicationInfo info, String packageName, boolean listNotEmpty) {
        try {
            // A null result means the app has no stored row yet and takes the new-app branch
            // below.
            AppItem existing = new AppStore(context).getAppByPackageName(packageName);
            // An existing row's id is reused so the replacement keeps it; new apps pass 0. appId
            // drops the per-user part of the uid, so uid 1010123 gives 10123. Every row built here
            // is marked launchable.
            AppItem item = new AppItem(existing != null ? existing.id : 0, info.uid % 100000, info.uid,
                    getDisplayLabel(context, packageName), packageName, null,
                    (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0, true);
            if (existing != null) {
                item.isSelected = existing.isSelected;
                item.selectedLastTime = existing.selectedLastTime;
                item.unlockedLastTime = existing.unlockedLastTime;
                item.unlockInterval = existing.unlockInterval;
                item.lockFrequency = existing.lockFrequency;
                item.lockNeeded = existing.lockNeeded;
                item.lockByService = existing.lockByService;
            } else {
                item.userId = 0;
                item.lockNeeded = true;
                item.lockByService = true;
                // On the first fill (listNotEmpty false), nothing is auto-selected, so apps
                // already installed are not treated as new.
                item.isSelected = listNotEmpty && new AppPreferences(context).isAutoLockNewAppsEnabled();
                if (item.isSelected) {
                    item.selectedLastTime = System.currentTimeMillis();
                }
            }
            return item;
        } catch (Exception e) {
            // Any failure, such as a null info, yields null instead of a row.
            Logger.error(TAG + "getAppItemInfo: " + packageName + ": " + e);
            return null;
        }
    }

    /**
     * Falls back to the package name when the label is empty or the package cannot be found.
     */
    public static String getDisplayLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            CharSequence label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
            if (label != null && label.length() > 0) {
                return label.toString();
            }
        } catch (Exception e) {
            Logger.warn(TAG + "getDisplayLabel: " + packageName + ": " + e);
        }
        return packageName;
    }

    /**
     * With title true this is the display label; otherwise it is a fixed subtitle for the
     * installer, system UI, shell and settings packages, and "" for any other package.
     */
    public static String getAppDescription(Context context, String packageName, boolean title) {
        if (title) {
            return getDisplayLabel(context, packageName);
        }
        if (isPackageInstaller(packageName)) {
            return context.getString(R.string.subtitle_package_installer);
        } else if ("com.android.systemui".equals(packageName)) {
            return context.getString(R.string.subtitle_system_ui);
        } else if ("com.android.shell".equals(packageName)) {
            return context.getString(R.string.subtitle_shell);
        } else if ("com.android.settings".equals(packageName)) {
            return context.getString(R.string.subtitle_settings);
        }
        return "";
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            Logger.warn(TAG + "getAppIcon: " + packageName + ": " + e);
            return null;
        }
    }

    /**
     * Resolves the activity that answers the home intent with CATEGORY_DEFAULT and returns its
     * package; returns "" when none resolves or the query fails.
     */
    public static String getHomePackage(Context context, boolean unused) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null && info.activityInfo != null) {
                return info.activityInfo.packageName;
            }
        } catch (Exception e) {
            Logger.warn(TAG + "getHomePackage: " + e);
        }
        return "";
    }

    /**
     * The app list is marked for reload and its observers are told. A newly installed app (not a
     * replacement) is added right away, selected, when "auto lock new apps" is enabled.
     */
    public static void onPackageChanged(Context context, boolean added, Intent intent) {
        try {
            AppPreferences prefs = new AppPreferences(context);
            // The reload flag is written first, so it stays set even when the later insert fails.
            prefs.setValue("reload_app_list", Boolean.toString(true), true);
            // Only a fresh install qualifies: EXTRA_REPLACING marks an update of an app that stays
            // installed, and with auto-lock off nothing is added here.
            if (added && intent != null && intent.getData() != null
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                    && prefs.isAutoLockNewAppsEnabled()) {
                // The scheme-specific part of the broadcast's package: URI is the bare package
                // name.
                String packageName = intent.getData().getSchemeSpecificPart();
                AppStore store = new AppStore(context);
                // An app already stored for user 0 is left untouched, so a repeated broadcast adds
                // no duplicate row.
                if (packageName != null && !store.containsApp(0, packageName)) {
                    ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
                    AppItem item = getAppItemInfo(context, info, packageName, true);
                    if (item != null) {
                        item.isSelected = true;
                        item.selectedLastTime = System.currentTimeMillis();
                        store.addApp(item);
                    }
                }
            }
            // Observers are told even when nothing was added, but an exception earlier in the
            // block skips this call.
            context.getContentResolver().notifyChange(ProviderUris.APPS_URI, null);
        } catch (Exception e) {
            Logger.error(TAG + "onPackageChanged: " + e);
        }
    }

    /**
     * A missing handler for the link (ActivityNotFoundException) is logged as a warning and any
     * other failure as an error; nothing is thrown to the caller.
     */
    public static void openDeveloperPage(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.developer_page_url)));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG + "openDeveloperPage: " + e);
        } catch (Exception e) {
            Logger.error(TAG + "openDeveloperPage: " + e);
        }
    }

    /**
     * Time of day of ts when it falls on the day given by todayParts {day, month, year}, else "".
     */
    public static String formatLockTime(long ts, Calendar today, int[] todayParts, boolean is24Hour) {
        // todayParts[1] must use Calendar.MONTH numbering, where January is 0. A time of 14:05 on
        // that day gives "14:05" in 24-hour mode and "2:05 PM" otherwise, with the marker
        // following the default locale; null or shorter parts, or another day, give "".
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ts);
        if (todayParts != null && todayParts.length >= 3
                && cal.get(Calendar.DATE) == todayParts[0]
                && cal.get(Calendar.MONTH) == todayParts[1]
                && cal.get(Calendar.YEAR) == todayParts[2]) {
            return new SimpleDateFormat(is24Hour ? "H:mm" : "h:mm a", Locale.getDefault()).format(new Date(ts));
        }
        return "";
    }

    /**
     * Counts whole seconds only and drops the remainder: 65,500 ms gives 65 s, shown as "01:05".
     */
    public static String formatDuration(long ms) {
        return DateUtils.formatElapsedTime(ms / 1000);
    }

    /**
     * {value, unit} in the largest unit that divides ms exactly: 0 = seconds, 1 = minutes,
     * 2 = hours (the interval spinner positions).
     */
    public static long[] toLargestUnit(long ms) {
        // Hours are tried before minutes, so 7,200,000 ms gives {2, 2}, 120,000 ms gives {2, 1}
        // and 90,000 ms stays {90, 0}. Zero and sub-second input give {0, 0} because of the
        // seconds > 0 checks, and 1,500 ms gives {1, 0}.
        long seconds = ms / 1000;
        if (seconds > 0 && seconds % 3600 == 0) {
            return new long[]{seconds / 3600, 2};
        }
        if (seconds > 0 && seconds % 60 == 0) {
            return new long[]{seconds / 60, 1};
        }
        return new long[]{seconds, 0};
    }
}
