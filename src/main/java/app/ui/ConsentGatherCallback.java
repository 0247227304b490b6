package app.ui;

import android.widget.Toast;

import androidx.annotation.Nullable;

import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.R;

import app.ads.AdsUtil;
import app.ads.ConsentResultListener;
import app.billing.BillingManager;
import app.log.Logger;
import app.task.DeferredAction;
import app.util.ErrorLogger;
import app.widget.ToastMaker;

import java.util.ArrayList;

/**
 * One class serves two owners. onConsentResult casts the owner to MainActivity and
 * onProductDetailsResponse casts it to BillingManager, so a wrong owner throws ClassCastException.
 */
public final class ConsentGatherCallback implements ConsentResultListener {
    public final O0.n_2 owner;
    public final boolean isSubs;
    public final boolean showError;

    public ConsentGatherCallback(O0.n_2 owner, boolean isSubs, boolean showError) {
        this.owner = owner;
        this.isSubs = isSubs;
        this.showError = showError;
    }

    @Override
    public void onConsentResult(@Nullable i1.h consentResult) {
        MainActivity activity = (MainActivity) owner;
        // A null result means consent gathering finished without an error.
        if(consentResult == null){
            Logger.debug("MainActivity: gatherConsent: consent=" + activity.adsConsentHelper.consentInformation.getConsentStatus()
                    + " request=" + activity.adsConsentHelper.consentInformation.canRequestAds()
                    + " options=" + activity.adsConsentHelper.isPrivacyOptionsRequired());
            if(activity.adsConsentHelper.consentInformation.canRequestAds()) {
                // Ads are set up in every case except a subscription request that shows errors.
                if(!isSubs || !showError){
                    AdsUtil.initializeMobileAds(activity, "MainActivity: gatherConsent: ");
                    boolean allowAds = AdsUtil.ensureAdsAllowed(activity.hostActivity, activity.prefs) && !activity.prefs.isAdsBlocked();
                    activity.bannerAdManager.updateBanner(allowAds, activity);
                    // The ad permission is only saved to the tracker when showError is set.
                    if(showError) {
                        activity.unlockStateTracker.canShowAds = allowAds;
                        activity.unlockStateTracker.persist();
                    }
                    activity.nativeAdHolder.adsEnabled = allowAds;
                    activity.nativeAdHolder.lastLoadTime = 0L;
                    activity.nativeAdHolder.activity.runOnUiThread(new DeferredAction(activity.nativeAdHolder, 3));
                }
            }
            else if(activity.adsConsentHelper.isPrivacyOptionsRequired()){
                ToastMaker.makeText(activity, activity.getString(R.string.template_restore_subs_error), Toast.LENGTH_LONG).show();
            }
        }
        else{
            Logger.error("MainActivity: gatherConsent: error=" + consentResult.a + ":" + consentResult.b);
        }
    }

    public void onProductDetailsResponse(O0.f_2 billingResult, ArrayList skuDetailsList) {
        BillingManager bm = (BillingManager) owner;
        ErrorLogger.logAppend(new StringBuilder().append(bm.logTag).append("getProductDetailsList: subs=").append(isSubs)
                .append(", res=").append(billingResult.a).append(", msg="), billingResult.b);

        // Products are added only on result code 0. A failed call still counts as answered below.
        if (billingResult.a == 0) {
            Logger.info(bm.logTag + "getProductDetailsList: subs=" + isSubs + ", list=" + skuDetailsList.size());
            bm.productDetailsList.addAll(skuDetailsList);
        }

        if (isSubs) {
            bm.subsPending = true;
        } else {
            bm.inAppPending = true;
        }

        //wait for search both inapp and subs items
        if (bm.inAppPending && bm.subsPending) {
            Logger.info(bm.logTag + "getProductDetailsList: done, full_list=" + bm.productDetailsList.size());
            if (!bm.productDetailsList.isEmpty()) {
                if (bm.onFinished != null) {
                    bm.onFinished.onProductsLoaded(bm.productDetailsList);
                }
            } else {

                //show error if billing client still alive
                if(billingResult.a != -1 &&
                        showError && bm.billingClient != null) {
                    ToastMaker.makeText(bm.context
                            , bm.context.getResources().getString(R.string.template_error)
                            , Toast.LENGTH_LONG).show();
                }

                if (bm.onFinished != null) {
                    bm.onFinished.onProductsEmpty();
                }
            }
        }
    }
}
