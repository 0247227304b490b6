package dev.soldavo.android.applocker.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.locker.AppStore;
import app.locker.base.LockGuardActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import dev.soldavo.android.applocker.R;
import dev.soldavo.android.applocker.locker.LockScreenActivityTest;
import dev.soldavo.android.applocker.admin.XDeviceAdminReceiver;
import dev.soldavo.android.applocker.locker.LockScreenBaseActivity;
import prefs.AppPreferences;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    @After
    public void reset() {
        LockGuardActivity.passVerified = false;
        BillingClient.setTestItems(null, null);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The text of the latest ToastMaker popup. */
    static String toast() {
        // These messages come from a popup window, so the text is read from its R.id.text view and
        // not through ShadowToast.
        View v = shadowOf(LockSettingsActivityTest.app()).getLatestPopupWindow().getContentView();
        return ((TextView) v.findViewById(R.id.text)).getText().toString();
    }

    /** Settings opened as MainActivity.openSettings does, behind the gate: the lock screen takes the saved PIN. */
    static ActivityController<SettingsActivity> open() {
        LockSettingsActivityTest.savePin("1234");
        Application app = LockSettingsActivityTest.app();
        // The current lock status info goes in as settings_lock_status_info_old before setup runs.
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, new Intent(Intent.ACTION_VIEW)
                .setClass(app, SettingsActivity.class)
                .putExtra("settings_lock_status_info_old", new AppStore(app).getLockStatusInfo())).setup();
        IntentForResult gate = shadowOf(c.get()).getNextStartedActivityForResult();
        // Setup alone starts the gate: the lock screen is requested with code 101.
        assertEquals(LockScreenBaseActivity.class.getName() + "/101", gate.intent.getComponent().getClassName() + "/" + gate.requestCode);
        Activity lock = Robolectric.buildActivity(LockScreenBaseActivity.class, gate.intent).setup().get();
        LockScreenActivityTest.typePin(lock.getWindow().getDecorView(), "1234");
        // Advancing the looper by one second lets the lock screen's posted work run before its
        // result is read.
        idle(1000);
        // Pausing before the result is delivered and resuming after it follows the order an
        // activity goes through when it returns from another one, so the resume-time code sees the
        // verified result.
        c.pause();
        shadowOf(c.get()).receiveResult(gate.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        c.resume();
        idle(0);
        // The single | evaluates both sides on every pass, so the plain queue and the for-result
        // queue of started activities are both drained until empty; the loop has no body.
        while (shadowOf(c.get()).getNextStartedActivity() != null
                | shadowOf(c.get()).getNextStartedActivityForResult() != null) {
            // the lock screen's own permission request
        }
        // Both the activity's unlocked flag and the static passVerified must be set before any
        // test uses the screen.
        assertTrue(c.get().unlocked && LockGuardActivity.passVerified);
        return c;
    }

    /** Opened behind the gate, left with the lock-status change and is_needed_to_lock. */
    @Test
    public void leavesWithTheResultMainReads() {
        SettingsActivity a = open().get();
        // Tapping settingsRow flips the lock on Android Settings, so the lock status now differs
        // from the info passed in at open.
        tap(a, R.id.settingsRow);
        tap(a, R.id.returnBtn);
        assertTrue(a.isFinishing());
        // Leaving through returnBtn is reported as RESULT_CANCELED, and the change is carried only
        // in the extras.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("settings_lock_status_changed", false));
        // The lookup defaults to true, so is_needed_to_lock must have been put as false.
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("is_needed_to_lock", true));
    }

    /** Unpaid: each paid toggle starts the purchase, which ends without one; hide-ads has no product. */
    @Test
    public void unpaidTogglesStayOff() throws Exception {
        ShadowBiometricManager bm = Shadow.extract(LockSettingsActivityTest.app().getSystemService(BiometricManager.class));
        // Strong biometrics are made available before opening, so the fingerprint row has usable
        // hardware when it is tapped.
        bm.setCanAuthenticate(true);
        bm.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        SettingsActivity a = open().get();
        AppPreferences prefs = new AppPreferences(a);
        // With no test items, the purchase fails for both rows: each tap shows the toast and
        // closes its loading dialog by the time the looper has idled.
        for (int row : new int[] {R.id.fingerprintRow, R.id.lockArea}) {
            tap(a, row);
            idle(0);
            assertEquals("The purchase could not be started", toast());
            assertFalse(a.loadingHelper.dialog.isShowing());
        }
        // a second tap while billing reconnects waits for it in the background, then ends the same way
        tap(a, R.id.lockArea);
        // There is no idle between the taps, so the second tap finds the loading dialog still up.
        tap(a, R.id.lockArea);
        assertTrue(a.loadingHelper.dialog.isShowing());
        // The wait runs on another thread, so the test sleeps in real time in 20 ms steps and
        // idles the looper after each step for posted results, for at most 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && a.loadingHelper.dialog.isShowing(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertFalse(a.loadingHelper.dialog.isShowing());
        // Failed purchases leave both switches and both preferences off.
        assertFalse(a.fingerprintSwitch.isChecked() || a.lockSwitch.isChecked());
        assertFalse(prefs.isBiometricsEnabled() || prefs.isAutoLockNewAppsEnabled());
        tap(a, R.id.lockPassTypeImg);
        idle(0);
        // lockPassTypeImg is the hide-ads toggle; without a known product it only shows this
        // toast, and ads stay on with autoLockSwitch checked.
        assertEquals("This item is not available", toast());
        assertTrue(a.autoLockSwitch.isChecked() && prefs.isAdsEnabled());
    }

    /** Jobs 4 and 7: purchases the test gives the billing stand-in, found on resume, reach the switches through the observer. */
    @Test
    public void purchasesSwitchFeaturesThroughTheObserver() throws Exception {
        // pid_feature_04 is the hide-ads purchase, as refundedHideAdsBringsAdsBack shows; the
        // other two account for the auto-lock and biometrics switches checked below.
        BillingClient.setTestItems(null, Arrays.asList(
                new Purchase("{\"productId\":\"pid_feature_02\",\"purchaseToken\":\"a\"}"),
                new Purchase("{\"productId\":\"pid_feature_04\",\"purchaseToken\":\"b\"}"),
                new Purchase("{\"productId\":\"pid_feature_05\",\"purchaseToken\":\"c\"}")));
        SettingsActivity a = open().get();
        AppPreferences prefs = new AppPreferences(a);
        assertTrue(a.lockSwitch.isChecked() && prefs.isAutoLockNewAppsEnabled());
        // With auto-lock owned, the hint is GONE.
        assertEquals(View.GONE, a.lockHintText.getVisibility());
        assertTrue(a.fingerprintSwitch.isChecked() && prefs.isBiometricsEnabled());
        assertFalse(a.autoLockSwitch.isChecked() || prefs.isAdsEnabled());
        // No banner is added while ads are off.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.adView)).getChildCount());
        // Owned features toggle freely: lockArea goes off and then on, lockPassTypeImg turns ads
        // on and then off, and autoLockSwitch follows isAdsEnabled each time.
        for (boolean on : new boolean[] {false, true}) {
            tap(a, R.id.lockArea);
            assertEquals(on, a.lockSwitch.isChecked());
            assertEquals(on, prefs.isAutoLockNewAppsEnabled());
            tap(a, R.id.lockPassTypeImg);
            assertEquals(!on, a.autoLockSwitch.isChecked());
            assertEquals(!on, prefs.isAdsEnabled());
        }
        tap(a, R.id.fingerprintRow);
        // An owned biometrics switch turns off with one tap.
        assertFalse(a.fingerprintSwitch.isChecked() || prefs.isBiometricsEnabled());
    }

    /** Once a hide-ads purchase is refunded, ads come back (setting and switch) without a rewarded ad ever watched. */
    @Test
    public void refundedHideAdsBringsAdsBack() throws Exception {
        BillingClient.setTestItems(null, Arrays.asList(new Purchase("{\"productId\":\"pid_feature_04\",\"purchaseToken\":\"b\"}")));
        ActivityController<SettingsActivity> c = open();
        AppPreferences prefs = new AppPreferences(c.get());
        assertFalse(c.get().autoLockSwitch.isChecked() || prefs.isAdsEnabled());
        // Clearing the purchases and cycling pause and resume makes the screen query purchases
        // again; one second of looper time lets that answer arrive.
        BillingClient.setTestItems(null, null);
        c.pause().resume();
        idle(1000);
        assertFalse(prefs.isPurchasedHideAds());
        // isPurchasedHideAds drops and ads come back without a rewarded ad ever being involved.
        assertTrue(c.get().autoLockSwitch.isChecked() && prefs.isAdsEnabled());
    }

    /** With its product known, hide-ads offers a dialog; the rewarded ad doesn't fill and the loader closes. */
    @Test
    public void hideAdsDialogAndRewardedAdWithoutFill() throws Exception {
        // Only a product is known, priced "$2", and there are no purchases.
        BillingClient.setTestItems(Arrays.asList(new ProductDetails("pid_feature_04", "inapp", "$2")), null);
        SettingsActivity a = open().get();
        tap(a, R.id.lockPassTypeImg);
        AlertDialog dialog = (AlertDialog) a.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("Buy", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The neutral button goes for the rewarded ad: the loader shows "Loading the ad…", and
        // because no ad fills, it closes again and the purchase-failure toast appears.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertEquals("Loading the ad…", shadowOf(a.loadingHelper.dialog).getMessage().toString());
        assertFalse(a.loadingHelper.dialog.isShowing());
        assertEquals("The purchase could not be started", toast());
        tap(a, R.id.lockPassTypeImg);
        ((AlertDialog) a.dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(a.loadingHelper.dialog.isShowing());
        idle(2000);
        assertFalse(a.loadingHelper.dialog.isShowing());
        assertTrue(a.autoLockSwitch.isChecked() && new AppPreferences(a).isAdsEnabled());
    }

    /** Device admin on (request 107) and off (removeActiveAdmin); locking Android Settings on and off. */
    @Test
    public void deviceAdminAndLockAndroidSettings() {
        SettingsActivity a = open().get();
        AppPreferences prefs = new AppPreferences(a);
        prefs.setLockerStatus(1, true);
        assertTrue(a.settingsSwitch.isChecked());
        tap(a, R.id.adminRow);
        IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN + "/107", req.intent.getAction() + "/" + req.requestCode);
        ComponentName admin = new ComponentName(a, XDeviceAdminReceiver.class);
        assertEquals(admin, req.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals("true", prefs.getString("opened_settings_from_app_locker"));

        DevicePolicyManager dpm = a.getSystemService(DevicePolicyManager.class);
        // The admin is made active before RESULT_OK is delivered, so the screen finds it active
        // when it handles the result.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, null);
        assertTrue(a.adminSwitch.isChecked());
        // Once the admin is active, no second admin request is started.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        tap(a, R.id.adminRow);
        // The second tap removes the admin directly, with no request.
        assertFalse(a.adminSwitch.isChecked() || dpm.isAdminActive(admin));
        for (boolean on : new boolean[] {false, true}) {
            tap(a, R.id.settingsRow);
            assertEquals(on, a.settingsSwitch.isChecked());
            // settingsRow toggles off and then on, and AppStore's selection of
            // com.android.settings follows it each time.
            assertEquals(on, new AppStore(a).isSelected("com.android.settings"));
        }
    }

    /** "More apps" opens the developer page. */
    @Test
    public void moreAppsOpensTheDeveloperPage() {
        SettingsActivity a = open().get();
        tap(a, R.id.autoLockRow);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + a.getString(R.string.developer_page_url), page.getAction() + " " + page.getDataString());
    }

    /** The banner is redrawn for the new orientation without recreating the screen. */
    @Test
    public void bannerFollowsRotation() {
        ActivityController<SettingsActivity> c = open();
        SettingsActivity a = c.get();
        // Ads are on by default, so the portrait setup adds exactly one banner view.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.adView)).getChildCount());
        Object before = a.orientationHelper.adView;
        RuntimeEnvironment.setQualifiers("+land");
        // The configuration passed is a copy of the current one, taken after "+land" was applied
        // to the qualifiers.
        c.configurationChange(new Configuration(a.getResources().getConfiguration()));
        // The same instance comes back: the activity handles the change itself and is not
        // recreated.
        assertSame(a, c.get());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, a.orientationHelper.orientation);
        assertFalse(before == a.orientationHelper.adView);
        // A new banner replaces the old one instead of sitting beside it.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.adView)).getChildCount());
    }
}
