/*
 * Checks that ToastMaker shows its text in a popup window when given a visible activity, and falls
 * back to a plain Toast when given the application context.
 */
package toast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class ToastMakerTest {

    @Test
    public void popupOnAShowingActivityElsePlainToast() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity is made visible so it has an attached window for the popup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
        ToastMaker.make(main, "Saved", 0).show();
        // Runs any work that show() posted before the popup is looked up.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        // R.id.text is the TextView in the popup's content that holds the message.
        assertEquals("Saved", ((TextView) popup.getContentView().findViewById(R.id.text)).getText().toString());

        // Not an activity: the plain Toast.
        ToastMaker.make(main.getApplicationContext(), "Done", 0).show();
        ShadowLooper.idleMainLooper();
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }
}
