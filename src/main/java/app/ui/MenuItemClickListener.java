/*
 * Handles item clicks in the main activity's sort popup and reads the activity through the
 * MainActivityClickListener that opened it. Each item id maps to one branch. The backup and lock
 * items switch on the refresh indicator and rebuild the list only when their call gives a non-zero
 * result. The show-on-top item flips a stored 0/1 preference. Every path returns true, so the
 * click is always consumed.
 */
package app.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.google.android.gms.internal.consent_sdk.zza;

import logging.Logger;
import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.R;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivityClickListener owner;

    public MenuItemClickListener(MainActivityClickListener target)
    {
        this.owner = target;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        MainActivity activity = owner.activity;
        Logger.info("MainActivity: selectMenuItem: " + item.getItemId());
        final int id = item.getItemId();
        // The home item is consumed without any action.
        if (id == android.R.id.home) {
            return true;
        }
        if (id == R.id.menu_show_ads) {
            // Hands the activity and a ConsentFormCallback of kind 0 to the consent SDK.
            zza.zza(activity).zzc().zze(activity, new ConsentFormCallback(activity, 0));
            return true;
        }
        if (id == R.id.menu_restore_backup) {
            // The refresh indicator is switched on first and switched off here only when
            // markLocksNeeded returns 0; otherwise it is left on and updateAppList runs.
            activity.refreshLayout.setRefreshing(true);
            if (activity.recentAppsStore.markLocksNeeded(true) != 0) {
                activity.updateAppList(false, true, true);
                return true;
            }
            activity.refreshLayout.setRefreshing(false);
            return true;
        }
        if (id == R.id.menu_lock_selected) {
            activity.refreshLayout.setRefreshing(true);
            // countMatching is called with false here and with true for lock all. A result above 0
            // rebuilds the list and schedules an ad update; otherwise the indicator is switched
            // off at once.
            if (AppListAdapter.countMatching(activity.appListAdapter, false) > 0) {
                activity.updateAppList(false, true, true);
                activity.scheduleAdUpdate();
                return true;
            }
            activity.refreshLayout.setRefreshing(false);
            return true;
        }
        if (id == R.id.menu_lock_all) {
            activity.refreshLayout.setRefreshing(true);
            if (AppListAdapter.countMatching(activity.appListAdapter, true) > 0) {
                // Lock all also requests admin permission before the list is rebuilt.
                activity.statusHelper.requestAdminPermission(activity.hostActivity);
                activity.updateAppList(false, true, true);
                activity.scheduleAdUpdate();
                return true;
            }
            activity.refreshLayout.setRefreshing(false);
            return true;
        }
        if (id == R.id.menu_filter_all) {
            activity.selectShowOption(id);
            return true;
        }
        if (id == R.id.menu_filter_locked) {
            activity.selectShowOption(id);
            return true;
        }
        if (id == R.id.menu_filter_show_on_top) {
            int showOnTop = activity.passStore.getInt("show_on_top");
            // A stored -1 is treated as 0, so the first click writes 1. Then 1 becomes 0 and 0
            // becomes 1, and any other value is left as it is.
            if (showOnTop == -1) {
                showOnTop = 0;
            }
            if (showOnTop == 0) {
                activity.passStore.setValue("show_on_top", Integer.toString(1), true);
            } else if (showOnTop == 1) {
                activity.passStore.setValue("show_on_top", Integer.toString(0), true);
            }
            activity.refreshMenuState();
            // In the recent-apps view (show option 1) the list is not rebuilt here.
            if (activity.passStore.getShowOption() == 1) {
                return true;
            }
            activity.updateAppList(true, false, false);
            return true;
        }
        if (id == R.id.menu_filter_settings) {
            activity.openSettings();
            return true;
        }
        // Ids not matched above are consumed as well.
        return true;
    }
}
