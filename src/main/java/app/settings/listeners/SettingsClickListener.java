/*
 * Dispatches taps on the settings screen by caseIndex: biometric unlock, auto-lock of new apps,
 * the developer page, ads, going back and reopening settings. The two paid toggles share one
 * pattern. Turning one off needs no purchase. Turning one on either sets the stored preference and
 * its switch or, if the feature is unpaid, starts the purchase flow for the matching
 * BillingManager.featureInAppIds entry. The ads toggle is the involved one: enabling ads is
 * immediate. Disabling them without the hide-ads purchase goes through a dialog that offers
 * buying, and also watching a rewarded ad once the stored hide_ads_expiration_time has passed.
 */
package app.settings.listeners;

import dev.soldavo.android.applocker.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.billing.BillingManager;
import app.locker.AppUtils;

import dev.soldavo.android.applocker.setting.SettingsActivity;

import app.util.PrefsHelper;

import com.android.billingclient.api.ProductDetails;

import toast.ToastMaker;

import java.util.Iterator;

public final class SettingsClickListener implements View.OnClickListener {

    /**
     * Selects which control this listener serves; 6 and unlisted values do nothing.
     */
    public final int caseIndex;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (caseIndex) {
            case 0:
                // Biometrics off: turning them on first needs checkAvailability(true) to pass;
                // otherwise the hint is hidden and nothing is enabled.
                if (!activity.passStore.isBiometricsEnabled()) {
                    if (!activity.licenseChecker.checkAvailability(true)) {
                        activity.fingerprintHint.setVisibility(View.GONE);
                    } else {
                        activity.fingerprintHint.setVisibility(View.VISIBLE);
                        // Unpaid biometrics start the purchase of product index 4, and the stored
                        // setting and switch stay unchanged here in that case.
                        if (!activity.passStore.isPurchasedUseBiometrics()) {
                            SettingsActivity.startPurchase(activity, (String) BillingManager.featureInAppIds.get(4));
                        } else {
                            activity.passStore.setBiometricsEnabled(true);
                            activity.fingerprintSwitch.setChecked(true);
                        }
                    }
                } else {
                    activity.passStore.setBiometricsEnabled(false);
                    activity.fingerprintSwitch.setChecked(false);
                }
                return;
            case 1:
                if (!activity.passStore.isAutoLockNewAppsEnabled()) {
                    // Same buy-or-enable rule, using product index 1 and the lock switch.
                    if (!activity.passStore.isPurchasedAutoLockNewApps()) {
                        SettingsActivity.startPurchase(activity, (String) BillingManager.featureInAppIds.get(1));
                    } else {
                        activity.passStore.setAutoLockNewAppsEnabled(true);
                        activity.lockSwitch.setChecked(true);
                    }
                } else {
                    activity.passStore.setAutoLockNewAppsEnabled(false);
                    activity.lockSwitch.setChecked(false);
                }
                return;
            case 2:
                AppUtils.openDeveloperPage(activity.hostActivity);
                return;
            case 3:
                {
                    // isAdsEnabled true means this tap asks to hide ads; false means ads are
                    // turned back on, which also sets the show_ads_guide_tip flag.
                    if (activity.passStore.isAdsEnabled()) {
                        if (!activity.passStore.isPurchasedHideAds()) {
                            Dialog dialog = activity.dialog;
                            // A dialog that is already showing blocks a second one, so repeated
                            // taps do nothing.
                            if (dialog == null || !dialog.isShowing()) {
                                // Compares the current time with the stored expiration in
                                // milliseconds; for example, an expiration of 1000 with the clock
                                // at 2000 counts as expired.
                                boolean expired = System.currentTimeMillis()
                                        > activity.passStore.getLong("hide_ads_expiration_time");
                                String productId = (String) BillingManager.featureInAppIds.get(3);
                                // Look up the formatted price of the product
                                String price = null;
                                // The price comes from the first non-null loaded product whose id
                                // equals product index 3 and that has offer details; a null list
                                // or no match leaves price null.
                                if (activity.productDetails != null) {
                                    Iterator iterator = activity.productDetails.iterator();
                                    while (iterator.hasNext()) {
                                        ProductDetails product = (ProductDetails) iterator.next();
                                        if (product != null && productId.equals(product.productId)
                                                && product.getOfferDetails() != null) {
                                            price = product.getOfferDetails().formattedPrice;
                                            break;
                                        }
                                    }
                                }
                                // With no price the product cannot be offered: if expired, a toast
                                // says the item is unavailable; while the expiration is still
                                // ahead, ads are simply turned off.
                                if (TextUtils.isEmpty(price)) {
                                    if (expired) {
                                        SettingsActivity host = activity.hostActivity;
                                        ToastMaker.make(host, host.getResources().getString(R.string.purchase_item_unavailable), Toast.LENGTH_SHORT).show();
                                    } else {
                                        activity.autoLockSwitch.setChecked(false);
                                        activity.passStore.setShowAds(false);
                                    }
                                } else {
                                    // A zero or negative stored value falls back to 12, so a
                                    // stored 0 offers 12 hours.
                                    int hours = activity.passStore.getInt("hide_ads_hours_by_watch_ad");
                                    if (hours <= 0) {
                                        hours = 12;
                                    }
                                    SettingsDialogClickListener buyListener = new SettingsDialogClickListener(activity, 0);
                                    RewardedAdDialogListener watchAdListener = new RewardedAdDialogListener(activity, hours);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity.hostActivity)
                                            .setTitle(activity.hostActivity.getString(R.string.hide_ads_dialog_title)).setCancelable(true);
                                    // Expired: offer buying or watching an ad for more hours, with
                                    // no turn-off button. Not expired: offer buying or turning ads
                                    // off now. The 30 in both messages fills a format placeholder
                                    // next to the price.
                                    if (expired) {
                                        builder.setMessage(String.format(activity.hostActivity.getString(R.string.hide_ads_message_expired), price,
                                                Integer.valueOf(30)) + "\n\n"
                                                + String.format(activity.hostActivity.getString(R.string.hide_ads_message_watch_ad), Integer.valueOf(hours)));
                                        builder.setPositiveButton(R.string.hide_ads_button_buy_expired, buyListener);
                                        builder.setNeutralButton(R.string.hide_ads_button_watch_ad, watchAdListener);
                                    } else {
                                        builder.setMessage(String.format(activity.hostActivity.getString(R.string.hide_ads_message_active), price,
                                                Integer.valueOf(30)));
                                        builder.setPositiveButton(R.string.hide_ads_button_buy, buyListener);
                                        builder.setNegativeButton(R.string.hide_ads_button_turn_off, new SettingsDialogClickListener(activity, 1));
                                    }
                                    // The dialog is kept on the activity so the isShowing check
                                    // above sees it on the next tap.
                                    activity.dialog = builder.create();
                                    activity.dialog.show();
                                }
                            }
                        } else {
                            // Hide-ads already purchased: ads turn off at once, with no dialog.
                            activity.autoLockSwitch.setChecked(false);
                            activity.passStore.setShowAds(false);
                        }
                    } else {
                        activity.autoLockSwitch.setChecked(true);
                        PrefsHelper.putFlag(activity.passStore, false, true, "show_ads_guide_tip");
                        activity.passStore.setShowAds(true);
                    }
                    return;
                }
            case 4:
                activity.onBackPressed();
                return;
            case 5:
                activity.openSettings(false);
                return;
            case 6:
                // Nothing to do
                return;
            default:
                // Nothing to do
                return;
        }
    }
}
