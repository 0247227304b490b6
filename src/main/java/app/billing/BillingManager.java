package app.billing;

import O.r_2;

import O0.A_2;
import O0.k_2;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import O0.o_2;
import O0.y_2;

import app.ads.TestDeviceIdList;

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
import android.content.ContextWrapper;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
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
    public static final TestDeviceIdList donateInAppIds, donateSubsIds, featureInAppIds,
        configInAppIds, donateInAppDetails, donateSubsDetails, featureInAppDetails,
        configInAppDetails;
    public final ContextWrapper context;
    public final String logTag;
    public final AppPreferences preferences;
    public final ProductListCallback productListCallback;
    public volatile ArrayList productDetailsList;
    public volatile boolean inAppPending, subsPending;
    public volatile int inAppResult, subsResult;
    public com.android.billingclient.api.BillingClient billingClient;
    public PurchaseCallback queryCallback;
    public String lastProductId;
    public PurchasesUpdatedListener purchaseListener;

    static {
        TestDeviceIdList inappDonate = new TestDeviceIdList();
        inappDonate.add("pid_donate_5_usd");
        inappDonate.add("pid_donate_10_usd");
        inappDonate.add("pid_donate_25_usd");
        inappDonate.add("pid_donate_100_usd");
        donateInAppIds = inappDonate;

        TestDeviceIdList subsDonate = new TestDeviceIdList();
        subsDonate.add("pid_donate_2_usd_monthly");
        subsDonate.add("pid_donate_5_usd_monthly");
        subsDonate.add("pid_donate_10_usd_monthly");
        donateSubsIds = subsDonate;

        TestDeviceIdList inAppFeature = new TestDeviceIdList();
        inAppFeature.add("pid_feature_01");
        inAppFeature.add("pid_feature_02");
        inAppFeature.add("pid_feature_03");
        inAppFeature.add("pid_feature_04");
        inAppFeature.add("pid_feature_05");
        featureInAppIds = inAppFeature;

        TestDeviceIdList inappConfig = new TestDeviceIdList();
        inappConfig.add("pid_configs");
        configInAppIds = inappConfig;

        TestDeviceIdList inappDonateDetails = new TestDeviceIdList();
        for (String id : (Iterable<String>) donateInAppIds) {
            ProductBuilder params = new ProductBuilder(12, false);
            params.product = id;
            params.offerOrType = "inapp";
            inappDonateDetails.add(params.build());
        }
        donateInAppDetails = inappDonateDetails;

        TestDeviceIdList subsDonateDetails = new TestDeviceIdList();
        for (String id : (Iterable<String>) donateSubsIds) {
            ProductBuilder params = new ProductBuilder(12, false);
            params.product = id;
            params.offerOrType = "subs";
            subsDonateDetails.add(params.build());
        }
        donateSubsDetails = subsDonateDetails;

        TestDeviceIdList inAppFeatureDetails = new TestDeviceIdList();
        for (String id : (Iterable<String>) featureInAppIds) {
            ProductBuilder params = new ProductBuilder(12, false);
            params.product = id;
            params.offerOrType = "inapp";
            inAppFeatureDetails.add(params.build());
        }
        featureInAppDetails = inAppFeatureDetails;

        TestDeviceIdList inappConfigDetails = new TestDeviceIdList();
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
        this.logTag = logTag + logPrefix;
        preferences = new AppPreferences(context);
        this.productListCallback = productListCallback;
        queryCallback = null;
    }

    public static String getProductId(Purchase purchase) {
        ArrayList productIds = new ArrayList();
        JSONObject jsonObject = purchase.c;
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
        return (String) productIds.get(0);
    }

    public static boolean isDonationProduct(String id) {
        return donateInAppIds.contains(id) || donateSubsIds.contains(id);
    }

    public final void consumePurchase(Purchase purchase) {
        JSONObject jsonObject = purchase.c;
        String token = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        } else {
            r_2 consumeParamsBuilder = new r_2(1);
            consumeParamsBuilder.e = token;
            billingClient.consumeAsync(consumeParamsBuilder, queryCallback == null ? this : queryCallback);
        }
    }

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
            billingClient = null;
        }
    }

    public final void queryProductDetails(ArrayList productList, boolean subs, boolean isLoadingDialog) {
        if (billingClient == null) {
            Logger.error(logTag + "getProductDetailsList: client null");
            return;
        }

        RefreshListener productParamsBuilder = new RefreshListener();
        if (productList == null || productList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        } else {
            HashSet productType = new HashSet();
            for (o_2 product : (ArrayList<o_2>) productList) {
                if (!"play_pass_subs".equals(product.b)) {
                    productType.add(product.b);
                }
            }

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

    public final void queryProductList(ArrayList productIds, TestDeviceIdList subsProductId) {
        subsPending = true;
        inAppPending = true;
        productDetailsList = new ArrayList();
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(logTag).append("getProductList: querying inapp=").append(productIds != null).append(", subs=").append(subsProductId != null);
        Logger.debug(queryBuilder.toString());

        if (productIds != null) {
            inAppPending = false;
            queryProductDetails(productIds, false, subsProductId != null);
        }

        if (subsProductId != null) {
            subsPending = false;
            queryProductDetails(subsProductId, true, true);
        }
    }

    public final boolean handlePurchase(Purchase purchase, boolean log) {
        if (purchase == null) {
            Logger.debug(logTag + "handlePurchase: purchase null");
            return false;
        } else {
            String purchaseItem = getProductId(purchase);
            boolean isDonate = isDonationProduct(purchaseItem);

            StringBuilder handlePurchase = new StringBuilder();
            handlePurchase.append(logTag).append("handlePurchase: product=").append(purchaseItem).
                append(", state=").append(purchase.a());
            Logger.debug(handlePurchase.toString());

            if (purchase.a() != 1) {
                Logger.debug(logTag + "handlePurchase: not in purchased state, nothing stored");
            } else if (isDonate) {
                try {
                    preferences.setValue("purchased_donate", Boolean.toString(true), true);
                    preferences.setValue("show_donate_tip", Boolean.toString(false), true);
                    preferences.setValue("open_app_count", Integer.toString(0), true);
                    preferences.setValue("tip_change_last_time", Long.toString(System.currentTimeMillis()), true);
                } catch (Exception e) {
                    Logger.error(logTag + "handlePurchase: set purchased donation preference: " + e);
                }
            } else {
                try {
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

            boolean acknowledged = purchase.c.optBoolean("acknowledged", true);
            boolean autoRenewing = purchase.c.optBoolean("autoRenewing");
            StringBuilder clearPurchase = new StringBuilder();
            clearPurchase.append(logTag).append("clearPurchase: client=").append(billingClient != null).
                    append(", subs=").append(isSubscription).
                    append(", ack=").append(acknowledged).
                    append(", renew=").append(autoRenewing);
            Logger.info(clearPurchase.toString());

            // one-time donations are consumed, everything else is only acknowledged
            boolean isConsumed = true;
            if (!isSubscription && isDonateNew) {
                if (billingClient != null) {
                    Logger.info(logTag + "clearPurchase: consume");
                    consumePurchase(purchase);
                }
            } else {
                isConsumed = false;
                if (billingClient != null && !acknowledged) {
                    Logger.info(logTag + "clearPurchase: ack");
                    JSONObject jsonObject = purchase.c;
                    String token = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    } else {
                        O0.a_2 acknowledgeRequest = new O0.a_2();
                        acknowledgeRequest.d = token;
                        billingClient.acknowledgePurchase(acknowledgeRequest, this);
                    }
                }
            }

            StringBuilder handlePurchase2 = new StringBuilder();
            handlePurchase2.append(logTag).append("handlePurchase: consumed=").append(isConsumed);
            Logger.debug(handlePurchase2.toString());
            if (purchase.a() == 1) {
                if (!log) {
                    Toast.makeText(context, context.getResources().getString(2131755111), 0).show();
                }
            } else if (purchase.a() == 2 && !log) {
                Toast.makeText(context, context.getResources().getString(2131755112), 1).show();
            }

            return isConsumed;
        }
    }

    public final boolean launchPurchaseFlow(LockGuardActivity activity, ProductDetails productDetails) {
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

            List productDetailsList = productDetails.subscriptionOfferDetails;
            if (productDetailsList != null) {
                String offerToken2 = ((k_2) productDetailsList.get(0)).a;
                if (TextUtils.isEmpty(offerToken2)) {
                    throw new IllegalArgumentException("offerToken can not be empty");
                }
                productParamsBuilder.offerOrType = offerToken2;
            }

            TestDeviceIdList productParamsList = new TestDeviceIdList();
            zzbe.zzc((ProductDetails) productParamsBuilder.product, "ProductDetails is required for constructing ProductDetailsParams.");
            if (((ProductDetails) productParamsBuilder.product).subscriptionOfferDetails != null) {
                zzbe.zzc((String) productParamsBuilder.offerOrType, "offerToken is required for constructing ProductDetailsParams for subscriptions.");
            }
            productParamsList.add(new O0.d_2(productParamsBuilder));
            ArrayList productParams = new ArrayList(productParamsList);

            boolean isEmpty = productParams.isEmpty();
            if (isEmpty) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            } else {
                productParams.forEach(new A_2());
                O0.e_2 productList = new O0.e_2();
                productList.a = !isEmpty && !((O0.d_2) productParams.get(0)).a.json.optString("packageName").isEmpty();
                boolean hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));
                boolean emptyTransactionId = TextUtils.isEmpty(null);

                if (hasOldPurchase && !emptyTransactionId) {
                    throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, " +
                        "not both.");
                } else {
                    productList.b = new H2.a_2(9);
                    productList.d = new ArrayList();
                    productList.c = zzco.zzk(productParams);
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
                if (handlePurchase(purchase, false) && purchase.a() == 2) {
                    remainingConsume += 1;
                }
            }

            if (remainingConsume > 0) {
                Logger.info(logTag + "onPurchasesUpdated: started job: consume=" + remainingConsume);
                // queue a job that consumes the pending purchases in the background
                Logger.debug("BillingJobService: startService: consume=" + remainingConsume);
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
                if (jobScheduler != null) {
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
                    extras.putInt("consume_total", remainingConsume);
                    jobBuilder.setExtras(extras);
                    jobScheduler.schedule(jobBuilder.build());
                    Logger.debug("BillingJobService: startService: scheduled");
                }
            }
        } else if (billingResult.responseCode == 4) {
            ToastMaker.makeText(context, context.getResources().getString(2131755113), 0).show();
        } else if (billingResult.responseCode == 1) {
            Logger.info(logTag + "onPurchasesUpdated: USER_CANCELED");
        } else if (billingResult.responseCode == 7) {
            if (donateSubsIds.contains(lastProductId)) {
                ToastMaker.makeText(context, context.getResources().getString(2131755106), 1).show();
            } else {
                ToastMaker.makeText(context, context.getResources().getString(2131755113), 1).show();
            }
        } else {
            ToastMaker.makeText(context, context.getResources().getString(2131755110), 1).show();
        }
    }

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
            r_2 queryPurchasesBuilder = new r_2(2);
            queryPurchasesBuilder.e = productType;
            O0.a_2 queryPurchasesParams = new O0.a_2(queryPurchasesBuilder);
            client.queryPurchasesAsync(queryPurchasesParams, new RecheckResponseListener(this, productType, silent, callback));
        }
    }

    public final void startPurchaseCheck(PurchaseCallback callback) {
        subsResult = -1;
        inAppResult = -1;
        recheckPurchases("inapp", false, new RecheckCallback(this, callback, 0));
        recheckPurchases("subs", false, new RecheckCallback(this, callback, 1));
    }

    public final void startConnection(ArrayList productList, TestDeviceIdList subsProductList,
                                      com.android.billingclient.api.BillingClientStateListener connection, PurchasesUpdatedListener purchaseListener) {
        ErrorLogger.log(new StringBuilder(), logTag, "startConnection");
        O.f_2 builder = new O.f_2(context);

        if (productList != null || subsProductList != null) {
            this.purchaseListener = purchaseListener;
            builder.c = this;
        } else {
            builder.c = purchaseListener;
        }

        builder.a = new H2.a_2(10);
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }

        if (builder.c == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }

        if (builder.a == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }

        com.android.billingclient.api.BillingClient client;
        if (builder.c != null) {
            H2.a_2 pendingParams = (H2.a_2) builder.a;
            PurchasesUpdatedListener listener = (PurchasesUpdatedListener) builder.c;
            if (builder.a()) {
                client = new y_2(pendingParams, context, listener);
            } else {
                client = new com.android.billingclient.api.BillingClient(pendingParams, context, listener);
            }
        } else {
            H2.a_2 pendingParams = (H2.a_2) builder.a;
            if (builder.a()) {
                client = new y_2(pendingParams, context);
            } else {
                client = new com.android.billingclient.api.BillingClient(pendingParams, context);
            }
        }

        billingClient = client;
        if (connection == null) {
            connection = new ConnectionCallback(this, productList, subsProductList, 4, false);
        }

        billingClient.startConnection(connection);
    }
}
