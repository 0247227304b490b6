/*
 * Tests purchase rechecks against BillingClient's static test items: one test refunds a feature
 * when the main screen resumes, the other consumes donations and acknowledges other purchases from
 * the donate screen. openMainBehindGate and idle are shared helpers that other test classes use to
 * reach an unlocked main screen and to run delayed tasks. Because the test items are static,
 * tearDown clears them after each test.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import app.locker.base.LockGuardActivity;

import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.MainActivityTest;
import dev.soldavo.android.applocker.R;
import dev.soldavo.android.applocker.billing.BillingActivity;
import dev.soldavo.android.applocker.locker.LockScreenBaseActivity;
import dev.soldavo.android.applocker.setting.LockSettingsActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @After
    public void tearDown() {
        // Null for both lists leaves no products and no purchases, the same call the refund test
        // uses below.
        BillingClient.setTestItems(null, null);
    }

    public static void idle() {
        // Runs every main-looper task that falls due within the next two simulated seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Installs launchable apps, starts the app from the launcher and passes its lock gate as a user. */
    public static ActivityController<MainActivity> openMainBehindGate(int apps) {
        Application app = RuntimeEnvironment.getApplication();
        // Each app gets its own package name, com.example.app0 upward, and a MAIN/LAUNCHER filter
        // on a .Main activity so that it counts as launchable.
        for (int i = 0; i < apps; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName launcher = new ComponentName(info.packageName, info.packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        }
        // Cleared so that the gate really appears, rather than being skipped because an earlier
        // test passed it.
        LockGuardActivity.passVerified = false;
        // Started with this app's own launch intent, as from the launcher, and made visible so
        // that clicks can reach views.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().visible();
        // First the setup screen, closed with its finish button, and then the lock screen.
        MainActivityTest.runGateScreen(main, LockSettingsActivity.class, R.id.lock_setting_finish_button);
        MainActivityTest.runGateScreen(main, LockScreenBaseActivity.class, 0);
        return main;
    }

    /**
     * Each resume of the unlocked main screen rechecks the purchases; an owned feature is stored,
     * and once it is no longer owned (refund) its flag is cleared and the feature switched off with
     * the message.
     */
    @Test
    public void recheckOnResumeSwitchesRefundedFeatureOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The only purchase is an acknowledged feature product, so the first check stores it and
        // there is nothing to acknowledge.
        BillingClient.setTestItems(null, Arrays.asList(
                new Purchase("{\"productId\":\"pid_feature_02\",\"purchaseToken\":\"f2\",\"acknowledged\":true}")));
        ActivityController<MainActivity> main = openMainBehindGate(0);
        AppPreferences prefs = main.get().passStore;
        // The gate has been passed, and the assert that follows shows the first recheck already
        // ran while the screen opened.
        assertTrue(main.get().unlocked);
        assertTrue(prefs.isPurchasedAutoLockNewApps());
        // Switched on by hand so that its later switch-off can be seen.
        prefs.setAutoLockNewAppsEnabled(true);

        // No purchases now, which the recheck treats as a refund.
        BillingClient.setTestItems(null, null);
        // The resume triggers the new check, and idle lets its callback and the popup run.
        main.pause().resume();
        idle();

        assertFalse(prefs.isPurchasedAutoLockNewApps());
        assertFalse(prefs.isAutoLockNewAppsEnabled());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The message appears in a popup window's text view, not as a toast.
        assertEquals(app.getString(R.string.AutoLockNewApps_PurchaseNotAvailable),
                ((TextView) popup.getContentView().findViewById(R.id.text)).getText().toString());
    }

    /**
     * The recheck on the donate screen's resume: one-time donations are consumed (counted, then gone),
     * subscriptions and features are only acknowledged and stay owned; a check without refund leaves
     * the features stored.
     */
    @Test
    public void recheckConsumesDonationsAndKeepsSubscriptionsAndFeatures() throws Exception {
        // One donation with its product details, an unacknowledged monthly subscription and an
        // unacknowledged feature.
        BillingClient.setTestItems(Arrays.asList(new ProductDetails("pid_donate_25_usd", "inapp", "$25")), Arrays.asList(
                new Purchase("{\"productId\":\"pid_donate_25_usd\",\"purchaseToken\":\"d\"}"),
                new Purchase("{\"productId\":\"pid_donate_5_usd_monthly\",\"purchaseToken\":\"s\",\"autoRenewing\":true,\"acknowledged\":false}"),
                new Purchase("{\"productId\":\"pid_feature_05\",\"purchaseToken\":\"f\",\"acknowledged\":false}")));
        ActivityController<BillingActivity> controller = Robolectric.buildActivity(BillingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        BillingManager manager = controller.get().billingHelper;
        // -1 marks a callback that never ran, so a slot left unchanged fails the asserts.
        int[] consumed = {-1, -1, -1};

        // The first two checks are queued together before idling; the third runs after the
        // consumption has finished.
        manager.recheckPurchases("inapp", false, count -> consumed[0] = count);
        manager.recheckPurchases("subs", false, count -> consumed[1] = count);
        idle();
        manager.recheckPurchases("inapp", false, count -> consumed[2] = count);
        idle();

        // 1 for the single donation, and 0 for subscriptions, which are only acknowledged.
        assertEquals(1, consumed[0]);
        assertEquals(0, consumed[1]);
        assertEquals(0, consumed[2]); // the donation was consumed; the owned feature is never counted
        AppPreferences prefs = new AppPreferences(controller.get());
        // The donation leaves a string flag, and the feature pid_feature_05 is expected to be
        // stored as the biometrics purchase.
        assertEquals("true", prefs.getString("purchased_donate"));
        assertTrue(prefs.isPurchasedUseBiometrics());
    }
}
