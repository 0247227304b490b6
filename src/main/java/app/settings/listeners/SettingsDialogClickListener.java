/*
 * Button handler for the hide-ads dialog: kind 0 starts the purchase of product index 3, and any
 * other kind turns ads off and unchecks the matching switch without buying.
 */
package app.settings.listeners;

import android.content.DialogInterface;

import app.billing.BillingManager;

import dev.soldavo.android.applocker.setting.SettingsActivity;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final SettingsActivity activity;

    public SettingsDialogClickListener(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The pressed button is ignored; the result depends only on kind.
        switch (kind) {
            case 0:
                String inAppDisableAds = (String) BillingManager.featureInAppIds.get(3);
                SettingsActivity.startPurchase(activity, inAppDisableAds);
                return;
            default:
                activity.autoLockSwitch.setChecked(false);
                activity.passStore.setShowAds(false);
        }
    }
}
