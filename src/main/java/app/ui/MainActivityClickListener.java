package app.ui;

import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.locker.PermissionRequester;
import app.locker.ViewUtils;
import app.log.Logger;
import app.util.PrefsHelper;
import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.R;

/**
 * One listener serves several views of the main screen; actionId selects the action, and any id
 * outside 0 to 10 falls through to opening settings.
 */
public final class MainActivityClickListener implements View.OnClickListener {
    public final int actionId;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity target, int id)
    {
        this.actionId = id;
        this.activity = target;
    }

    @Override
    public void onClick(View v)
    {
        switch (actionId) {
        case 0:
            Logger.info("MainActivity: NoItem.AllAppsButton");
            activity.selectShowOption(R.id.menu_filter_all);
            break;
        case 1: {
            int status = activity.prefs.getLockerStatus();
            Logger.info("MainActivity: LockSwitch.onClick: status=" + status);
            // Any status other than 1 first checks permissions; if some are missing, the status is
            // left unchanged and only the permission request runs.
            if (status != 1 && activity.isMissingPermissions()) {
                Logger.info("MainActivity: LockSwitch.onClick: requesting permissions");
                activity.permissionRequester.reset();
                PermissionRequester requester = activity.permissionRequester;
                requester.request(activity.hostActivity, requester.config.getRequestMode());
            } else {
                // Status 1 flips to 2; every other value, including an unknown one, becomes 1.
                if (status == 1) {
                    activity.prefs.setLockerStatus(2, true);
                } else {
                    activity.prefs.setLockerStatus(1, true);
                }
                activity.scheduleAdRefresh();
            }
            break;
        }
        case 2:
            activity.searchInput.requestFocus();
            ViewUtils.showViewDelayed(activity.hostActivity, activity.searchInput, false);
            break;
        case 3: {
            // A first tap clears a non-empty query; only a tap on an already empty field closes
            // search and rebuilds the full list.
            if (activity.searchInput.length() > 0) {
                activity.searchInput.setText("");
            } else {
                Logger.info("MainActivity: closeSearchView");
                activity.setSearchQuery(null, false);
                NoScrollLayoutManager manager = activity.appListLayoutManager;
                if (manager != null) {
                    manager.c(null);
                    if (manager.t) {
                        manager.t = false;
                        manager.i0();
                    }
                }
                // Loader 2 is destroyed before the list is rebuilt with the search closed.
                activity.getLoaderManager().destroyLoader(2);
                activity.updateAppList(true, false, false);
            }
            break;
        }
        case 4: {
            String query = activity.searchInput.getText().toString();
            // The invisible flag is true when search was not active at the time of the click.
            boolean invisible = !activity.searchActive;
            Logger.info("MainActivity: onClick: search menu:" + query + ",invisible=" + invisible);
            activity.setSearchQuery(query, true);
            activity.setSearchMode(query, invisible);
            break;
        }
        case 5: {
            // The menu is inflated anew on every click, so the three filter item fields are
            // reassigned here to this popup's items.
            PopupMenu popup = new PopupMenu(activity.hostActivity, activity.menuButton);
            MenuInflater inflater = popup.getMenuInflater();
            Menu menu = popup.getMenu();
            inflater.inflate(2131558400, menu);
            activity.filterAllItem = menu.findItem(R.id.menu_filter_all);
            activity.filterLockedItem = menu.findItem(R.id.menu_filter_locked);
            activity.showOnTopItem = menu.findItem(R.id.menu_filter_show_on_top);
            if (Build.VERSION.SDK_INT >= 29) {
                // Append an icon after the settings title
                MenuItem settingsItem = menu.findItem(R.id.menu_filter_settings);
                // Three trailing spaces: the image span covers only the last one, and the two
                // before it keep the icon apart from the text.
                SpannableStringBuilder title = new SpannableStringBuilder(activity.hostActivity.getString(2131755234) + "   ");
                // Alignment 2 is ImageSpan.ALIGN_CENTER, which exists only from API 29, hence the
                // version check; flag 33 is SPAN_INCLUSIVE_INCLUSIVE.
                title.setSpan(new ImageSpan(activity.hostActivity, 2131230862, 2), title.length() - 1, title.length(), 33);
                settingsItem.setTitle(title);
            }
            // This runs only after the item fields point at this popup's items.
            activity.refreshMenuState();
            // Disabling comes after refreshMenuState, so the filters stay disabled while search is
            // active.
            if (activity.searchActive) {
                activity.filterAllItem.setEnabled(false);
                activity.filterLockedItem.setEnabled(false);
                activity.showOnTopItem.setEnabled(false);
            }
            menu.findItem(R.id.menu_show_ads).setVisible(activity.adsConsentHelper.isPrivacyOptionsRequired());
            menu.findItem(2131296470).setVisible(false);
            menu.findItem(2131296476).setVisible(false);
            popup.setOnMenuItemClickListener(new MenuItemClickListener(this));
            popup.show();
            break;
        }
        case 6:
            activity.openSettings();
            break;
        case 7:
            // Cases 7 and 9 reset the same three prefs: tip flag off, open count 0, last tip
            // change set to now. Case 9 then also opens the donate screen.
            PrefsHelper.putFlag(activity.prefs, false, true, "show_donate_tip");
            activity.prefs.setPref("open_app_count", Integer.toString(0), true);
            activity.prefs.setPref("tip_change_last_time", Long.toString(System.currentTimeMillis()), true);
            activity.donateTipView.setVisibility(View.GONE);
            break;
        case 8:
            activity.showDonateScreen();
            break;
        case 9:
            PrefsHelper.putFlag(activity.prefs, false, true, "show_donate_tip");
            activity.prefs.setPref("open_app_count", Integer.toString(0), true);
            activity.prefs.setPref("tip_change_last_time", Long.toString(System.currentTimeMillis()), true);
            activity.showDonateScreen();
            break;
        case 10:
            activity.adsGuideView.setVisibility(View.GONE);
            break;
        default:
            activity.openSettings();
            break;
        }
    }
}
