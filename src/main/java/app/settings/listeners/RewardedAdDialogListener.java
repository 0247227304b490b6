/*
 * Handles the watch-an-ad choice from the hide-ads dialog. It checks ad consent, shows a loading
 * message and then starts loading a rewarded ad. The load result goes to a RewardedAdLoader built
 * with the activity and an adapter that wraps this listener.
 */
package app.settings.listeners;

import dev.soldavo.android.applocker.R;
import app.ads.AdsUtil;
import app.ads.ConsentManager;
import ads.RewardedAdLoader;

import android.content.DialogInterface;
import android.widget.Toast;

import app.locker.base.LockGuardActivity;
import app.webview.compat.MultiTypeAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import dev.soldavo.android.applocker.setting.SettingsActivity;

import app.loading.LoadingController;

import logging.Logger;

import toast.ToastMaker;

public final class RewardedAdDialogListener implements DialogInterface.OnClickListener {

    public final SettingsActivity activity;
    /**
     * The caller passes the hours of ad-free time offered for watching: the stored
     * hide_ads_hours_by_watch_ad value, or 12.
     */
    public final int days;

    public RewardedAdDialogListener(SettingsActivity activity, int days) {
        this.activity = activity;
        this.days = days;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The adapter is built with kind 20 around this listener and handed to the loader as its
        // callback.
        MultiTypeAdapter loadedCallBack = new MultiTypeAdapter(this, 20);

        // Without consent no ad request is made; a toast explains why and the loading message is
        // never shown.
        if (!ConsentManager.getInstance(activity).consentInformation.canRequestAds()) {
            Logger.error(AdsUtil.TAG + "showRewardedAd: Consent > cannot request ads");
            ToastMaker.make(activity, activity.getString(R.string.toast_ads_consent_missing), Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingController loadingHelper = activity.loadingHelper;
        loadingHelper.show(((LockGuardActivity) loadingHelper.owner).getString(R.string.message_loading_ad), false, null);
        AdsUtil.ensureInitialized();
        RewardedAd.load(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
                new RewardedAdLoader(activity, activity, loadedCallBack));
    }
}
