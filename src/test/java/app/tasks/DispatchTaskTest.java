/*
 * Checks that scrolling the main app list briefly shows the scroll helper, which a delayed task
 * later hides.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.billing.BillingManagerTest;

import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {

    /** Kind 2: a scroll of the app list shows the scroll helper; a second later it fades and is gone. */
    @Test
    public void scrollHelperHidesAfterScrolling() {
        // Thirty apps give the list enough rows to scroll.
        MainActivity activity = BillingManagerTest.openMainBehindGate(30).get();
        View helper = activity.findViewById(R.id.layout_recycler_scroll_helper);

        activity.appListView.smoothScrollBy(0, 50);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Within 100 ms of the scroll, the helper is shown.
        assertEquals(View.VISIBLE, helper.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two more seconds cover the one-second delay and the fade.
        assertEquals(View.GONE, helper.getVisibility());
    }
}
