/*
 * Serves two callers through one owner field, cast by the method that runs. As the consent
 * listener, the owner is a MainActivity: once consent is gathered without error and ads may be
 * requested, it starts the ads SDK and turns the banner, unlock tracker and native ad holder on or
 * off. As the product details listener, the owner is a BillingManager: two calls, one for in-app
 * products and one for subscriptions, each set a pending flag, and only when both are set is the
 * merged product list delivered or the error path taken.
 */
package app.ui;

import android.widget.Toast;

import androidx.annotation.Nullable;

import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.R;

import app.ads.AdsUtil;
import app.ads.ConsentResultListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.ump.FormError;
import app.billing.BillingManager;
import logging.Logger;
import app.actions.DeferredAction;
import app.util.ErrorLogger;
import toast.ToastMaker;

import java.util.ArrayList;

public final class ConsentGatherCallback implements ConsentResultListener, ProductDetailsResponseListener {
    public final PurchasesUpdatedListener owner;
    public final boolean isSubs;
    public final boolean showError;

    public ConsentGatherCallback(PurchasesUpdatedListener owner, boolean isSubs, boolean showError) {
        this.owner = owner;
        this.isSubs = isSubs;
        this.showError = showError;
    }

    @Override
    public void onConsentResult(@Nullable FormError consentResult) {
        MainActivity activity = (MainActivity) owner;
        if(consentResult == null){
            Logger.debug("MainActivity: gatherConsent: consent=" + activity.adsConsentHelper.consentInformation.getConsentStatus()
                    + " request=" + activity.adsConsentHelper.consentInformation.canRequestAds()
                    + " options=" + activity.adsConsentHelper.isPrivacyOptionsRequired());
            if(activity.adsConsentHelper.consentInformation.canRequestAds()) {
                // Ads are set up unless this callback was made with both isSubs and showError
                // true.
                if(!isSubs || !showError){
                    AdsUtil.initializeMobileAds(activity, "MainActivity: gatherConsent: ");
                    // Ads stay off while the ads guide tip is still to be shown, even when ads are
                    // otherwise allowed.
                    boolean allowAds = AdsUtil.ensureAdsAllowed(activity.hostActivity, activity.passStore) && !activity.passStore.isShowAdsGuideTip();
                    activity.bannerAdManager.update(allowAds, activity);
                    if(showError) {
                        activity.unlockStateTracker.enabled = allowAds;
                        activity.unlockStateTracker.update();
                    }
                    activity.nativeAdHolder.enabled = allowAds;
                    // Resetting the last load time to 0 lets the native ad reload at once; the
                    // deferred action is posted to the UI thread.
                    activity.nativeAdHolder.lastLoadTime = 0L;
                    activity.nativeAdHolder.activity.runOnUiThread(new DeferredAction(activity.nativeAdHolder, 3));
                }
            }
            else if(activity.adsConsentHelper.isPrivacyOptionsRequired()){
                ToastMaker.makeText(activity, activity.getString(R.string.template_restore_subs_error), Toast.LENGTH_LONG).show();
            }
        }
        else{
            Logger.error("MainActivity: gatherConsent: error=" + consentResult.getErrorCode() + ":" + consentResult.getMessage());
        }
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, ArrayList skuDetailsList) {
        BillingManager bm = (BillingManager) owner;
        ErrorLogger.log(new StringBuilder().append(bm.logTag).append("getProductDetailsList: subs=").append(isSubs)
                .append(", res=").append(billingResult.responseCode).append(", msg="), billingResult.debugMessage);

        // Response code 0 is the billing library's OK code; products from a failed call are not
        // added, but that call still counts as answered below.
        if (billingResult.responseCode == 0) {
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
                if (bm.productListCallback != null) {
                    bm.productListCallback.onProductsLoaded(bm.productDetailsList);
                }
            } else {

                //show error if billing client still alive
                if(billingResult.responseCode != -1 &&
                        showError && bm.billingClient != null) {
                    ToastMaker.makeText(bm.context
                            , bm.context.getResources().getString(R.string.template_error)
                            , Toast.LENGTH_LONG).show();
                }

                // With an empty merged list, the callback is asked to finish the activity whether
                // or not a toast was shown.
                if (bm.productListCallback != null) {
                    bm.productListCallback.onFinishActivityNeeded();
                }
            }
        }
    }
}
