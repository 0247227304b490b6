/*
 * Donation screen that connects a BillingManager at creation, receives the product list through
 * ProductListCallback, and starts a purchase when one of seven donate buttons is tapped.
 * onProductsLoaded stores the list and posts a DeferredAction to the UI thread. onClick maps the
 * tapped button to a product id, finds its ProductDetails in that list and launches the purchase
 * flow while a loading overlay is shown. Leaving through onBackPressed returns RESULT_CANCELED
 * with the needsLock flag. onResume rechecks purchases once the client is ready, and onDestroy
 * closes the overlay and the billing connection.
 */
package dev.soldavo.android.applocker.billing;

import prefs.AppPreferences;

import app.loading.LoadingController;

import toast.ToastMaker;

import app.actions.DeferredAction;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import app.billing.BillingManager;
import app.billing.ProductListCallback;
import app.locker.AppStore;
import app.locker.base.LockGuardActivity;
import app.tasks.ActionRunner;
import app.ui.ActivityClickListener;

import logging.Logger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import dev.soldavo.android.applocker.R;

import java.util.ArrayList;

public class BillingActivity extends LockGuardActivity implements View.OnClickListener, ProductListCallback {

    /**
     * This result code is sent back whenever the screen is left through onBackPressed.
     */
    public static final int defaultResult = Activity.RESULT_CANCELED;

    public AppStore playStoreChecker;
    public AppPreferences lockState;

    public BillingActivity activity;
    public BillingManager billingHelper;
    /**
     * The list is written from the billing callback and read in onClick. It stays null until the
     * first list arrives, and until then onClick shows only the error toast.
     */
    public volatile ArrayList products;

    public LoadingController loadingController;
    public View loadingView;
    public ProgressBar progressBar;

    public Button donateButton;

    public Button[] primaryButtons;
    public Button[] secondaryButtons;

    @Override
    public final void onProductsLoaded(ArrayList list) {
        Logger.debug("BillingActivity: onProductsLoaded: list=" + list.size());
        products = list;
        // The list reference is set before the UI-thread action is posted, so that action can see
        // it.
        runOnUiThread(new DeferredAction(this, 4));
    }

    @Override
    public final void onFinishActivityNeeded() {
        Logger.debug("BillingActivity: onFinishActivityNeeded");
        // Routing through onBackPressed makes sure the lock-flag result is set before the activity
        // finishes.
        onBackPressed();
    }

    public final void onBackPressed() {
        Logger.debug("BillingActivity:  onBackPressed: " + needsLock);

        Intent data = new Intent();
        // Sends needsLock, inherited from LockGuardActivity, back with the cancel result under the
        // key is_needed_to_lock.
        data.putExtra("is_needed_to_lock", needsLock);
        setResult(defaultResult, data);
        super.onBackPressed();
    }

    public void onClick(View view) {
        int id = view.getId();

        String productId = null;
        // The subscription buttons take indices 0, 1 and 2 of donateSubsIds, and the one-off
        // buttons take the same indices of donateInAppIds. Donate-now takes index 3 of
        // donateInAppIds, so that list needs at least four ids.
        switch (id) {
            case R.id.btn_donate_sub_once_a_month:
                productId = (String) BillingManager.donateSubsIds.get(0);
                break;
            case R.id.btn_donate_once_a_month:
                productId = (String) BillingManager.donateInAppIds.get(0);
                break;
            case R.id.btn_donate_sub_once_a_year:
                productId = (String) BillingManager.donateSubsIds.get(1);
                break;
            case R.id.btn_donate_once_a_year:
                productId = (String) BillingManager.donateInAppIds.get(1);
                break;
            case R.id.btn_donate_sub_forever:
                productId = (String) BillingManager.donateSubsIds.get(2);
                break;
            case R.id.btn_donate_forever:
                productId = (String) BillingManager.donateInAppIds.get(2);
                break;
            case R.id.btn_donate_now:
                productId = (String) BillingManager.donateInAppIds.get(3);
                break;
            // Clicks from any other view are ignored.
            default:
                return;
        }

        // started becomes true only when a matching product is found and billingHelper exists,
        // whether or not launchPurchaseFlow then succeeds.
        boolean started = false;
        if (products != null) {
            loadingController.show(getString(R.string.progress_start_purchase_flow), true, null);
            for (Object item : products) {
                ProductDetails info = (ProductDetails) item;
                // Matching stops at the first product with the same id.
                if (productId.equals(info.productId)) {
                    if (billingHelper != null) {
                        started = true;
                        // mode 1 with the Play Store locked: flag the purchase before launching it
                        if (lockState.getLockerStatus() == 1 && playStoreChecker.isSelected("com.android.vending")) {
                            Logger.info("BillingActivity: onClick:donate_now: locked play store");
                            lockState.setOpenedPlayStoreFromAppLocker(true);
                        }
                        // A failed launch clears the Play Store flag that may have been set just
                        // above.
                        if (!billingHelper.launchPurchaseFlow(this, info)) {
                            lockState.setOpenedPlayStoreFromAppLocker(false);
                        }
                    }
                    break;
                }
            }
            // hide the progress, later when the purchase flow was started
            ((Handler) loadingController.handler).postDelayed(new ActionRunner(loadingController, 7), started ? 1000L : 0L);
        }
        // This covers both an unloaded product list and an id with no match, for example products
        // still being null when a button is tapped.
        if (!started) {
            ToastMaker.make(activity, activity.getResources().getString(R.string.error_product_loading_failed), Toast.LENGTH_SHORT).show();
        }
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.debug("BillingActivity: onCreate");
        setContentView(R.layout.activity_billing);
        // Kept as a field so that the toast in onClick can use the activity and its resources.
        activity = this;

        playStoreChecker = new AppStore(this);
        lockState = new AppPreferences(this);

        // init loading
        loadingController = new LoadingController(this);
        progressBar = findViewById(R.id.progress_bar);
        loadingView = findViewById(R.id.container_progress);
        findViewById(R.id.anim_lock_view).setOnClickListener(new ActivityClickListener(this, 2));

        // donate buttons
        Button one_a_month = findViewById(R.id.btn_donate_once_a_month);
        Button one_a_year = findViewById(R.id.btn_donate_once_a_year);
        Button forever = findViewById(R.id.btn_donate_forever);
        primaryButtons = new Button[]{one_a_month, one_a_year, forever};

        one_a_month = findViewById(R.id.btn_donate_sub_once_a_month);
        one_a_year = findViewById(R.id.btn_donate_sub_once_a_year);
        forever = findViewById(R.id.btn_donate_sub_forever);
        secondaryButtons = new Button[]{one_a_month, one_a_year, forever};

        donateButton = findViewById(R.id.btn_donate_now);
        donateButton.setOnClickListener(this);

        // The button arrays only serve to attach this activity as click listener; onClick
        // dispatches by view id, not by array position.
        for (Button btn : primaryButtons)
            btn.setOnClickListener(this);
        for (Button s : secondaryButtons)
            s.setOnClickListener(this);

        // If construction throws, billingHelper stays null, so onClick never starts a purchase and
        // onResume skips the recheck; errors are only logged.
        try {
            billingHelper = new BillingManager(activity, "BillingActivity: ", this);
            billingHelper.startConnection(BillingManager.donateInAppDetails, BillingManager.donateSubsDetails, null, this);
        } catch (Exception e) {
            Logger.warn("BillingActivity: initBillingHelper: " + e);
        }
    }

    public final void onDestroy() {
        Logger.debug("BillingActivity: onDestroy");
        if (loadingController != null)
            loadingController.dismiss();
        try {
            // The helper is cleared after ending, so later checks in this activity treat billing
            // as gone.
            if (billingHelper != null) {
                billingHelper.endConnection();
                billingHelper = null;
            }
        } catch (Exception e) {
            Logger.warn("BillingActivity: stopBillingHelper: " + e);
        }
        super.onDestroy();
    }

    public final void onPause() {
        super.onPause();
        Logger.debug("BillingActivity: onPause");
    }

    public final void onResume() {
        super.onResume();
        Logger.debug("BillingActivity: onResume");
        try {
            if (billingHelper != null) {
                BillingClient client = billingHelper.billingClient;
                // Returning to the screen, for example after the purchase flow, rechecks purchases
                // only while the client is ready.
                if (client != null && client.isReady()) {
                    billingHelper.startPurchaseCheck(null);
                }
            }
        } catch (Exception e) {
            Logger.warn("BillingActivity: onResume: recheckPurchases: " + e);
        }
    }
}
