/*
 * Dispatches clicks on the main activity's views, with one listener instance per button and
 * actionId choosing the behaviour. The branches act on shared activity state: the locker status
 * and preferences in passStore, the search input and search mode, the app list and its layout
 * manager, and the sort popup menu, whose items are saved on the activity. Item clicks in that
 * popup go to MenuItemClickListener, which reaches the activity through this object.
 */
package app.ui;

import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.locker.ViewUtils;
import logging.Logger;
import app.util.PrefsHelper;
import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.R;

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
            int status = activity.passStore.getLockerStatus();
            Logger.info("MainActivity: LockSwitch.onClick: status=" + status);
            // When the locker is not in status 1, requestRequiredPermissions runs first. If it
            // returns true, the status is left unchanged and only a log line is written.
            if (status != 1 && activity.requestRequiredPermissions()) {
                Logger.info("MainActivity: LockSwitch.onClick: requesting permissions");
            } else {
                // Status 1 becomes 2 and any other status becomes 1, so repeated clicks toggle
                // between the two.
                if (status == 1) {
                    activity.passStore.setLockerStatus(2, true);
                } else {
                    activity.passStore.setLockerStatus(1, true);
                }
                activity.scheduleAdUpdate();
            }
            break;
        }
        case 2:
            activity.searchInput.requestFocus();
            ViewUtils.showViewDelayed(activity.hostActivity, activity.searchInput, false);
            break;
        case 3: {
            // A first click on the close control only clears the query. A second click on the now
            // empty box leaves search mode.
            if (activity.searchInput.length() > 0) {
                activity.searchInput.setText("");
            } else {
                Logger.info("MainActivity: closeSearchView");
                activity.setSearchMode(null, false);
                NoScrollLayoutManager manager = activity.appListLayoutManager;
                if (manager != null) {
                    // Throws IllegalStateException if called while the list is computing a layout
                    // or scrolling.
                    manager.assertNotInLayoutOrScroll(null);
                    // Reverse layout is switched off and a new layout is requested, so the list
                    // returns to normal order.
                    if (manager.getReverseLayout()) {
                        manager.setReverseLayout(false);
                        manager.requestLayout();
                    }
                }
                // Loader 2 is destroyed before the list is rebuilt.
                activity.getLoaderManager().destroyLoader(2);
                activity.updateAppList(true, false, false);
            }
            break;
        }
        case 4: {
            String query = activity.searchInput.getText().toString();
            // invisible is true when search mode was not yet active before this click.
            boolean invisible = !activity.searchActive;
            Logger.info("MainActivity: onClick: search menu:" + query + ",invisible=" + invisible);
            activity.setSearchMode(query, true);
            activity.searchAppList(query, invisible);
            break;
        }
        case 5: {
            PopupMenu popup = new PopupMenu(activity.hostActivity, activity.sortLayout);
            MenuInflater inflater = popup.getMenuInflater();
            Menu menu = popup.getMenu();
            inflater.inflate(R.menu.menu_main, menu);
            // The three filter items are stored on the activity before refreshMenuState runs, and
            // the search check below disables them.
            activity.resetMenu = menu.findItem(R.id.menu_filter_all);
            activity.filterMenu = menu.findItem(R.id.menu_filter_locked);
            activity.showOnTopMenu = menu.findItem(R.id.menu_filter_show_on_top);
            if (Build.VERSION.SDK_INT >= 29) {
                // Append an icon after the settings title
                MenuItem settingsItem = menu.findItem(R.id.menu_filter_settings);
                SpannableStringBuilder title = new SpannableStringBuilder(activity.hostActivity.getString(R.string.menu_settings) + "   ");
                // ImageSpan alignment 2 is ALIGN_CENTER, which needs API 29, hence the version
                // check. Flag 33 is SPAN_INCLUSIVE_INCLUSIVE. The span covers only the last
                // appended space, so the icon follows the title text.
                title.setSpan(new ImageSpan(activity.hostActivity, R.drawable.ic_settings, 2), title.length() - 1, title.length(), 33);
                settingsItem.setTitle(title);
            }
            activity.refreshMenuState();
            // While a search is active, all three filter items are disabled.
            if (activity.searchActive) {
                activity.resetMenu.setEnabled(false);
                activity.filterMenu.setEnabled(false);
                activity.showOnTopMenu.setEnabled(false);
            }
            // The ads item is visible only when the consent helper reports that privacy options
            // are required.
            menu.findItem(R.id.menu_show_ads).setVisible(activity.adsConsentHelper.isPrivacyOptionsRequired());
            menu.findItem(R.id.menu_hidden_first).setVisible(false);
            menu.findItem(R.id.menu_hidden_second).setVisible(false);
            // Item clicks go to MenuItemClickListener, which reads the activity back from this
            // listener.
            popup.setOnMenuItemClickListener(new MenuItemClickListener(this));
            popup.show();
            break;
        }
        case 6:
            activity.openSettings();
            break;
        case 7:
            // Dismissing the donate tip clears its flag, resets the open-app counter to 0 and
            // stores the current time. Case 9 does the same and then opens billing.
            PrefsHelper.putFlag(activity.passStore, false, true, "show_donate_tip");
            activity.passStore.setValue("open_app_count", Integer.toString(0), true);
            activity.passStore.setValue("tip_change_last_time", Long.toString(System.currentTimeMillis()), true);
            activity.donateTipView.setVisibility(View.GONE);
            break;
        case 8:
            activity.openBillingActivity();
            break;
        case 9:
            PrefsHelper.putFlag(activity.passStore, false, true, "show_donate_tip");
            activity.passStore.setValue("open_app_count", Integer.toString(0), true);
            activity.passStore.setValue("tip_change_last_time", Long.toString(System.currentTimeMillis()), true);
            activity.openBillingActivity();
            break;
        case 10:
            activity.adsGuideView.setVisibility(View.GONE);
            break;
        // Any unknown actionId opens the settings, as case 6 does.
        default:
            activity.openSettings();
            break;
        }
    }
}
