/*
 * Load callback for a rewarded ad started from SettingsActivity. Both outcomes first dismiss the
 * activity's loadingHelper, so the loading dialog never stays up. Then the ad is shown with
 * rewardListener attached, or a short process_fail toast appears. Nothing is retried here.
 */
package ads;

import android.content.Context;
import android.widget.Toast;

import app.ads.AdsUtil;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import dev.soldavo.android.applocker.R;
import dev.soldavo.android.applocker.setting.SettingsActivity;

import logging.Logger;

import toast.ToastMaker;

/**
 * Ends the rewarded-ad loading: hides the loading dialog, then shows the loaded ad with the reward
 * listener, or a toast when no ad could be loaded.
 */
public final class RewardedAdLoader extends RewardedAdLoadCallback {
    public final SettingsActivity activity;
    public final Context context;
    public final OnUserEarnedRewardListener rewardListener;

    public RewardedAdLoader(SettingsActivity activity, Context context, OnUserEarnedRewardListener rewardListener) {
        this.activity = activity;
        this.context = context;
        this.rewardListener = rewardListener;
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        Logger.debug(AdsUtil.TAG + "RewardedAdLoader: onAdLoaded");
        // Dismissed before show so the dialog is gone before the full-screen ad takes the screen.
        activity.loadingHelper.dismiss();
        // The activity is the host of the full-screen ad; rewardListener is called only when the
        // user earns the reward, not merely when the ad appears.
        rewardedAd.show(activity, rewardListener);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Logger.error(AdsUtil.TAG + "RewardedAdLoader: onAdFailedToLoad: " + loadAdError);
        activity.loadingHelper.dismiss();
        // The message comes from the Context given at construction, not from the activity.
        ToastMaker.make(context, context.getString(R.string.process_fail), Toast.LENGTH_SHORT).show();
    }
}
