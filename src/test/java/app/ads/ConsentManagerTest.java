/*
 * Drives consent gathering and Mobile Ads initialisation on the main screen through
 * requestAdsConsent's flag and delay in milliseconds. It then opens the privacy options item from
 * the sort popup and checks that no error toast appears and that the banner manager's enabled flag
 * matches ensureAdsAllowed combined with a hidden ads guide tip.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.widget.PopupMenu;

import java.util.concurrent.TimeUnit;

import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {

    /**
     * The main screen gathers consent through the UMP stand-in (DispatchTask kind 3); when ads
     * may then be requested, Mobile Ads is initialised (DispatchTask kind 4) and the banner state set.
     */
    @Test
    public void gatheredConsentInitialisesAds() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Reset after setup, since creating the activity may already have set the static flag; the
        // asserts then see only the calls below.
        AdsUtil.initialized = false;

        // ads could already be requested before gathering: the init call leaves Mobile Ads alone
        activity.requestAdsConsent(true, 0L);
        shadowOf(Looper.getMainLooper()).idle();
        // With true, the flag stays unset even after the queue is drained.
        assertFalse(AdsUtil.initialized);

        // the ads-guide path: consent is gathered after 3500 ms, then ads are initialised
        activity.requestAdsConsent(false, 3500L);
        // 3000 ms is short of the 3500 ms delay, so nothing has run yet; the next 500 ms reach it
        // exactly.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertFalse(AdsUtil.initialized);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertTrue(AdsUtil.initialized);
        // privacy options: the form opened from the item ends without an error, so no toast
        activity.findViewById(R.id.layout_sort).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem privacy = popup.getMenu().findItem(R.id.menu_show_ads);
        // True means the listener handled the click.
        assertTrue(shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(privacy));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        // The banner is enabled only when ads are allowed and the ads guide tip is no longer
        // shown.
        assertEquals(AdsUtil.ensureAdsAllowed(activity, activity.passStore) && !activity.passStore.isShowAdsGuideTip(),
                activity.bannerAdManager.enabled);
    }
}
