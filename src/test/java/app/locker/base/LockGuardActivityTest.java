/*
 * Follows the lock gate on a settings screen. With no secret it asks for first setup; with a
 * secret it opens the lock screen for a result and accepts the unlock; a cancelled lock screen
 * clears the pass and closes the screen. Each activity is built on its own, so results are handed
 * back by hand.
 */
package app.locker.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import dev.soldavo.android.applocker.locker.LockScreenActivityTest;
import dev.soldavo.android.applocker.locker.LockScreenBaseActivity;
import dev.soldavo.android.applocker.setting.LockSettingsActivity;
import dev.soldavo.android.applocker.setting.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class LockGuardActivityTest {

    @Test
    public void ownScreenAsksForSetupThenForTheSecretAndBackClosesTheApp() {
        // Static and shared by all guarded activities, so it is cleared to force the gate.
        LockGuardActivity.passVerified = false;
        SettingsActivity first = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowActivity.IntentForResult setup = shadowOf(first).getNextStartedActivityForResult();
        // 102 is the request code for setup.
        assertEquals(102, setup.requestCode);
        assertEquals(LockSettingsActivity.class.getName(), setup.intent.getComponent().getClassName());
        assertTrue(setup.intent.getBooleanExtra("is_first_setting", false));

        // Once a secret of 1234 is stored, the same screen asks for the lock screen instead.
        LockScreenActivityTest.saveSecret(2, "1234");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowActivity.IntentForResult gate = shadowOf(settings).getNextStartedActivityForResult();
        // 101 is the request code for the lock screen.
        assertEquals(101, gate.requestCode);
        assertEquals(LockScreenBaseActivity.class.getName(), gate.intent.getComponent().getClassName());

        // Built from the gate intent so that it carries the extras the guard sent.
        LockScreenBaseActivity lock = Robolectric.buildActivity(LockScreenBaseActivity.class, gate.intent).setup().get();
        LockScreenActivityTest.typePin(lock.getWindow().getDecorView(), "1234");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // The result is fed back by hand, because no real task links the two activities.
        shadowOf(settings).receiveResult(gate.intent, Activity.RESULT_OK, shadowOf(lock).getResultIntent());
        assertTrue(settings.unlocked);
        assertTrue(LockGuardActivity.passVerified);
        assertFalse(settings.isFinishing());

        // A second lock screen from the same intent, this time left with back.
        LockScreenBaseActivity again = Robolectric.buildActivity(LockScreenBaseActivity.class, gate.intent).setup().get();
        again.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        shadowOf(settings).receiveResult(gate.intent, Activity.RESULT_CANCELED, shadowOf(again).getResultIntent());
        assertFalse(LockGuardActivity.passVerified);
        // A cancelled gate closes the guarded screen and clears the static pass.
        assertTrue(settings.isFinishing());
    }
}
