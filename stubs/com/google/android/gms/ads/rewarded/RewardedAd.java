// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardedAd: load never fills
// and posts onAdFailedToLoad (no fill) to the callback.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        // Unlike Google Mobile Ads, this stub requests nothing and always posts a no-fill error.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError(3, "No fill.")));
    }

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
