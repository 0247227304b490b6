/*
 * Answers a search over the stored app table. An empty or null query returns the recent apps from
 * the store. Otherwise each row matching the query as a substring of its name, package or uid is
 * returned. Each row also records which of the three fields matched first, and rows are sorted
 * with name matches ahead of package matches and those ahead of uid matches.
 */
package app.ui;

import android.content.AsyncTaskLoader;
import android.database.Cursor;
import android.text.TextUtils;

import app.locker.AppStore;
import app.locker.ProviderUris;
import logging.Logger;
import app.model.AppItem;
import app.model.AppRow;
import app.text.LogBuilder;
import app.util.ErrorLogger;

import dev.soldavo.android.applocker.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the stored app list by name, package or uid.
 */
public final class SearchAppsLoader extends AsyncTaskLoader<List<AppRow>> {
    public static final String TAG = "MainActivity: " + SearchAppsLoader.class.getSimpleName() + ":";

    public final AppStore appStore;
    public final String query;
    /**
     * Kept from the constructor but not read by the search.
     */
    public final boolean includeSystemApps;

    public SearchAppsLoader(MainActivity activity, String query, boolean includeSystemApps) {
        super(activity);
        appStore = new AppStore(activity);
        this.query = query;
        this.includeSystemApps = includeSystemApps;
    }

    @Override
    public void onStartLoading() {
        Logger.info(TAG + "onStartLoading");
        // Every start runs a new search; the query is fixed per loader instance, so a different
        // query needs a new loader.
        forceLoad();
    }

    @Override
    public List<AppRow> loadInBackground() {
        ErrorLogger.log(new StringBuilder(), TAG, "loadInBackground");
        // Both null and "" count as empty here.
        if(TextUtils.isEmpty(query)){
            return appStore.searchRecentApps();
        }
        else{
            ArrayList<AppRow> apps = new ArrayList<>();
            // quotes are doubled so the query stays inside the SQL string literals
            String escapedQuery = query.replace("'", "''");
            // The three conditions are reused in the selection, the projection and the sort order,
            // so all three test the same text.
            String nameMatch = LogBuilder.concat("name LIKE '%", escapedQuery, "%'");
            String packageMatch = LogBuilder.concat("package LIKE '%", escapedQuery, "%'");
            String uidMatch = LogBuilder.concat("uid LIKE '%", escapedQuery, "%'");
            // There is no user_id condition, so rows for any user can match.
            String selection = nameMatch + " OR " + packageMatch + " OR " + uidMatch;
            // column_matched names the first field that matched, in the order name, package, uid;
            // e.g. a query "cam" matching both the name and the package of a row gives 'name'.
            String[] projection = {"*",
                    ErrorLogger.appendToString(ErrorLogger.builderOf("CASE WHEN ", nameMatch, " THEN 'name' WHEN ",
                            packageMatch, " THEN 'package' WHEN "), uidMatch,
                            " THEN 'uid' ELSE '' END AS column_matched")};
            // Rows rank 1 for a name match, 2 for a package-only match and 3 for a uid-only match;
            // the ELSE value 4 cannot occur for rows the selection admits.
            String sortOrder = ErrorLogger.appendToString(ErrorLogger.builderOf("CASE WHEN ", nameMatch,
                    " THEN 1 WHEN ", packageMatch, " THEN 2 WHEN "), uidMatch, " THEN 3 ELSE 4 END");
            try (Cursor cursor = appStore.context.getContentResolver()
                    .query(ProviderUris.APPS_URI, projection, selection, null, sortOrder)) {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // A row that fails to convert is dropped without logging; a failing query
                        // is logged and yields an empty list.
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
                            item.columnMatched = cursor.getString(cursor.getColumnIndex("column_matched"));
                            apps.add(new AppRow(item));
                        } catch (Exception e) {
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                ErrorLogger.logError(new StringBuilder(), AppStore.TAG, "searchApps: ", e);
            }
            return apps;
        }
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
