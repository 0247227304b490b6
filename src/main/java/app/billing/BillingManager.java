/*
 * Wraps one Play Billing client for the app. It connects, queries product details and owned
 * purchases, launches purchase flows, and turns completed purchases into stored preference flags
 * before consuming or acknowledging them. Product ids come from fixed static lists: donations both
 * in-app and subscription, five feature products and one config product, each also wrapped as a
 * product query entry. Purchase updates arrive in onPurchasesUpdated, which runs handlePurchase on
 * each one and schedules BillingJobService when pending donation purchases remain. startConnection
 * must run first; other calls log and return while billingClient is null, and endConnection sets
 * it back to null.
 */
package app.billing;

import dev.soldavo.android.applocker.R;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;

import app.callbacks.ConnectionCallback;

import app.compat.JobSchedulerCompat;

import app.locker.base.LockGuardActivity;

import logging.Logger;

import prefs.AppPreferences;

import app.tasks.ProductBuilder;
import app.tasks.RefreshListener;

import app.ui.ConsentGatherCallback;

import app.util.ErrorLogger;

import app.webview.compat.MultiTypeAdapter;

import toast.ToastMaker;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AlternativeBillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.internal.play_billing.zzbe;
import com.google.android.gms.internal.play_billing.zzco;

import dev.soldavo.android.applocker.billing.BillingJobService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BillingManager implements PurchasesUpdatedListener, com.android.billingclient.api.ConsumeResponseListener,
    com.android.billingclient.api.AcknowledgePurchaseResponseListener {
    public static final String logPrefix = BillingManager.class.getSimpleName() + ": ";
    /**
     * These are raw lists. The id lists hold Strings, and each details list holds what
     * ProductBuilder.build returns, one entry per id in the same order.
     */
    public static final ArrayList donateInAppIds, donateSubsIds, featureInAppIds,
        configInAppIds, donateInAppDetails, donateSubsDetails, featureInAppDetails,
        configInAppDetails;
    public final ContextWrapper context;
    public final String logTag;
    public final AppPreferences preferences;
    public final ProductListCallback productListCallback;
    /**
     * Replaced with a new empty list at the start of each queryProductList.
     */
    public volatile ArrayList productDetailsList;
    public volatile boolean inAppPending, subsPending;
    /**
     * Reset to -1 by startPurchaseCheck before the in-app and subscription checks start.
     */
    public volatile int inAppResult, subsResult;
    public com.android.billingclient.api.BillingClient billingClient;
    /**
     * When set, consume responses go here instead of to this manager's own onConsumeResponse.
     */
    public PurchaseCallback queryCallback;
    /**
     * Recorded by launchPurchaseFlow so that an already-owned response (code 7) can choose between
     * the subscription toast and the generic toast.
     */
    public String lastProductId;
    /**
     * Receives every purchase update first, when startConnection registered this manager as the
     * client listener.
     */
    public PurchasesUpdatedListener purchaseListener;

    static {
        ArrayList inappDonate = new ArrayList();
        inappDonate.add("pid_donate_5_usd");
        inappDonate.add("pid_donate_10_usd");
        inappDonate.add("pid_donate_25_usd");
        inappDonate.add("pid_donate_100_usd");
        donateInAppIds = inappDonate;

        ArrayList subsDonate = new ArrayList();
        subsDonate.add("pid_donate_2_usd_monthly");
        subsDonate.add("pid_donate_5_usd_monthly");
        subsDonate.add("pid_donate_10_usd_monthly");
        donateSubsIds = subsDonate;

        ArrayList inAppFeature = new ArrayList();
        inAppFeature.add("pid_feature_01");
        inAppFeature.add("pid_feature_02");
        inAppFeature.add("pid_feature_03");
        inAppFeature.add("pid_feature_04");
        inAppFeature.add("pid_feature_05");
        featureInAppIds = inAppFeature;

        ArrayList inappConfig = new ArrayList();
        inappConfig.add("pid_configs");
        configInAppIds = inappConfig;

        ArrayList inappDonateDetails = new ArrayList();
        // Each id becomes a product entry of type inapp, and the subscription ids below get type
        // subs. This keeps every list to one type, as queryProductDetails requires.
        for (String id : (Iterable<String>) donateInAppIds) {
            ProductBuilder params = new ProductBuilder(12, false);
            params.product = id;
            params.offerOrType = "inapp";
            inappDonateDetails.add(params.build());
        }
        donateInAppDetails = inappDonateDetails;

        ArrayList subsDonateDetails = new ArrayList();
        for (String id : (Iterable<String>) donateSubsIds) {
            ProductBuilder params = new ProductBuilder(12, false);
            params.product = id;
            params.offerOrType = "subs";
            subsDonateDetails.add(params.build());
        }
        donateSubsDetails = subsDonateDetails;

        ArrayList inAppFeatureDetails = new ArrayList();
        for (String id : (Iterable<String>) featureInAppIds) {
            ProductBuilder params = new ProductBuilder(12, false);
            params.product = id;
            params.offerOrType = "inapp";
            inAppFeatureDetails.add(params.build());
        }
        featureInAppDetails = inAppFeatureDetails;

        ArrayList inappConfigDetails = new ArrayList();
        for (String id : (Iterable<String>) configInAppIds) {
            ProductBuilder params = new ProductBuilder(12, false);
            params.product = id;
            params.offerOrType = "inapp";
            inappConfigDetails.add(params.build());
        }
        configInAppDetails = inappConfigDetails;
    }

    public BillingManager(ContextWrapper context, String logTag, ProductListCallback productListCallback) {
        this.context = context;
        // logPrefix is appended, so a caller tag "X: " gives "X: BillingManager: ".
        this.logTag = logTag + logPrefix;
        preferences = new AppPreferences(context);
        this.productListCallback = productListCallback;
        // Stays null until a caller assigns it; while it is null, consumePurchase routes responses
        // to this manager.
        queryCallback = null;
    }

    /**
     * Returns the first id in the purchase JSON, preferring the productIds array over the single
     * productId key. For example, {"productIds":["a","b"]} gives "a".
     */
    public static String getProductId(Purchase purchase) {
        ArrayList productIds = new ArrayList();
        JSONObject jsonObject = purchase.json;
        if (jsonObject.has("productIds")) {
            JSONArray productsArray = jsonObject.optJSONArray("productIds");
            if (productsArray != null) {
                for (int i = 0; i < productsArray.length(); i++) {
                    productIds.add(productsArray.optString(i));
                }
            }
        } else if (jsonObject.has("productId")) {
            productIds.add(jsonObject.optString("productId"));
        }
        // With neither key, or with an empty array, the list is empty and get(0) throws
        // IndexOutOfBoundsException.
        return (String) productIds.get(0);
    }

    public static boolean isDonationProduct(String id) {
        // Only the two donation lists count, so feature and config ids return false.
        return donateInAppIds.contains(id) || donateSubsIds.contains(id);
    }

    public final void consumePurchase(Purchase purchase) {
        JSONObject jsonObject = purchase.json;
        // The token key is read first, with purchaseToken as the fallback.
        String token = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        } else {
            ConsumeParams consumeParams = new ConsumeParams();
            consumeParams.purchaseToken = token;
            // Needs a connected billingClient, since the method itself does not check for null;
            // handlePurchase calls it only when the client exists.
            billingClient.consumeAsync(consumeParams, queryCallback == null ? this : queryCallback);
        }
    }

    /**
     * Only logs the result. The job's consume countdown uses PurchaseCallback.onConsumeResponse
     * instead.
     */
    @Override
    public final void onConsumeResponse(com.android.billingclient.api.BillingResult billingResult) {
        ErrorLogger.log(new StringBuilder().append(logTag).append("onConsumeResponse: ")
                .append(billingResult.responseCode).append(", "),
            billingResult.debugMessage);
    }

    public final void endConnection() {
        if (billingClient != null) {
            StringBuilder builder = new StringBuilder();
            ErrorLogger.log(builder, logTag, "endConnection");
            billingClient.endConnection();
            // Clearing the field sends later calls down their client-null branches until
            // startConnection runs again.
            billingClient = null;
        }
    }

    /**
     * Queries details for one list of products. The response goes to ConsentGatherCallback along
     * with the subs and isLoadingDialog flags.
     */
    public final void queryProductDetails(ArrayList productList, boolean subs, boolean isLoadingDialog) {
        if (billingClient == null) {
            Logger.error(logTag + "getProductDetailsList: client null");
            return;
        }

        RefreshListener productParamsBuilder = new RefreshListener();
        // A null or empty list throws, but only after the client check, so with no client the
        // method returns quietly.
        if (productList == null || productList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        } else {
            HashSet productType = new HashSet();
            for (QueryProductDetailsParams.Product product : (ArrayList<QueryProductDetailsParams.Product>) productList) {
                // play_pass_subs entries are left out of the type check, so they may be mixed with
                // other types.
                if (!"play_pass_subs".equals(product.productType)) {
                    productType.add(product.productType);
                }
            }

            // For example, two inapp entries and one subs entry give a set of size 2 and throw; an
            // all-inapp list gives size 1 and proceeds.
            if (productType.size() > 1) {
                throw new IllegalArgumentException("All products should be of the same product type.");
            } else {
                productParamsBuilder.productList = zzco.zzk(productList);
                if (productParamsBuilder.productList == null) {
                    throw new IllegalArgumentException("Product list must be set to a non empty list.");
                } else {
                    MultiTypeAdapter productDetailsParams = new MultiTypeAdapter(productParamsBuilder);
                    billingClient.queryProductDetailsAsync(productDetailsParams, new ConsentGatherCallback(this, subs, isLoadingDialog));
                }
            }
        }
    }

    /**
     * Either list may be null to skip that query. With both null, only the reset and the log
     * happen.
     */
    public final void queryProductList(ArrayList productIds, ArrayList subsProductId) {
        subsPending = true;
        inAppPending = true;
        productDetailsList = new ArrayList();
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(logTag).append("getProductList: querying inapp=").append(productIds != null).append(", subs=").append(subsProductId != null);
        Logger.debug(queryBuilder.toString());

        if (productIds != null) {
            inAppPending = false;
            // The third argument is true for the in-app query only when a subscription query
            // follows it.
            queryProductDetails(productIds, false, subsProductId != null);
        }

        if (subsProductId != null) {
            subsPending = false;
            queryProductDetails(subsProductId, true, true);
        }
    }

    /**
     * Stores what a purchase unlocks, then consumes or acknowledges it. Returns true only for a
     * one-time donation, which is the consumed case. Passing log as true suppresses the toasts.
     */
    public final boolean handlePurchase(Purchase purchase, boolean log) {
        if (purchase == null) {
            Logger.debug(logTag + "handlePurchase: purchase null");
            return false;
        } else {
            // getProductId throws for a purchase whose JSON carries no product id.
            String purchaseItem = getProductId(purchase);
            boolean isDonate = isDonationProduct(purchaseItem);

            StringBuilder handlePurchase = new StringBuilder();
            handlePurchase.append(logTag).append("handlePurchase: product=").append(purchaseItem).
                append(", state=").append(purchase.getPurchaseState());
            Logger.debug(handlePurchase.toString());

            // Only state 1 writes preferences, while the consume or acknowledge step below runs
            // for any state.
            if (purchase.getPurchaseState() != 1) {
                Logger.debug(logTag + "handlePurchase: not in purchased state, nothing stored");
            } else if (isDonate) {
                try {
                    // A donation turns the purchased flag on, hides the donation tip, resets the
                    // open count to 0 and stores the current time.
                    preferences.setValue("purchased_donate", Boolean.toString(true), true);
                    preferences.setValue("show_donate_tip", Boolean.toString(false), true);
                    preferences.setValue("open_app_count", Integer.toString(0), true);
                    preferences.setValue("tip_change_last_time", Long.toString(System.currentTimeMillis()), true);
                } catch (Exception e) {
                    Logger.error(logTag + "handlePurchase: set purchased donation preference: " + e);
                }
            } else {
                try {
                    // Matching is by list position: index 1 enables auto-lock of new apps, 3 hides
                    // ads and 4 enables biometrics, while indexes 0 and 2 store nothing. Each flag
                    // is written only if it is not already set.
                    if (featureInAppIds.get(0).equals(purchaseItem)) {
                        // no preference is stored for this feature
                    } else if (featureInAppIds.get(1).equals(purchaseItem)) {
                        if (!preferences.isPurchasedAutoLockNewApps()) {
                            preferences.setValue("is_purchased_auto_lock_new_apps", Boolean.toString(true), true);
                            Logger.error(logTag + "handlePurchase: AutoLockNewApps purchased");
                        }
                    } else if (featureInAppIds.get(2).equals(purchaseItem)) {
                        // no preference is stored for this feature
                    } else if (featureInAppIds.get(3).equals(purchaseItem)) {
                        if (!preferences.isPurchasedHideAds()) {
                            preferences.setValue("is_purchased_hide_ads", Boolean.toString(true), true);
                            Logger.error(logTag + "handlePurchase: HideAds purchased");
                        }
                    } else if (featureInAppIds.get(4).equals(purchaseItem)) {
                        if (!preferences.isPurchasedUseBiometrics()) {
                            preferences.setValue("is_purchased_use_biometrics", Boolean.toString(true), true);
                            Logger.error(logTag + "handlePurchase: UseBiometrics purchased");
                        }
                    }

                } catch (Exception e) {
                    // A failure while writing is logged, and handling continues to the consume or
                    // acknowledge step.
                    handlePurchase = new StringBuilder();
                    handlePurchase.append(logTag).append("handlePurchase: set purchased feature preference: ").append(e);
                    Logger.error(handlePurchase.toString());
                }
            }

            purchaseItem = getProductId(purchase);
            boolean isDonateNew = false;
            if (isDonationProduct(purchaseItem)) {
                isDonateNew = true;
            }

            boolean isSubscription = false;
            if (donateSubsIds.contains(purchaseItem)) {
                isSubscription = true;
            }

            // A missing acknowledged key counts as true, so such a purchase is never acknowledged
            // here.
            boolean acknowledged = purchase.json.optBoolean("acknowledged", true);
            boolean autoRenewing = purchase.json.optBoolean("autoRenewing");
            StringBuilder clearPurchase = new StringBuilder();
            clearPurchase.append(logTag).append("clearPurchase: client=").append(billingClient != null).
                    append(", subs=").append(isSubscription).
                    append(", ack=").append(acknowledged).
                    append(", renew=").append(autoRenewing);
            Logger.info(clearPurchase.toString());

            // one-time donations are consumed, everything else is only acknowledged
            boolean isConsumed = true;
            // For example, pid_donate_10_usd is consumed, while pid_donate_5_usd_monthly or
            // pid_feature_04 is acknowledged if it has not been already.
            if (!isSubscription && isDonateNew) {
                if (billingClient != null) {
                    Logger.info(logTag + "clearPurchase: consume");
                    // isConsumed stays true even when no client exists and nothing is sent.
                    consumePurchase(purchase);
                }
            } else {
                isConsumed = false;
                if (billingClient != null && !acknowledged) {
                    Logger.info(logTag + "clearPurchase: ack");
                    JSONObject jsonObject = purchase.json;
                    String token = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    } else {
                        AcknowledgePurchaseParams acknowledgeRequest = new AcknowledgePurchaseParams();
                        acknowledgeRequest.purchaseToken = token;
                        // The acknowledge response comes back to onAcknowledgePurchaseResponse,
                        // which only logs it.
                        billingClient.acknowledgePurchase(acknowledgeRequest, this);
                    }
                }
            }

            StringBuilder message = new StringBuilder();
            message.append(logTag).append("handlePurchase: consumed=").append(isConsumed);
            Logger.debug(message.toString());
            // State 1 shows the completed toast and state 2 the pending toast; the log flag
            // suppresses both.
            if (purchase.getPurchaseState() == 1) {
                if (!log) {
                    Toast.makeText(context, context.getResources().getString(R.string.purchase_completed), Toast.LENGTH_SHORT).show();
                }
            } else if (purchase.getPurchaseState() == 2 && !log) {
                Toast.makeText(context, context.getResources().getString(R.string.purchase_pending), Toast.LENGTH_LONG).show();
            }

            return isConsumed;
        }
    }

    /**
     * Builds billing flow parameters for one product and opens the purchase screen on activity.
     * Returns true only when the launch result code is 0.
     */
    public final boolean launchPurchaseFlow(LockGuardActivity activity, ProductDetails productDetails) {
        // Stored before the client check, so a later purchase update can use it even when the
        // launch fails.
        lastProductId = productDetails.productId;

        if (billingClient == null) {
            Logger.error(logTag + "launchPurchase: client null");
            return false;
        } else {
            ProductBuilder productParamsBuilder = new ProductBuilder(11, false);
            productParamsBuilder.product = productDetails;

            if (productDetails.getOfferDetails() != null) {
                String offerToken = productDetails.getOfferDetails().offerToken;
                if (offerToken != null) {
                    productParamsBuilder.offerOrType = offerToken;
                }
            }

            // For a subscription, the first subscription offer's token replaces any one-time offer
            // token. An empty token throws.
            List productDetailsList = productDetails.subscriptionOfferDetails;
            if (productDetailsList != null) {
                String subscriptionOfferToken = ((ProductDetails.SubscriptionOfferDetails) productDetailsList.get(0)).offerToken;
                if (TextUtils.isEmpty(subscriptionOfferToken)) {
                    throw new IllegalArgumentException("offerToken can not be empty");
                }
                productParamsBuilder.offerOrType = subscriptionOfferToken;
            }

            ArrayList productParamsList = new ArrayList();
            zzbe.zzc((ProductDetails) productParamsBuilder.product, "ProductDetails is required for constructing ProductDetailsParams.");
            if (((ProductDetails) productParamsBuilder.product).subscriptionOfferDetails != null) {
                zzbe.zzc((String) productParamsBuilder.offerOrType, "offerToken is required for constructing ProductDetailsParams for subscriptions.");
            }
            productParamsList.add(new BillingFlowParams.ProductDetailsParams(productParamsBuilder));
            ArrayList productParams = new ArrayList(productParamsList);

            boolean isEmpty = productParams.isEmpty();
            if (isEmpty) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            } else {
                productParams.forEach(new BillingFlowParams.ProductDetailsParamsCheck());
                BillingFlowParams productList = new BillingFlowParams();
                // Set only when the first product's JSON has a non-empty packageName.
                productList.productHasPackageName = !isEmpty && !((BillingFlowParams.ProductDetailsParams) productParams.get(0)).productDetails.json.optString("packageName").isEmpty();
                boolean hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));
                boolean emptyTransactionId = TextUtils.isEmpty(null);

                if (hasOldPurchase && !emptyTransactionId) {
                    throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, " +
                        "not both.");
                } else {
                    productList.subscriptionUpdateParams = new BillingFlowParams.SubscriptionUpdateParams();
                    productList.skuDetailsList = new ArrayList();
                    productList.productDetailsParamsList = zzco.zzk(productParams);
                    // The result shows only whether the screen launched. The purchase outcome
                    // arrives later through the registered purchases listener.
                    com.android.billingclient.api.BillingResult result = billingClient.launchBillingFlow(activity, productList);

                    Logger.info(logTag + "launchPurchase: started, res=" + result.responseCode + ", " + result.debugMessage);
                    return result.responseCode == 0;
                }
            }
        }
    }

    public final void onAcknowledgePurchaseResponse(com.android.billingclient.api.BillingResult billingResult) {
        ErrorLogger.log(new StringBuilder().append(logTag).append("onAcknowledgePurchaseResponse: ")
                .append(billingResult.responseCode).append(", "),
            billingResult.debugMessage);
    }

    /**
     * Forwards the update to purchaseListener first, then handles it. On code 0 each purchase goes
     * through handlePurchase with toasts on; other codes show a toast or are logged.
     */
    @Override
    public final void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List purchaseList) {
        if (purchaseListener != null) {
            purchaseListener.onPurchasesUpdated(billingResult, purchaseList);
        }

        StringBuilder sb = new StringBuilder();
        Logger.info(sb.append(logTag).append("onPurchasesUpdated: ").
            append(billingResult.responseCode).append(", ").toString() + billingResult.debugMessage);

        if (billingResult.responseCode == 0 && purchaseList != null) {
            int remainingConsume = 0;
            for (Purchase purchase : (List<Purchase>) purchaseList) {
                // Counts purchases that handlePurchase consumed, which are one-time donations, and
                // that are still in state 2. For example, one completed and two pending donations
                // give 2.
                if (handlePurchase(purchase, false) && purchase.getPurchaseState() == 2) {
                    remainingConsume += 1;
                }
            }

            if (remainingConsume > 0) {
                Logger.info(logTag + "onPurchasesUpdated: started job: consume=" + remainingConsume);
                // queue a job that consumes the pending purchases in the background
                Logger.debug("BillingJobService: startService: consume=" + remainingConsume);
                // Only one job with id 1 is kept. If one is already pending, the new count is
                // dropped and the method returns.
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null) {
                    // From API 24 the pending job is looked up through JobSchedulerCompat; older
                    // versions scan every pending job for id 1.
                    if (Build.VERSION.SDK_INT >= 24) {
                        if (JobSchedulerCompat.getPendingJob(jobScheduler) != null) {
                            Logger.debug("BillingJobService: startService: job has already been queued");
                            return;
                        }
                    } else {
                        for (JobInfo info : jobScheduler.getAllPendingJobs()) {
                            if (info.getId() == 1) {
                                Logger.debug("BillingJobService: startService: job has already been queued");
                                return;
                            }
                        }
                    }
                    JobInfo.Builder jobBuilder = new JobInfo.Builder(1, new ComponentName(context, BillingJobService.class));
                    jobBuilder.setRequiredNetworkType(1);
                    PersistableBundle extras = new PersistableBundle();
                    // The count reaches the job in its extras under consume_total.
                    extras.putInt("consume_total", remainingConsume);
                    jobBuilder.setExtras(extras);
                    jobScheduler.schedule(jobBuilder.build());
                    Logger.debug("BillingJobService: startService: scheduled");
                }
            }
        } else if (billingResult.responseCode == 4) {
            ToastMaker.makeText(context, context.getResources().getString(R.string.purchase_item_unavailable), Toast.LENGTH_SHORT).show();
        } else if (billingResult.responseCode == 1) {
            Logger.info(logTag + "onPurchasesUpdated: USER_CANCELED");
        } else if (billingResult.responseCode == 7) {
            // lastProductId from the most recent launchPurchaseFlow picks the message: a donation
            // subscription gets the already-subscribed toast, and anything else the unavailable
            // toast.
            if (donateSubsIds.contains(lastProductId)) {
                ToastMaker.makeText(context, context.getResources().getString(R.string.purchase_already_subscribed), Toast.LENGTH_LONG).show();
            } else {
                ToastMaker.makeText(context, context.getResources().getString(R.string.purchase_item_unavailable), Toast.LENGTH_LONG).show();
            }
        } else {
            // Every other response code gets the generic error toast.
            ToastMaker.makeText(context, context.getResources().getString(R.string.purchase_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Queries owned purchases of productType and hands the result to RecheckResponseListener. With
     * no client, it reports 0 straight to callback.
     */
    public final void recheckPurchases(String productType, boolean silent, CountCallback callback) {
        if (billingClient == null) {
            Logger.error(logTag + "recheckPurchases: client null");
            if (callback != null) {
                callback.onCompleted(0);
            }
        } else {
            StringBuilder recheckPurchases = new StringBuilder();
            recheckPurchases.append(logTag).append("recheckPurchases: type=").append(productType)
                    .append(", silent=true")
                    .append(", check=").append(silent);
            Logger.debug(recheckPurchases.toString());
            com.android.billingclient.api.BillingClient client = billingClient;
            QueryPurchasesParams.Builder queryPurchasesBuilder = new QueryPurchasesParams.Builder();
            queryPurchasesBuilder.productType = productType;
            QueryPurchasesParams queryPurchasesParams = new QueryPurchasesParams(queryPurchasesBuilder);
            client.queryPurchasesAsync(queryPurchasesParams, new RecheckResponseListener(this, productType, silent, callback));
        }
    }

    public final void startPurchaseCheck(PurchaseCallback callback) {
        // Both results are reset before either query starts, because the two queries answer
        // asynchronously.
        subsResult = -1;
        inAppResult = -1;
        // Index 0 goes with the in-app query and 1 with the subscription query; both
        // RecheckCallbacks wrap the same callback.
        recheckPurchases("inapp", false, new RecheckCallback(this, callback, 0));
        recheckPurchases("subs", false, new RecheckCallback(this, callback, 1));
    }

    public final void startConnection(ArrayList productList, ArrayList subsProductList,
                                      com.android.billingclient.api.BillingClientStateListener connection, PurchasesUpdatedListener purchaseListener) {
        ErrorLogger.log(new StringBuilder(), logTag, "startConnection");
        com.android.billingclient.api.BillingClient.Builder builder = new com.android.billingclient.api.BillingClient.Builder(context);

        // With product lists, this manager becomes the listener and forwards updates to
        // purchaseListener. Without them, purchaseListener is registered directly, and this
        // manager's onPurchasesUpdated never runs.
        if (productList != null || subsProductList != null) {
            this.purchaseListener = purchaseListener;
            builder.listener = this;
        } else {
            builder.listener = purchaseListener;
        }

        builder.pendingPurchasesParams = new PendingPurchasesParams();
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }

        if (builder.listener == null) {
            // Also thrown when both lists are null and purchaseListener is null.
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }

        if (builder.pendingPurchasesParams == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }

        com.android.billingclient.api.BillingClient client;
        if (builder.listener != null) {
            PendingPurchasesParams pendingParams = builder.pendingPurchasesParams;
            PurchasesUpdatedListener listener = builder.listener;
            // usesAlternativeClient decides which client class is created; both get the same
            // pending-purchase params and listener.
            if (builder.usesAlternativeClient()) {
                client = new AlternativeBillingClient(pendingParams, context, listener);
            } else {
                client = new com.android.billingclient.api.BillingClient(pendingParams, context, listener);
            }
        } else {
            PendingPurchasesParams pendingParams = builder.pendingPurchasesParams;
            if (builder.usesAlternativeClient()) {
                client = new AlternativeBillingClient(pendingParams, context);
            } else {
                client = new com.android.billingclient.api.BillingClient(pendingParams, context);
            }
        }

        // Assigned before startConnection, so the field is already set when any connection
        // callback runs.
        billingClient = client;
        if (connection == null) {
            // A null connection listener is replaced with a ConnectionCallback that receives both
            // product lists.
            connection = new ConnectionCallback(this, productList, subsProductList, 4, false);
        }

        billingClient.startConnection(connection);
    }
}
