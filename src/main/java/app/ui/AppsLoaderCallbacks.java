/*
 * Creates and finishes MainActivity's two app-list loaders. onCreateLoader reads each loader's
 * options from the args Bundle, lets MainActivity.applyUiState adjust the screen, and returns an
 * AppListLoader for id 1 or a SearchAppsLoader for id 2. onLoadFinished destroys each finished
 * loader so that the next start builds a fresh one. For id 2 it also sets the empty-state views
 * and then either posts a DialogShowRunnable or swaps the adapter's list. LoaderManager calls
 * these methods on the main thread, where they touch views.
 */
package app.ui;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import logging.Logger;
import app.runners.DialogShowRunnable;

import dev.soldavo.android.applocker.MainActivity;

import java.util.ArrayList;

// Loader callbacks for the app list update loader (id 1) and the search loader (id 2).
public final class AppsLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    public final MainActivity activity;

    public AppsLoaderCallbacks(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Loader onCreateLoader(final int loaderId, final Bundle args) {
        final MainActivity activity = this.activity;
        if (loaderId == 1) {
            // Without args the update loader runs with forOnCreate false, silent true and
            // notify-all false. A Bundle that lacks a key returns false, so passing args without
            // is_silent_update turns the silent mode off.
            boolean forOnCreate = false;
            boolean doSilently = true;
            boolean needToNotifyAll = false;
            if (args != null) {
                forOnCreate = args.getBoolean("is_on_create");
                doSilently = args.getBoolean("is_silent_update");
                needToNotifyAll = args.getBoolean("need_to_notify_all");
            }
            Logger.debug("MainActivity: onCreateLoader: UpdateAppsTaskLoader:" + forOnCreate + "," + doSilently + "," + needToNotifyAll);
            MainActivity.applyUiState(activity, loaderId, args);
            return new AppListLoader(activity.hostActivity, activity.uiHandler, forOnCreate, doSilently, needToNotifyAll);
        }
        else if (loaderId == 2) {
            // With null args the query stays null and system apps stay hidden; a missing key gives
            // the same null or false.
            String query = null;
            boolean invisibleApps = false;
            if (args != null) {
                query = args.getString("search_query");
                invisibleApps = args.getBoolean("invisible");
            }
            Logger.debug("MainActivity: onCreateLoader: SearchAppsTaskLoader:" + query);
            MainActivity.applyUiState(activity, loaderId, args);
            return new SearchAppsLoader(activity.hostActivity, query, invisibleApps);
        }
        // Ids other than 1 and 2 get no loader.
        return null;
    }

    @Override
    public final void onLoadFinished(final Loader loader, final Object data) {
        // The cast also succeeds on null, so result may be null and is checked before use.
        final ArrayList result = (ArrayList) data;
        Logger.debug("MainActivity: onLoadFinished:" + (loader == null ? null : loader.getId()));
        if (loader != null) {
            final MainActivity activity = this.activity;
            final int id = loader.getId();
            if (id == 1) {
                // The update loader's result is not used here. Destroying it lets a later start
                // with id 1 build a new loader instead of reusing this one.
                activity.getLoaderManager().destroyLoader(id);
                return;
            }
            if (id == 2) {
                activity.getLoaderManager().destroyLoader(id);
                Logger.debug("MainActivity: onPostExecute: search=" + activity.searchActive);
                if (!activity.searchActive) {
                    // Search is no longer active: hide the search views and drop the result.
                    activity.noResultView.setVisibility(View.GONE);
                    activity.searchEmptyView.setVisibility(View.GONE);
                    return;
                }
                final SearchAppsLoader searchLoader = (SearchAppsLoader) loader;
                final String query = searchLoader.query;
                // Despite its name, this is true when the query is null or empty. For example, a
                // query of "" gives true and "ma" gives false.
                final boolean queryChanged = TextUtils.isEmpty(query);
                if (queryChanged) {
                    // For an empty query, noResultView shows only when the result is non-empty,
                    // and searchEmptyView is always hidden.
                    if (result != null && result.size() > 0) {
                        activity.noResultView.setVisibility(View.VISIBLE);
                    }
                    else {
                        activity.noResultView.setVisibility(View.GONE);
                    }
                    activity.searchEmptyView.setVisibility(View.GONE);
                }
                else {
                    // For a real query, a null or empty result shows searchEmptyView.
                    if (result == null || result.isEmpty()) activity.searchEmptyView.setVisibility(View.VISIBLE);
                    else activity.searchEmptyView.setVisibility(View.GONE);
                }
                // The adapter is set up on the first search result so that replaceList below has a
                // target.
                if (activity.appListView.getAdapter() == null) activity.setupAppList();
                final boolean showInvisible = searchLoader.includeSystemApps;
                // Only an empty query with system apps included goes through DialogShowRunnable
                // kind 4. Every other case swaps the list at once and shows the refresh layout.
                if (queryChanged && showInvisible) {
                    // isRefreshing is read before refreshing is turned off. It picks a 150 ms delay or none.
                    final boolean needToShowProgressDia = activity.refreshLayout.isRefreshing();
                    activity.refreshLayout.setRefreshing(false);
                    activity.refreshLayout.postDelayed(new DialogShowRunnable(activity, query, result, 4, false), needToShowProgressDia ? 150L : 0L);
                }
                else {
                    activity.refreshLayout.setRefreshing(false);
                    // Both the silent and notify-all options are false for search results.
                    AppListAdapter.replaceList(activity.appListAdapter, query, result, false, false);
                    activity.refreshLayout.setVisibility(View.VISIBLE);
                    activity.emptyLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final void onLoaderReset(final Loader loader) {
        // Nothing here holds loader data, so a reset only logs.
        Logger.debug("MainActivity: onLoaderReset:" + (loader == null ? null : loader.getId()));
    }
}
