package dev.soldavo.android.applocker.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;



import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import dev.soldavo.android.applocker.R;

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
import org.robolectric.shadows.ShadowToast;

import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    /**
     * The test items are static, so they are cleared after each test to stop one test's products
     * and purchases leaking into the next.
     */
    @After
    public void tearDown() {
        BillingClient.setTestItems(null, null);
    }

    /**
     * Idling the main looper after setup lets the posted connection and product query callbacks
     * run before the caller checks anything.
     */
    private static ActivityController<BillingActivity> open() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<BillingActivity> controller = Robolectric.buildActivity(BillingActivity.class,
                new Intent(context, BillingActivity.class)).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller;
    }

    /** The text of the app's latest toast (ToastMaker shows it in a popup while the screen is shown). */
    static String latestToast() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Prefers the app's popup toast while one exists and falls back to the system toast
        // otherwise.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) popup.getContentView().findViewById(R.id.text)).getText().toString();
    }

    /** Connect, query both product types, show them, start a purchase (no loading dialog left). */
    @Test
    public void donateScreenLoadsProductsAndStartsPurchase() throws Exception {
        // One one-time product and one subscription; null means no purchases come back from a
        // flow.
        BillingClient.setTestItems(Arrays.asList(new ProductDetails("pid_donate_5_usd", "inapp", "$5"),
                new ProductDetails("pid_donate_2_usd_monthly", "subs", "$2")), null);
        BillingActivity activity = open().get();

        assertEquals(2, activity.products.size());
        assertEquals(View.GONE, activity.findViewById(R.id.container_progress).getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_donate_once_a_month).performClick();
        // The loading dialog shows when the purchase starts and is gone after 1 s of looper time.
        assertTrue(activity.loadingController.dialog.isShowing());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(activity.loadingController.dialog.isShowing());
        // a product that was not loaded: no purchase flow, the error toast
        activity.findViewById(R.id.btn_donate_now).performClick();
        assertEquals(activity.getString(R.string.error_product_loading_failed), latestToast());
        assertFalse(activity.loadingController.dialog.isShowing());
    }

    /** With no products the screen shows the error and ends, handing back is_needed_to_lock. */
    @Test
    public void noProductsEndsTheScreen() {
        // No test items are set, so no products load.
        BillingActivity activity = open().get();

        assertEquals(activity.getString(R.string.template_error), latestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Even on cancel the result intent carries is_needed_to_lock.
        assertTrue(shadowOf(activity).getResultIntent().hasExtra("is_needed_to_lock"));
    }

    /**
     * The purchase the test hands the stand-in comes back through the purchase flow: a donation is
     * stored and consumed, a feature is stored and acknowledged, a pending donation schedules job 1.
     */
    @Test
    public void purchasesAreStoredConsumedAcknowledgedOrQueued() throws Exception {
        Purchase donation = new Purchase("{\"productId\":\"pid_donate_5_usd\",\"purchaseToken\":\"t1\"}");
        Purchase pending = new Purchase("{\"productId\":\"pid_donate_10_usd\",\"purchaseToken\":\"t2\",\"purchaseState\":4}");
        BillingClient.setTestItems(Arrays.asList(new ProductDetails("pid_donate_5_usd", "inapp", "$5"),
                new ProductDetails("pid_donate_10_usd", "inapp", "$10")), Arrays.asList(donation, pending));
        BillingActivity activity = open().get();
        AppPreferences prefs = new AppPreferences(activity);

        // After the first flow the donation flag is stored as the string "true" and the screen
        // asks for a lock, but no job is queued yet.
        activity.findViewById(R.id.btn_donate_once_a_month).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("true", prefs.getString("purchased_donate"));
        assertTrue(activity.needsLock);
        assertEquals(activity.getString(2131755111), ShadowToast.getTextOfLatestToast());
        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNull(scheduler.getPendingJob(1));

        activity.findViewById(R.id.btn_donate_once_a_year).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(activity.getString(2131755112), ShadowToast.getTextOfLatestToast());
        // The second flow queues job 1, run by BillingJobService, whose consume_total extra counts
        // one purchase.
        JobInfo job = scheduler.getPendingJob(1);
        assertNotNull(job);
        assertEquals(1, job.getExtras().getInt("consume_total"));
        assertEquals(BillingJobService.class.getName(), job.getService().getClassName());
    }
}
