/*
 * Covers the overlay form of the lock, LockScreenService, started with the start_service action
 * and package extra. windows() filters the window manager's views down to application overlays, so
 * the tests can count the service's windows and check their flags. Unlocking makes the service
 * send a stop_service request, which the test feeds back through the controller; rotation, back
 * and the home-key broadcast are checked against the rebuilt windows, started intents and the
 * service's stop state.
 */
package dev.soldavo.android.applocker.locker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import dev.soldavo.android.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The overlay windows on screen (activity windows of earlier steps are left out). */
    static List<View> windows() {
        // The shadow window manager keeps every added view, including activity windows from
        // saveSecret, so only TYPE_APPLICATION_OVERLAY ones are counted.
        List<View> all = ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(WindowManager.class))).getViews();
        List<View> overlays = new ArrayList<>();
        for (View w : all) {
            if (((WindowManager.LayoutParams) w.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(w);
            }
        }
        return overlays;
    }

    /** The overlay lock as LockCheckHandler starts it. */
    static ServiceController<LockScreenService> startOverlay() {
        Intent start = new Intent(app(), LockScreenService.class).setAction("start_service")
                .putExtra("package_name", LockScreenActivityTest.PKG);
        // Delivers the intent with flags 0 and start id 1.
        return Robolectric.buildService(LockScreenService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void startServiceCoversTheAppAndTheRightPinRemovesTheWindows() {
        LockScreenActivityTest.saveSecret(2, "1234");
        LockScreenActivityTest.lockedApp();
        ServiceController<LockScreenService> c = startOverlay();
        LockScreenService s = c.get();

        // The lock covers the app with five overlay windows, each carrying FLAG_SECURE, which
        // keeps their content out of screenshots and non-secure displays.
        assertEquals(5, windows().size());
        for (View w : windows()) {
            assertTrue((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        }

        LockScreenActivityTest.typePin(s.lockView.rootView, "1234");
        Intent stop = shadowOf(app()).getNextStartedService();
        assertEquals("stop_service", stop.getAction());
        // The stop request arrives as start id 2; the service then stops itself, and destroy must
        // remove every overlay.
        c.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(s).isStoppedBySelf());
        c.destroy();
        assertEquals(0, windows().size());
    }

    @Test
    public void homeKeyStopsBackGoesHomeAndRotationKeepsTheRelockChoice() {
        // Restarted by the system with no start request: a rotation has no lock to rebuild.
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1).get().onConfigurationChanged(new Configuration());
        assertEquals(0, windows().size());

        LockScreenActivityTest.saveSecret(2, "1234");
        LockScreenActivityTest.lockedApp();
        LockScreenService s = startOverlay().get();

        s.lockView.rootView.findViewById(R.id.labelUnlockInterval).performClick();
        ((EditText) s.lockView.rootView.findViewById(R.id.editTextUnlockInterval)).setText("7");
        // Interval 7 with unit position 2 is set before the rotation; the rebuilt view must
        // restore the radio, text and unit and still show five windows.
        s.lockView.intervalUnitSpinner.setSelection(2);
        s.onConfigurationChanged(new Configuration());
        shadowOf(getMainLooper()).idle();
        assertTrue(s.lockView.unlockIntervalRadio.isChecked());
        assertEquals("7", s.lockView.intervalInput.getText().toString());
        assertEquals(2, s.lockView.intervalUnitSpinner.getSelectedItemPosition());
        assertEquals(5, windows().size());

        // Back on the overlay starts LockFinishActivity with stop_lock_service set.
        s.lockView.rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(LockFinishActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("stop_lock_service", false));

        // ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey is the broadcast for the home key, and
        // the service stops itself on receiving it.
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(s).isStoppedBySelf());
    }
}
