/*
 * Checks that the main screen's banner container stays hidden until the locker is switched on, and
 * then holds the AdView that the activity's banner manager owns.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import app.billing.BillingManagerTest;

import com.google.android.gms.ads.AdView;

import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.MainActivityTest;
import dev.soldavo.android.applocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {

    /**
     * Main banner: turning the locker on clears the ads guide tip and gathers consent; then the
     * main screen's banner container gets the banner.
     */
    @Test
    public void mainScreenBannerContainerGetsTheAdView() {
        MainActivityTest.grantPermissions();
        // One launchable app is installed so the list is not empty, and the helper returns only
        // after the setup and lock screens have been passed.
        MainActivity activity = BillingManagerTest.openMainBehindGate(1).get();
        ViewGroup container = activity.findViewById(R.id.adView);
        assertEquals(View.GONE, container.getVisibility());

        activity.findViewById(R.id.layout_locker_status).performClick();
        // Two rounds of two simulated seconds each, so tasks queued during the first round also
        // run.
        BillingManagerTest.idle();
        BillingManagerTest.idle();

        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof AdView);
        // The child must be the manager's own instance, not just any AdView.
        assertSame(activity.bannerAdManager.adView, container.getChildAt(0));
    }
}
