/*
 * Reacts to content change notifications about stored preferences and installed apps, and pushes
 * the changes into an open activity. kind, fixed at construction, selects the owner and the
 * handling: 0 handles preference changes on the main activity, 1 handles app list changes on the
 * main activity, and any other value handles preference changes in the settings activity. Only
 * show_ads takes its value from the URI; the purchase keys are re-read from passStore.
 */
package app.ui;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import app.ads.AdApplication;
import app.ads.AdsUtil;
import app.ads.BannerAdManager;
import app.ads.ConsentState;
import app.ads.NativeAdManager;
import app.actions.DeferredAction;
import app.locker.base.LockGuardActivity;
import logging.Logger;
import app.tasks.ActionRunner;
import toast.ToastMaker;
import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.R;
import dev.soldavo.android.applocker.setting.SettingsActivity;

public final class PreferenceObserver extends ContentObserver {
    public final int kind;
    public final LockGuardActivity owner;

    public PreferenceObserver(LockGuardActivity activity, Handler handler, int kind)
    {
        super(handler);
        this.kind = kind;
        this.owner = activity;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri)
    {
        // Path segment 2 holds the preference key, segment 3 its new value
        switch (this.kind) {
        // Here the owner must be a MainActivity. A URI with fewer than three path segments throws
        // IndexOutOfBoundsException.
        case 0: {
            super.onChange(selfChange, uri);
            MainActivity activity = (MainActivity) this.owner;
            if (uri.getPathSegments().get(2).equals("locker_status")) {
                Logger.info("MainActivity: ContentObserver.Preference: " + uri.getPathSegments().get(2));
                activity.handleLockerStatusChanged();
            } else if (uri.getPathSegments().get(2).equals("show_ads")) {
                // Boolean.parseBoolean returns true only for "true" in any letter case, so any
                // other text means ads are off.
                boolean enabled = Boolean.parseBoolean(uri.getPathSegments().get(3));
                Application app = activity.getApplication();
                // The app-open ad flag is set only when the application is an AdApplication.
                if (app instanceof AdApplication) {
                    ((AdApplication) app).appOpenAdManager.adsEnabled = enabled;
                }
                BannerAdManager ads = activity.bannerAdManager;
                if (ads != null) {
                    // Enabling calls update on the banner manager and disabling hides it. A null
                    // manager is skipped.
                    if (enabled) {
                        ads.update(true, activity);
                    } else {
                        ads.hide();
                    }
                }
                ConsentState state = activity.unlockStateTracker;
                if (state != null) {
                    state.enabled = enabled;
                    state.update();
                }
                MainActivityTask holder = activity.nativeAdHolder;
                if (holder != null) {
                    holder.enabled = enabled;
                    // lastLoadTime is reset and DeferredAction 3 is queued on the UI thread
                    // whenever the holder exists, whatever the new value.
                    holder.lastLoadTime = 0;
                    holder.activity.runOnUiThread(new DeferredAction(holder, 3));
                    if (activity.appListAdapter != null) {
                        // When ads are turned off, the native ad manager is deactivated, its
                        // cancelled flag is set and pending message 1 is removed from its handler.
                        if (!enabled) {
                            NativeAdManager nav = activity.nativeAdHolder;
                            nav.active = false;
                            nav.cancelled.set(true);
                            nav.handler.removeMessages(1);
                        }
                        // The list is rebuilt only when the adapter's hasNativeAd differs from the
                        // new value; otherwise the native ad is reloaded in place. For example,
                        // enabled true with hasNativeAd false causes a rebuild.
                        if (enabled != activity.appListAdapter.hasNativeAd) {
                            activity.updateAppList(false, true, false);
                        } else {
                            AppListAdapter.reloadNativeAd(activity.appListAdapter, true);
                        }
                    }
                }
            } else if (uri.getPathSegments().get(2).equals("is_purchased_is_lock_freq_screen_locked")) {
                Logger.debug("MainActivity: ContentObserver.Preference: isPurchasedLockFreqScreenLocked: true");
            } else if (uri.getPathSegments().get(2).equals("is_purchased_auto_lock_new_apps")) {
                boolean purchased = activity.passStore.isPurchasedAutoLockNewApps();
                Logger.debug("MainActivity: ContentObserver.Preference: isPurchasedAutoLockNewApps: " + purchased);
                // If the purchase is not recorded, a toast is shown and auto-lock of new apps is
                // switched off.
                if (!purchased) {
                    ToastMaker.make(activity.hostActivity, activity.hostActivity.getResources().getString(R.string.AutoLockNewApps_PurchaseNotAvailable), Toast.LENGTH_LONG).show();
                    activity.passStore.setAutoLockNewAppsEnabled(false);
                }
            } else if (uri.getPathSegments().get(2).equals("is_purchased_password_lock_type")) {
                Logger.debug("MainActivity: ContentObserver.Preference: isPurchasedPasswordLockType: true");
            } else if (uri.getPathSegments().get(2).equals("is_purchased_hide_ads")) {
                boolean purchased = activity.passStore.isPurchasedHideAds();
                Logger.debug("MainActivity: ContentObserver.Preference: isPurchasedHideAds: " + purchased);
                if (!purchased) {
                    ToastMaker.make(activity.hostActivity, activity.hostActivity.getResources().getString(R.string.DonateTip_BtnDisableAds), Toast.LENGTH_LONG).show();
                    // If the hide-ads purchase is not recorded, a toast is shown and
                    // AdsUtil.ensureAdsAllowed is called with the store.
                    AdsUtil.ensureAdsAllowed(activity.hostActivity, activity.passStore);
                }
            } else if (uri.getPathSegments().get(2).equals("is_purchased_use_biometrics")) {
                boolean biometricsPurchased = activity.passStore.isPurchasedUseBiometrics();
                Logger.debug("MainActivity: ContentObserver.Preference: isPurchasedUseBiometrics: " + biometricsPurchased);
                if (!biometricsPurchased) {
                    // Biometrics follows the same pattern and reuses the auto-lock string for the
                    // toast.
                    ToastMaker.make(activity.hostActivity, activity.hostActivity.getResources().getString(R.string.AutoLockNewApps_PurchaseNotAvailable), Toast.LENGTH_LONG).show();
                    activity.passStore.setBiometricsEnabled(false);
                }
            }
            return;
        }
        // Every notification rebuilds the app list with all three flags false.
        case 1:
            super.onChange(selfChange, uri);
            Logger.info("MainActivity: ContentObserver.Apps: " + uri.toString());
            ((MainActivity) this.owner).updateAppList(false, false, false);
            return;
        }
        // Every kind other than 0 and 1 reaches this point, and the owner must then be a
        // SettingsActivity.
        super.onChange(selfChange, uri);
        SettingsActivity activity = (SettingsActivity) this.owner;
        if (uri.getPathSegments().get(2).equals("show_ads")) {
            boolean showAds = Boolean.parseBoolean(uri.getPathSegments().get(3));
            Application app = activity.getApplication();
            if (app instanceof AdApplication) {
                ((AdApplication) app).appOpenAdManager.adsEnabled = showAds;
            }
            // The settings screen's banner manager is held in orientationHelper and is updated or
            // hidden as on the main screen.
            BannerAdManager ads = activity.orientationHelper;
            if (ads != null) {
                if (showAds) {
                    ads.update(true, activity);
                } else {
                    ads.hide();
                }
            }
        } else if (uri.getPathSegments().get(2).equals("is_purchased_is_lock_freq_screen_locked")) {
            // Any change to this key hides rows one and two without re-reading the stored value.
            Logger.debug("SettingsActivity: onChange: isPurchasedLockFreqScreenLocked: true");
            ((SettingsActivity) this.owner).rowTwo.setVisibility(View.GONE);
            ((SettingsActivity) this.owner).rowOne.setVisibility(View.GONE);
        } else if (uri.getPathSegments().get(2).equals("is_purchased_auto_lock_new_apps")) {
            // The switch and the hint follow the stored purchase value, which is then written back
            // as the feature's enabled flag.
            boolean autoLockPurchased = ((SettingsActivity) this.owner).passStore.isPurchasedAutoLockNewApps();
            Logger.debug("SettingsActivity: onChange: isPurchasedAutoLockNewApps: " + autoLockPurchased);
            ((SettingsActivity) this.owner).lockSwitch.setChecked(autoLockPurchased);
            if (autoLockPurchased) {
                ((SettingsActivity) this.owner).lockHintText.setVisibility(View.GONE);
            } else {
                ((SettingsActivity) this.owner).lockHintText.setVisibility(View.VISIBLE);
            }
            ((SettingsActivity) this.owner).passStore.setAutoLockNewAppsEnabled(autoLockPurchased);
        } else if (uri.getPathSegments().get(2).equals("is_purchased_password_lock_type")) {
            Logger.debug("SettingsActivity: onChange: isPurchasedPasswordLockType: true");
            ((SettingsActivity) this.owner).rowFour.setVisibility(View.GONE);
            ((SettingsActivity) this.owner).rowThree.setVisibility(View.GONE);
            ((SettingsActivity) this.owner).mainHandler.post(new ActionRunner(this, 14));
        } else if (uri.getPathSegments().get(2).equals("is_purchased_hide_ads")) {
            boolean isHideAds = ((SettingsActivity) this.owner).passStore.isPurchasedHideAds();
            Logger.debug("SettingsActivity: onChange: isPurchasedHideAds: " + isHideAds);
            // With the purchase, autoLockSwitch is unchecked and ads are turned off. Without it,
            // the switch is checked only when ensureAdsAllowed returns true, and otherwise left as
            // it is.
            if (isHideAds) {
                ((SettingsActivity) this.owner).autoLockSwitch.setChecked(false);
                ((SettingsActivity) this.owner).passStore.setShowAds(false);
            } else if (AdsUtil.ensureAdsAllowed(((SettingsActivity) this.owner).hostActivity, ((SettingsActivity) this.owner).passStore)) {
                ((SettingsActivity) this.owner).autoLockSwitch.setChecked(true);
            }
        } else if (uri.getPathSegments().get(2).equals("is_purchased_use_biometrics")) {
            // The switch and the warning follow the stored value, which is then written back
            // as the feature's enabled flag.
            boolean isPurchasedUseBiometrics = ((SettingsActivity) this.owner).passStore.isPurchasedUseBiometrics();
            Logger.debug("SettingsActivity: onChange: isPurchasedUseBiometrics: " + isPurchasedUseBiometrics);
            ((SettingsActivity) this.owner).fingerprintSwitch.setChecked(isPurchasedUseBiometrics);
            if (isPurchasedUseBiometrics) {
                ((SettingsActivity) this.owner).fingerprintWarning.setVisibility(View.GONE);
            } else {
                ((SettingsActivity) this.owner).fingerprintWarning.setVisibility(View.VISIBLE);
            }
            ((SettingsActivity) this.owner).passStore.setBiometricsEnabled(isPurchasedUseBiometrics);
        }
    }
}
