package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import dev.soldavo.android.applocker.R;
import dev.soldavo.android.applocker.setting.SettingsActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdLoaderTest {

    @After
    public void tearDown() {
        BillingClient.setTestItems(null, null);
    }

    /**
     * Job 6, rewarded ad: the hide-ads dialog's "watch an ad" button shows the loading dialog and asks
     * the GMS stand-in for a rewarded ad; it never fills, so the loading ends and the failure toast shows.
     */
    @Test
    public void rewardedAdThatNeverFillsEndsTheLoading() throws Exception {
        BillingClient.setTestItems(Arrays.asList(new ProductDetails("pid_feature_04", "inapp", "$1")), null);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, activity.productDetails.size());

        activity.findViewById(R.id.lockPassTypeImg).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNotNull(activity.loadingHelper.dialog); // the loading was shown, and is closed again
        assertFalse(activity.loadingHelper.dialog.isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(activity.getString(R.string.process_fail),
                ((TextView) popup.getContentView().findViewById(R.id.text)).getText().toString());
    }
}
