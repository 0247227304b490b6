/*
 * Settings screen of the app locker: it binds rows and switches for password type, device admin,
 * whether com.android.settings is locked, biometrics, auto-locking new apps and ads to stored or
 * live state, and runs a billing connection for in-app purchases. onCreate reads state into the
 * views, registers a content observer and starts billing, and onDestroy releases them. Purchases
 * enter through startPurchase, which launches at once when billingIdle is set or else waits on a
 * background TaskRunner; launchPurchase then matches the product ID against the loaded list. Going
 * back returns extras saying whether the lock status string changed since entry and whether a lock
 * is still needed.
 */
package dev.soldavo.android.applocker.setting;

import admin.DeviceAdminHelper;

import app.ads.AdsListener;
import app.ads.AdsUtil;
import app.ads.BannerAdManager;
import app.billing.BillingManager;
import app.billing.ProductListCallback;
import app.locker.AppStore;
import app.locker.ProviderUris;
import app.locker.base.LockGuardActivity;
import app.locker.ui.BiometricAuthenticator;
import app.settings.listeners.AdminClickListener;
import app.settings.listeners.CancelThreadListener;
import app.settings.listeners.SettingsClickListener;
import app.tasks.ActionRunner;
import app.tasks.TaskRunner;
import app.ui.PreferenceObserver;

import dev.soldavo.android.applocker.R;

import app.util.ErrorLogger;

import app.loading.LoadingController;

import logging.Logger;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.BillingClient;

import toast.ToastMaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

public class SettingsActivity extends LockGuardActivity
   implements ProductListCallback, AdsListener {

   public TextView passTypeText;
   public Switch adminSwitch, lockSwitch, autoLockSwitch, settingsSwitch;
   public TextView lockHintText;
   public AlertDialog dialog;
   public DeviceAdminHelper deviceAdminHelper;
   public Handler mainHandler;
   public AppStore lockStateManager;
   /**
    * Set to this in onCreate and used as the Context for strings, toasts and billing, so it is
    * null before onCreate runs.
    */
   public SettingsActivity hostActivity;
   public BiometricAuthenticator licenseChecker;
   public PreferenceObserver settingsObserver = new PreferenceObserver(this,
      new Handler(),
      2);
   /**
    * True when no billing connection attempt is pending: set after products load, after
    * onFinishActivityNeeded, on a failed start and on stop, and cleared when a connection starts;
    * it does not imply productDetails is non-null.
    */
   public volatile boolean billingIdle = false;
   public View rowFour, rowThree, rowTwo, rowOne;
   public BillingManager billingClient;
   /**
    * Product list from the last load; null before loading and after any stop or finish, which
    * launchPurchase treats as failure and answers by reconnecting.
    */
   public volatile ArrayList productDetails;
   public Switch fingerprintSwitch;
   public TextView fingerprintHint, fingerprintWarning;
   public BannerAdManager orientationHelper;
   /**
    * Lock status string captured at entry and compared in onBackPressed.
    */
   public String oldLockStatus;
   public LoadingController loadingHelper;
   public static final int DEFAULT_VALUE;

   /**
    * When billingIdle is set the flow runs immediately on the caller's thread; otherwise a
    * TaskRunner thread with code 14 is started, and the loading dialog is given a
    * CancelThreadListener holding that thread.
    */
   public static void startPurchase(SettingsActivity activity, String productId) {
      String message = activity.hostActivity.getString(R.string.progress_starting_purchase);
      if (activity.billingIdle) {
         Logger.info("SettingsActivity: startPurchase: launchPurchase");
         activity.loadingHelper.show(message, true, null);
         activity.launchPurchase(productId);
         return;
      }
      // waits for the product list in the background before purchasing
      Thread thread = new Thread(new TaskRunner(activity, productId, 14, false));
      activity.loadingHelper.show(message, true, new CancelThreadListener(thread));
      thread.start();
   }

   /**
    * Clears the list and billingIdle before creating a new BillingManager, so startPurchase waits
    * until onProductsLoaded or onFinishActivityNeeded sets the flag again; if construction or
    * startConnection throws, the flag is set back so a purchase reaches launchPurchase instead of
    * waiting.
    */
   public final void initBillingHelper() {
      try {
         productDetails = null;
         billingIdle = false;
         billingClient = new BillingManager(hostActivity,
            "SettingsActivity: ",
            this);
         billingClient.startConnection(BillingManager.featureInAppDetails, null, null, this);
      } catch (Exception e) {
         billingIdle = true;
         Logger.error("SettingsActivity: initBillingHelper: " + e);
      }
   }

   public final void launchPurchase(String name) {
      // No list yet: report failure, close the loading dialog and restart the billing connection
      // so a later attempt can find products.
      if (productDetails == null) {
         Logger.info("SettingsActivity: launchPurchase: detail list is null");
         ToastMaker.make(hostActivity, hostActivity.getResources().getString(R.string.process_fail), Toast.LENGTH_SHORT).show();
         loadingHelper.dismiss();
         stopBillingHelper();
         initBillingHelper();
         return;
      }

      boolean success = false;
      Iterator iterator = productDetails.iterator();

      // Only the first product whose ID equals name is used; the loop breaks after it whether or
      // not a client exists.
      while (iterator.hasNext()) {
         ProductDetails detail = (ProductDetails) iterator.next();
         if (!name.equals(detail.productId)) {
            continue;
         }

         if (billingClient != null) {
            int lockStatus = passStore.getLockerStatus();
            // success means a matching product and a client were found; it is set before the flow
            // is attempted, so a flow that fails to launch still gets the delay below.
            success = true;
            // With locker status 1 and com.android.vending selected, the flag is raised before the
            // flow opens; a false return from launchPurchaseFlow clears it again, even when it was
            // not raised here.
            if (lockStatus == 1
               && lockStateManager.isSelected("com.android.vending")) {
               Logger.warn("SettingsActivity: launchPurchase: locked play store");
               passStore.setOpenedPlayStoreFromAppLocker(true);
            }

            if (!billingClient.launchPurchaseFlow(this, detail)) {
               passStore.setOpenedPlayStoreFromAppLocker(false);
            }
         }
         break;
      }

      // Reached when no product ID matched or billingClient was null.
      if (!success) {
         ToastMaker.make(hostActivity, hostActivity.getResources().getString(R.string.process_fail), Toast.LENGTH_SHORT).show();
      }

      LoadingController helper = loadingHelper;
      // Example: a found product posts ActionRunner code 7 on the loading controller's handler
      // after 1000 ms; a failure posts it with no delay.
      long delay = success ? 1000L : 0L;
      ((Handler) helper.handler).postDelayed(new ActionRunner(helper, 7), delay);
   }

   /**
    * Setting billingIdle here means a later startPurchase goes straight to launchPurchase, which
    * finds no list and reconnects.
    */
   public final void stopBillingHelper() {
      try {
         productDetails = null;
         billingIdle = true;
         if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
         }
      } catch (Exception e) {
         Logger.error("SettingsActivity: stopBillingHelper: " + e);
      }
   }

   /**
    * A stored -1 is read as type 1; for example 2 shows the numAlpha text, and 3 or any value
    * other than 1 and 2 shows the pass-only text.
    */
   public final void updateLockPassTypeText() {
      int type = passStore.getInt("lock_pass_type");
      if (type == -1) {
         type = 1;
      }

      if (type == 1) {
         this.passTypeText.setText(R.string.num);
      } else if (type == 2) {
         this.passTypeText.setText(R.string.numAlpha);
      } else {
         this.passTypeText.setText(R.string.lock_button_with_pass_only);
      }

   }

   @Override
   public final void onProductsLoaded(ArrayList products) {
      Logger.info("SettingsActivity: onProductsLoaded:" + products.size());
      // The list is assigned before billingIdle; both fields are volatile, so a thread that sees
      // the flag true also sees the new list.
      productDetails = products;
      this.billingIdle = true;
   }

   @Override
   public final void onFinishActivityNeeded() {
      Logger.info("SettingsActivity: onFinishActivityNeeded");
      productDetails = null;
      billingIdle = true;
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      Logger.info("SettingsActivity: onActivityResult: " + requestCode + ", " + resultCode + ", " + (data == null));
      // Request 102 refreshes the type label; any returned intent counts as success, whatever the
      // resultCode.
      if (requestCode == 102) {
         this.updateLockPassTypeText();
         if (data != null) {
            // set credential result
            unlocked = true;
            // unlock this screen
            needsLock = false;
         }
      } else if (requestCode == 107) {
         // Request 107 marks unlocked only on RESULT_OK, but the switch is synced from
         // isAdminActive in every case, so it shows the real admin state even after the user backs
         // out.
         if (resultCode == Activity.RESULT_OK) {
            unlocked = true;
         }

         deviceAdminHelper.requestAdminPermission(hostActivity);

         DeviceAdminHelper helper = deviceAdminHelper;
         if (helper.devicePolicyManager.isAdminActive(helper.adminComponent)) {
            this.adminSwitch.setChecked(true);
         } else {
            this.adminSwitch.setChecked(false);
         }
      } else {
         super.onActivityResult(requestCode, resultCode, data);
      }

   }

   @Override
   public final void onBackPressed() {
      Logger.info("SettingsActivity: onBackPressed");
      Intent data = new Intent();
      String newStatus = lockStateManager.getLockStatusInfo();
      data.putExtra("settings_lock_status_changed", !newStatus.equals(oldLockStatus));
      data.putExtra("is_needed_to_lock", needsLock);
      // The result code is always RESULT_CANCELED; callers read the two extras instead, the first
      // being true when the current status string differs from the one captured at entry.
      setResult(Activity.RESULT_CANCELED, data);
      super.onBackPressed();
   }

   @Override
   public final void onConfigurationChanged(Configuration config) {
      super.onConfigurationChanged(config);
      if (orientationHelper != null) {
         final int orient = config.orientation;
         // The banner is refreshed only when the orientation it last recorded differs from the new
         // one and it is enabled, using isAdsEnabled.
         if (orientationHelper.orientation != orient) {
            Logger.info("SettingsActivity: onConfigurationChanged");
            if (orientationHelper.enabled) {
               orientationHelper.update(passStore.isAdsEnabled(), this);
            }
         }
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // reading the constant loads the constants class
      // FLAG_SECURE keeps this screen out of screenshots and off non-secure displays.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
      setContentView(R.layout.settings_activity);

      Logger.info("SettingsActivity: onCreate");
      // Must be assigned before initBillingHelper and the string lookups that go through
      // hostActivity.
      hostActivity = this;
      loadingHelper = new LoadingController(this);

      mainHandler = new Handler(getMainLooper());
      licenseChecker = new BiometricAuthenticator(this);
      deviceAdminHelper = new DeviceAdminHelper(this);
      lockStateManager = new AppStore(this);
      if (getIntent() != null) {
         oldLockStatus = getIntent().getStringExtra("settings_lock_status_info_old");
         ErrorLogger.log(new StringBuilder("SettingsActivity: onCreate: lockStatusOld="), oldLockStatus);
      }

      // Without the intent extra the current value is read, so onBackPressed reports no change
      // unless something changes while this screen is open.
      if (this.oldLockStatus == null) {
         this.oldLockStatus = lockStateManager.getLockStatusInfo();
      }
      // button back
      this.findViewById(R.id.returnBtn).setOnClickListener(new SettingsClickListener(this, 4));

      final ScrollView scrollView;
      scrollView = findViewById(R.id.settingsScroll);

      // pass type text
      passTypeText = findViewById(R.id.lockPassTypeTxt);

      final TextView title, summary;
      // set title for admin button
      title = findViewById(R.id.adminTitleTxt);
      summary = findViewById(R.id.adminSummaryText);
      adminSwitch = findViewById(R.id.adminSwitch);
      settingsSwitch = findViewById(R.id.settingsSwitch);
      title.setText(R.string.device_admin_title);
      summary.setText(R.string.device_admin_summary);
      findViewById(R.id.lockPassTypeRow)
         .setOnClickListener(new SettingsClickListener(this, 5));
      findViewById(R.id.adminRow)
         .setOnClickListener(new AdminClickListener(this, scrollView, 0));
      findViewById(R.id.settingsRow)
         .setOnClickListener(new AdminClickListener(this, scrollView, 1));
      rowThree = findViewById(R.id.manageAutoLockRow);
      rowFour = findViewById(R.id.whatIsRow);
      // The what-is, auto-lock, GDPR and privacy rows start hidden; only the what-is and GDPR rows
      // get click handlers here.
      rowFour.setVisibility(View.GONE);
      rowThree.setVisibility(View.GONE);

      rowFour.setOnClickListener(new SettingsClickListener(this, 6));
      rowOne = findViewById(R.id.privacyPolicyRow);
      rowTwo = findViewById(R.id.gdprRow);
      rowTwo.setVisibility(View.GONE);
      rowOne.setVisibility(View.GONE);

      rowTwo.setOnClickListener(new SettingsClickListener(this, 7));
      fingerprintSwitch = this.findViewById(R.id.fingerprintSwitch);
      fingerprintHint = findViewById(R.id.fingerprintHint);
      fingerprintWarning = findViewById(R.id.fingerprintWarning);
      final int status = licenseChecker.biometricManager.canAuthenticate();
      // For canAuthenticate results 12, -1 and -2 the fingerprint row and auto-lock title are
      // hidden and get no click handler; any other result shows the switch from the stored setting
      // and wires the row.
      switch (status) {
         case 12:
         case -1:
         case -2:
            findViewById(R.id.fingerprintRow).setVisibility(View.GONE);
            findViewById(R.id.autoLockTitleTxt).setVisibility(View.GONE);
            break;
         default:
            fingerprintSwitch.setChecked(passStore.isBiometricsEnabled());
            // The purchase warning, like the lock hint below, shows only while that feature is not
            // purchased.
            if (passStore.isPurchasedUseBiometrics()) {
               fingerprintWarning.setVisibility(View.GONE);
            } else {
               fingerprintWarning.setVisibility(View.VISIBLE);
            }

            fingerprintWarning.setAlpha(0.8F);
            if (licenseChecker.checkAvailability(false)) {
               fingerprintHint.setVisibility(View.VISIBLE);
            } else {
               fingerprintHint.setVisibility(View.GONE);
            }

            findViewById(R.id.fingerprintRow)
               .setOnClickListener(new SettingsClickListener(this, 0));
            break;
      }

      lockSwitch = findViewById(R.id.lockSwitch);
      lockHintText = findViewById(R.id.lockHintTxt);
      lockSwitch.setChecked(passStore.isAutoLockNewAppsEnabled());
      if (passStore.isPurchasedAutoLockNewApps()) {
         lockHintText.setVisibility(View.GONE);
      } else {
         lockHintText.setVisibility(View.VISIBLE);
      }

      lockHintText.setAlpha(0.8F);
      findViewById(R.id.lockArea)
         .setOnClickListener(new SettingsClickListener(this, 1));
      findViewById(R.id.autoLockRow)
         .setOnClickListener(new SettingsClickListener(this, 2));
      autoLockSwitch = findViewById(R.id.autoLockSwitch);
      findViewById(R.id.lockPassTypeImg).setOnClickListener(new SettingsClickListener(this, 3));
      updateLockPassTypeText();
      DeviceAdminHelper helper = deviceAdminHelper;
      // These two switches mirror live state rather than stored flags: admin from
      // DevicePolicyManager, settings from whether com.android.settings is selected.
      if (helper.devicePolicyManager.isAdminActive(helper.adminComponent)) {
         this.adminSwitch.setChecked(true);
      } else {
         this.adminSwitch.setChecked(false);
      }

      if (lockStateManager.isSelected("com.android.settings")) {
         this.settingsSwitch.setChecked(true);
      } else {
         this.settingsSwitch.setChecked(false);
      }

      // Registered with descendants included; onDestroy unregisters it, so the two must stay
      // paired.
      hostActivity.getContentResolver()
         .registerContentObserver(ProviderUris.PREFERENCE_URI, true, settingsObserver);
      initBillingHelper();
      orientationHelper = new BannerAdManager(null);

      // The ensureAdsAllowed result drives autoLockSwitch, and the banner is shown only when ads
      // are allowed and the user is not premium.
      boolean adsAllowed = AdsUtil.ensureAdsAllowed(hostActivity, passStore);

      autoLockSwitch.setChecked(adsAllowed);
      orientationHelper.update(adsAllowed && !passStore.isPremium(), this);
   }

   @Override
   public final void onDestroy() {
      Logger.info("SettingsActivity: onDestroy");
      // Releases what onCreate acquired: the observer, the loading and alert dialogs, the billing
      // connection and the banner; the observer is nulled so it is not unregistered twice.
      if (settingsObserver != null) {
         getContentResolver().unregisterContentObserver(settingsObserver);
         settingsObserver = null;
      }

      if (loadingHelper != null) {
         loadingHelper.dismiss();
      }
      if (dialog != null && dialog.isShowing()) {
         dialog.dismiss();
      }

      stopBillingHelper();
      if (orientationHelper != null) {
         orientationHelper.destroy();
      }

      super.onDestroy();
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         // The toolbar home button takes the back path so the result extras are set the same way.
         case android.R.id.home:
            onBackPressed();
            return true;
         default:
            return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public final void onResume() {
      super.onResume();
      Logger.info("SettingsActivity: onResume");

      try {
         BillingManager manager = billingClient;
         if (manager != null) {
            BillingClient client = manager.billingClient;
            // Purchases are rechecked only when the connection reports ready, in-app first and
            // then subscriptions; any exception is logged so resume continues.
            if (client != null && client.isReady()) {
               BillingManager current = billingClient;
               current.recheckPurchases("inapp", true, null);
               current.recheckPurchases("subs", false, null);
            }
         }
      } catch (Exception e) {
         Logger.error("SettingsActivity: onResume: recheckPurchases: " + e);
      }
   }

   static {
      DEFAULT_VALUE = 0;
   }
}
