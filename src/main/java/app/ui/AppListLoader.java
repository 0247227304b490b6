/*
 * Builds the app list for the main screen on a loader thread, in up to three stages. First, when
 * the reload flag is unset or true, it rebuilds the stored app table from the installed packages.
 * Then it queries the stored table, retrying up to three times, and posts the rows to the handler.
 * Last, if the table was not rebuilt, it compares a hash of the installed packages with the saved
 * one and raises the reload flag on change. Otherwise it loads an icon per app row and posts the
 * package-to-icon map. Results go through handler messages 1 and 2, and the list is also returned
 * to the loader.
 */
package app.ui;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.locker.AppStore;
import app.locker.AppUtils;
import app.locker.ProviderUris;
import logging.Logger;
import app.model.AppItem;
import app.model.AppRow;
import prefs.AppPreferences;
import app.util.ErrorLogger;

import dev.soldavo.android.applocker.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the stored app list, reloading it from the installed packages when needed.
 */
public final class AppListLoader extends AsyncTaskLoader<List<AppRow>> {
    public static final String TAG = "MainActivity: " + AppListLoader.class.getSimpleName() + ":";

    public final AppStore appStore;
    public final AppPreferences prefs;
    public final boolean isOnCreate;
    public final boolean isSilentUpdate;
    /**
     * The three flags are not used for loading; they are copied unchanged into the message 1
     * bundle for the handler.
     */
    public final boolean needToNotifyAll;
    /**
     * May be null, in which case nothing is posted and the list is only returned from
     * loadInBackground.
     */
    public final Handler handler;

    public AppListLoader(MainActivity activity, Handler handler, boolean isOnCreate, boolean isSilentUpdate, boolean needToNotifyAll) {
        super(activity);
        this.handler = handler;
        appStore = new AppStore(activity);
        prefs = new AppPreferences(activity);
        this.isOnCreate = isOnCreate;
        this.isSilentUpdate = isSilentUpdate;
        this.needToNotifyAll = needToNotifyAll;
    }

    /**
     * Calls forceLoad on every start, so each start runs a fresh background load rather than
     * reusing an earlier result.
     */
    @Override
    public void onStartLoading() {
        Logger.info(TAG + "onStartLoading");
        forceLoad();
    }

    @Override
    public List<AppRow> loadInBackground() {
        Logger.info(TAG + "loadInBackground");
        Context context = getContext();

        // reload app list
        String reloadApps = prefs.getString("reload_app_list");
        // An unset flag counts as true, so the first run always rebuilds; for example "" or "true"
        // rebuild, while "false" skips straight to the query.
        boolean needToReloadAppList = TextUtils.isEmpty(reloadApps)
                || Boolean.parseBoolean(reloadApps);
        if (needToReloadAppList) {
            int countApp;
            // The row count only decides whether the store already held apps; a null cursor or a
            // failing query is treated as zero rows.
            try (Cursor cursor = appStore.context.getContentResolver()
                    .query(ProviderUris.APPS_URI, null, null, null, null)) {
                countApp = cursor != null ? cursor.getCount() : 0;
            } catch (Exception e) {
                ErrorLogger.logError(new StringBuilder(), AppStore.TAG, "getCount: ", e);
                countApp = 0;
            }
            boolean appListEmpty = countApp < 1;
            Logger.info(TAG + "loadInBackground: reloading app list: empty=" + appListEmpty);
            // A null result skips the whole rebuild, leaving the stored table and both preferences
            // untouched.
            final List<ApplicationInfo> installedApps = AppUtils.getInstalledApps(context);
            if (installedApps != null) {
                boolean listNotEmpty = !appListEmpty;
                final ArrayList<AppItem> apps = new ArrayList<>();
                if (installedApps.size() >= 1) {
                    AppItem currentItem;
                    for (ApplicationInfo installedApp : installedApps) {
                        if (installedApp == null) {
                            continue;
                        }
                        String packageName = installedApp.packageName;
                        if (TextUtils.isEmpty(packageName)) {
                            continue;
                        }

                        //skip own package
                        if (context.getPackageName().equals(packageName)) {
                            continue;
                        }
                        currentItem = null;
                        // Launchable packages are kept, with the system settings package marked
                        // not launchable. A few non-launchable system packages and package
                        // installers are kept as not launchable with a display label. Every other
                        // package is dropped.
                        if (AppUtils.isPackageLaunchable(context, packageName)) {
                            currentItem = AppUtils.getAppItemInfo(context, installedApp, packageName, listNotEmpty);
                            if (currentItem != null) {
                                currentItem.isLaunchable = !packageName.equals("com.android.settings");
                            }
                        } else if (packageName.equals("com.android.systemui")
                                || packageName.equals("com.android.shell")
                                || AppUtils.isPackageInstaller(packageName)) {
                            currentItem = AppUtils.getAppItemInfo(context, installedApp, packageName, listNotEmpty);
                            if (currentItem != null) {
                                currentItem.isLaunchable = false;
                                currentItem.name = AppUtils.getDisplayLabel(context, currentItem.packageName);
                            }
                        }
                        if (currentItem != null) {
                            apps.add(currentItem);
                        }
                    }
                }
                // The table is cleared only when at least one app was collected, so an empty scan
                // never wipes the stored list.
                if (apps.size() > 0) {
                    appStore.context.getContentResolver().delete(ProviderUris.APPS_URI, null, null);

                    // store the apps that are not saved yet
                    if (apps.size() > 0) {
                        for (AppItem app : apps) {
                            if (app == null) {
                                continue;
                            }
                            if (appStore.containsApp(app.userId, app.packageName)) {
                                continue;
                            }
                            appStore.addApp(app);
                        }
                    }
                    // The hash and the false reload flag are written only after a rebuild that
                    // stored apps; an empty scan leaves the flag set, so the next load tries
                    // again.
                    prefs.setValue("installed_apps_hash_code",
                            String.valueOf(AppUtils.computeAppsHash(installedApps)), true);
                    prefs.setValue("reload_app_list", String.valueOf(false), true);
                }
            }
            Logger.info(TAG + "loadInBackground: reload app list done: "
                    + (installedApps != null ? installedApps.size() : "null"));
        }

        ArrayList<AppRow> appList = new ArrayList<>();
        boolean isLoadSuccess;
        int maxRetry = 3;
        // Retries immediately, with no wait, until a query returns at least one row; after three
        // empty results the empty list is still posted and returned.
        for (int i = 0; i < maxRetry; i++) {
            if(prefs.getShowOption() == 1){
                appList = appStore.searchRecentApps();
            }
            else {
                // display mode and sort column are read but do not change this query
                prefs.getShowOption();
                TextUtils.isEmpty(prefs.getString("sort_by_column"));
                // A stored value of -1 counts as 0; only 1 sorts selected apps first with ASC, and
                // any other value sorts them with DESC.
                int showOnTop = prefs.getInt("show_on_top");
                if (showOnTop == -1) {
                    showOnTop = 0;
                }
                ArrayList<AppRow> apps = new ArrayList<>();
                // lock_next_time is 0 when there is no unlock interval or the lock frequency is
                // not 2; otherwise it is the last unlock time plus the interval, e.g. 1000 + 300
                // gives 1300.
                String[] projection = {"*",
                        "CASE WHEN unlock_interval=0 or lock_frequency!=2 THEN 0 ELSE (unlocked_last_time+unlock_interval) END AS lock_next_time"};
                // Only rows with user_id 0 are read.
                try (Cursor cursor = appStore.context.getContentResolver()
                        .query(ProviderUris.APPS_URI, projection, "user_id".concat("=?"),
                                new String[]{String.valueOf(0)},
                                new StringBuilder("is_selected").append(showOnTop == 1 ? " ASC, " : " DESC, ")
                                        .append("lock_needed ASC, is_launchable ASC, name COLLATE NOCASE ASC, name COLLATE NOCASE ASC")
                                        .toString())) {
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            // A row that fails to convert is logged and left out without stopping
                            // the rest; a failing query leaves the list empty, which makes the
                            // loop try again.
                            try {
                                AppItem item = new AppItem(cursor.getInt(cursor.getColumnIndex("_id")),
                                        cursor.getInt(cursor.getColumnIndex("app_id")),
                                        cursor.getInt(cursor.getColumnIndex("uid")),
                                        cursor.getString(cursor.getColumnIndex("name")),
                                        cursor.getString(cursor.getColumnIndex("package")),
                                        cursor.getString(cursor.getColumnIndex("summary")),
                                        cursor.getInt(cursor.getColumnIndex("is_system")) == 1,
                                        cursor.getInt(cursor.getColumnIndex("is_launchable")) == 1);
                                item.isSelected = cursor.getInt(cursor.getColumnIndex("is_selected")) == 1;
                                item.userId = cursor.getInt(cursor.getColumnIndex("user_id"));
                                item.selectedLastTime = cursor.getLong(cursor.getColumnIndex("selected_last_time"));
                                item.unlockedLastTime = cursor.getLong(cursor.getColumnIndex("unlocked_last_time"));
                                item.unlockInterval = cursor.getLong(cursor.getColumnIndex("unlock_interval"));
                                item.lockFrequency = cursor.getInt(cursor.getColumnIndex("lock_frequency"));
                                item.lockNeeded = cursor.getInt(cursor.getColumnIndex("lock_needed")) == 1;
                                item.lockByService = cursor.getInt(cursor.getColumnIndex("lock_by_service")) == 1;
                                item.lockNextTime = cursor.getLong(cursor.getColumnIndex("lock_next_time"));
                                apps.add(new AppRow(item));
                            } catch (Exception e) {
                                Logger.error(AppStore.TAG + "getApps: app:" + e);
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    Logger.error(AppStore.TAG + "getApps: " + e);
                }
                appList = apps;
            }

            Logger.info(TAG + "loadInBackground: loaded app list, tries=" + i);
            isLoadSuccess = appList.size() > 0;
            if (isLoadSuccess) {
                Logger.info(TAG + "loadInBackground: loaded app list successfully");
                break;
            } else {
                Logger.error(TAG + "loadInBackground: loaded app list failure");
            }
        }

        Logger.info(TAG + "publishProgress: " + (handler != null));
        // Message 1 carries the list and the three flags, and is sent before the hash check and
        // icon loading so the list can be shown before icons are ready.
        if (handler != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("item_list", appList);
            bundle.putBoolean("is_on_create", isOnCreate);
            bundle.putBoolean("is_silent_update", isSilentUpdate);
            bundle.putBoolean("need_to_notify_all", needToNotifyAll);
            Message msg = Message.obtain();
            msg.what = 1;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        // Runs only when no rebuild happened in this load, since a rebuild has just saved a fresh
        // hash.
        if (!needToReloadAppList) {
            Logger.info(TAG + "loadInBackground: checking apps changed");
            final List<ApplicationInfo> installedApps = AppUtils.getInstalledApps(context);
            if (installedApps != null) {
                int appsHashCode = AppUtils.computeAppsHash(installedApps);
                if (prefs.getInt("installed_apps_hash_code") != appsHashCode) {
                    Logger.info(TAG + "loadInBackground: installed apps changed");
                    // Raising the flag and notifying observers of the apps URI makes the next load
                    // rebuild; icons are not loaded for this now outdated list.
                    prefs.setValue("reload_app_list", String.valueOf(true), true);
                    context.getContentResolver().notifyChange(ProviderUris.APPS_URI, null);
                    return appList;
                }
            }
        }

        try {
            //load icons
            if (!appList.isEmpty()) {
                AppRow appRow;
                String icon;
                HashMap<String, Object> mapPackageIcon = new HashMap<>();
                for (int i = 0; i < appList.size(); i++) {
                    appRow = appList.get(i);
                    // Only rows of kind 1 carry an app item with a package; the map is keyed by
                    // package name, so duplicate packages share one entry.
                    if (appRow.kind != 1) {
                        continue;
                    }
                    icon = appRow.item.packageName;
                    mapPackageIcon.put(icon, AppUtils.getAppIcon(context, icon));
                }
                // Message 2 carries only the icon map and is sent only when the list is non-empty;
                // any failure while building icons is logged and the list is still returned.
                if (handler != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("app_icon_map", mapPackageIcon);
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG + "loadInBackground: failed to load icons: " + e);
        }
        Logger.info(TAG + "loadInBackground: done");
        return appList;
    }

    @Override
    public void onStopLoading() {
        ErrorLogger.log(new StringBuilder(), TAG, "onStopLoading");
        super.onStopLoading();
    }

    @Override
    public void onReset() {
        ErrorLogger.log(new StringBuilder(), TAG, "onReset");
        super.onReset();
    }
}
