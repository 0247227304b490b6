package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.BillingManagerTest;

import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    /**
     * Job 6, native row: with ads allowed the unlocked app list starts with the native-ad
     * header row; no native ad fills, so the row stays hidden and takes no space.
     */
    @Test
    public void nativeAdRowStaysHiddenWithoutFill() {
        MainActivity activity = BillingManagerTest.openMainBehindGate(1).get();
        BillingManagerTest.idle();
        shadowOf(activity.nativeAdHolder.handlerThread.getLooper()).idle();

        assertTrue(activity.appListAdapter.hasNativeAd);
        RecyclerView.ViewHolder header = activity.appListView.findViewHolderForAdapterPosition(0);
        assertTrue(header instanceof HeaderViewHolder);
        assertEquals(View.GONE, header.itemView.getVisibility());
        assertEquals(0, header.itemView.getLayoutParams().height);
        assertNull(activity.nativeAdHolder.nativeAd);
    }
}
