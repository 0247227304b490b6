/*
 * Handles taps on two settings rows, chosen by kind: kind 0 turns this app's device-admin status
 * on or off, and any other kind turns locking of the system Settings package on or off. Both paths
 * read and write state held on the SettingsActivity: its admin helper, password store, lock-state
 * manager and switches. Both paths scroll the given ScrollView to the bottom when they turn
 * something on. Turning admin off takes effect at once, while turning it on only opens the system
 * confirmation screen, so that outcome arrives later through the activity.
 */
package app.settings.listeners;

import dev.soldavo.android.applocker.R;
import admin.DeviceAdminHelper;

import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

import app.locker.ViewUtils;

import dev.soldavo.android.applocker.setting.SettingsActivity;

import logging.Logger;

import app.util.PrefsHelper;

public final class AdminClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 for the admin row, any other value for the Settings-lock
     * row.
     */
    public final int kind;
    public final SettingsActivity activity;
    public final ScrollView scrollView;

    public AdminClickListener(SettingsActivity activity, ScrollView scrollView, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void onClick(View v) {

        switch (kind) {
            case 0:
                DeviceAdminHelper adminHelper = activity.deviceAdminHelper;
                // An active admin means this tap turns admin off; the switch is unchecked after
                // the attempt even if removeActiveAdmin threw, because the exception is only
                // logged.
                if (adminHelper.devicePolicyManager.isAdminActive(adminHelper.adminComponent)) {
                    DeviceAdminHelper helper = activity.deviceAdminHelper;
                    String tag = DeviceAdminHelper.TAG;
                    try {
                        helper.devicePolicyManager.removeActiveAdmin(helper.adminComponent);
                        Logger.info(tag + "deactivateAdmin: ok");
                    } catch (Exception e) {
                        Logger.error(tag + "deactivateAdmin: " + e);
                    }
                    activity.adminSwitch.setChecked(false);
                } else {
                    ViewUtils.scrollToBottom(scrollView);
                    // When locker status is 1 and the Settings package is selected for locking,
                    // the opened_settings_from_app_locker flag is set before the system admin
                    // screen opens; the catch below clears it again if the launch fails.
                    if (activity.passStore.getLockerStatus() == 1
                            && activity.lockStateManager.isSelected("com.android.settings")) {
                        Logger.debug("SettingsActivity: onClick: activate admin: locked settings");
                        PrefsHelper.putFlag(activity.passStore, true, true, "opened_settings_from_app_locker");
                    }
                    DeviceAdminHelper helper = activity.deviceAdminHelper;
                    String tag = DeviceAdminHelper.TAG;
                    try {
                        // Standard device-admin request: the extras name the admin component and
                        // give an explanation string shown on the confirmation screen.
                        Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
                        intent.putExtra("android.app.extra.DEVICE_ADMIN", helper.adminComponent);
                        intent.putExtra("android.app.extra.ADD_EXPLANATION",
                                helper.context.getResources().getString(R.string.device_admin_add_explanation));
                        // NO_HISTORY keeps the confirmation screen off the back stack once the
                        // user leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // The outcome is delivered to the activity's onActivityResult with request
                        // code 107.
                        activity.startActivityForResult(intent, 107);
                        Logger.info(tag + "requestActivateAdmin: requestCode=107");
                    } catch (Exception e) {
                        Logger.error(tag + "requestActivateAdmin: " + e);
                        PrefsHelper.putFlag(activity.passStore, false, true, "opened_settings_from_app_locker");
                    }
                }
                return;
            default:
                // Flips whether the Settings package is locked; turning it on also asks the admin
                // helper for admin permission through the host activity.
                if (activity.lockStateManager.isSelected("com.android.settings")) {
                    activity.lockStateManager.setSelected("com.android.settings", false);
                } else {
                    ViewUtils.scrollToBottom(scrollView);
                    activity.lockStateManager.setSelected("com.android.settings", true);
                    activity.deviceAdminHelper.requestAdminPermission(activity.hostActivity);
                }
                // The switch is set from the selection read back after the change, not from the
                // intended value, so it shows whatever setSelected actually kept.
                if (activity.lockStateManager.isSelected("com.android.settings")) {
                    activity.settingsSwitch.setChecked(true);
                } else {
                    activity.settingsSwitch.setChecked(false);
                }
        }
    }
}
