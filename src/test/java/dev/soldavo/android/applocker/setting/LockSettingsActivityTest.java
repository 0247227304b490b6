/*
 * Exercises the lock setup screen through its widgets: the lock-type popup list, the PIN pad and
 * pattern view driven by the LockScreenActivityTest helpers, and the finish button, then checks
 * the toasts and what AppPreferences holds. Rows 0, 1 and 2 of the list give pattern, PIN and
 * password, stored as lock_pass_type 1, 2 and 3. SettingsActivityTest shares the static helpers
 * savePin and firstSetup. firstSetup keeps its MainActivity controller in a static field so that a
 * later step can hand the setup result back to it.
 */
package dev.soldavo.android.applocker.setting;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;

import app.locker.ProviderUris;
import app.locker.base.LockGuardActivity;
import dev.soldavo.android.applocker.common.XProvider;
import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.R;
import dev.soldavo.android.applocker.locker.LockScreenActivityTest;
import prefs.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockSettingsActivityTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Before
    public void freshProcess() {
        // passVerified is static, so it is cleared before each test so that every test starts as a
        // process in which the lock has not yet been passed.
        LockGuardActivity.passVerified = false;
    }

    /** Picks a row of the lock-type list (tapping the type button if the list is closed). */
    static void pick(LockSettingsActivity a, int row) {
        idle();
        // The list may already be open, so the type button is tapped only when the latest popup is
        // not showing.
        if (!shadowOf(app()).getLatestPopupWindow().isShowing()) {
            a.typeButton.performClick();
            idle();
        }
        ((ListView) shadowOf(app()).getLatestPopupWindow().getContentView()).performItemClick(null, row, row);
        idle();
    }

    static void finish(Activity a) {
        a.findViewById(R.id.lock_setting_finish_button).performClick();
        idle();
    }

    static ActivityController<MainActivity> main;

    /** The app's first start: MainActivity's gate opens the first lock setup (request 102). */
    static IntentForResult firstSetup() {
        // Built from the launcher intent and taken through setup, so MainActivity's start-up gate
        // runs as it does on a first launch.
        main = Robolectric.buildActivity(MainActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
        IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        // Class name and request code are joined into one string so that a failure shows both.
        assertEquals(LockSettingsActivity.class.getName() + "/102", started.intent.getComponent().getClassName() + "/" + started.requestCode);
        return started;
    }

    /** Saves a PIN through the first lock setup, as a fresh install does. */
    static void savePin(String pin) {
        // Started directly with is_first_setting true rather than through MainActivity, so other
        // tests can reach a saved PIN in a few steps.
        LockSettingsActivity a = Robolectric.buildActivity(LockSettingsActivity.class,
                new Intent(Intent.ACTION_VIEW).setClass(app(), LockSettingsActivity.class)
                        .putExtra("is_first_setting", true)).setup().get();
        pick(a, 1);
        LockScreenActivityTest.typePin(a.getWindow().getDecorView(), pin);
        finish(a);
    }

    /** First setup from the app's start: the list offers pattern / PIN / password, a PIN is stored. */
    @Test
    public void firstSetupStoresAPin() {
        IntentForResult started = firstSetup();
        LockSettingsActivity a = Robolectric.buildActivity(LockSettingsActivity.class, started.intent).setup().get();
        // On the first setup the back control is GONE; on the Settings path below it is VISIBLE.
        assertEquals(View.GONE, a.findViewById(R.id.lock_setting_back).getVisibility());
        pick(a, 1);
        assertEquals(2, a.passType);
        assertEquals("PIN", a.typeButton.getText().toString());
        assertEquals("Set your PIN", a.titleText.getText().toString());
        assertEquals(View.VISIBLE, a.pinOptionContainer.getVisibility());
        LockScreenActivityTest.typePin(a.getWindow().getDecorView(), "2580");
        finish(a);

        AppPreferences prefs = new AppPreferences(app());
        assertFalse(prefs.getString("lock_pass_data").trim().isEmpty());
        assertEquals(2, prefs.getInt("lock_pass_type"));
        // The stored length follows the typed secret: "2580" has 4 characters.
        assertEquals(4, prefs.getInt("lock_pin_length"));
        assertTrue(a.isFinishing());
    }

    /** A too-short pattern and empty secrets are refused with their messages; cancelling the first setup closes the app. */
    @Test
    public void badSecretsAreRefusedAndCancelClosesTheApp() {
        IntentForResult started = firstSetup();
        LockSettingsActivity a = Robolectric.buildActivity(LockSettingsActivity.class, started.intent).setup().visible().get();
        pick(a, 0);
        // A single index draws one dot, under the two-dot minimum that the toast names.
        LockScreenActivityTest.drawPattern(a.findViewById(R.id.patternLockView), 4);
        finish(a);
        assertEquals("Connect at least 2 dots", ShadowToast.getTextOfLatestToast());
        pick(a, 1);
        // Nothing was typed, so the empty PIN is refused.
        finish(a);
        assertEquals("Enter a PIN of up to 20 characters", ShadowToast.getTextOfLatestToast());
        pick(a, 2);
        assertEquals("Password", a.typeButton.getText().toString());
        finish(a);
        assertEquals("Enter a password", ShadowToast.getTextOfLatestToast());
        // No attempt wrote a verifier, so the key is still absent.
        assertNull(new AppPreferences(app()).getString("lock_pass_data"));

        a.onBackPressed();
        // The two activities were built separately, so the result of the cancelled setup is passed
        // to the stored MainActivity by hand; MainActivity then finishes, which closes the app.
        shadowOf(main.get()).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertTrue(main.get().isFinishing());
    }

    /** Changing the lock from Settings: a password, then a four-dot pattern; Settings shows the new type. */
    @Test
    public void changeFromSettingsSavesPasswordThenPattern() {
        // open first saves PIN "1234" through savePin, which is why the row starts at "PIN".
        SettingsActivity settings = SettingsActivityTest.open().get();
        assertEquals("PIN", settings.passTypeText.getText().toString());
        for (int round = 0; round < 2; round++) {
            settings.findViewById(R.id.lockPassTypeRow).performClick();
            IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
            assertEquals(102, started.requestCode);
            // The lookup defaults to true, so the check passes only if the Settings path put false
            // explicitly.
            assertFalse(started.intent.getBooleanExtra("is_first_setting", true));
            LockSettingsActivity a = Robolectric.buildActivity(LockSettingsActivity.class, started.intent).setup().visible().get();
            assertEquals(View.VISIBLE, a.findViewById(R.id.lock_setting_back).getVisibility());
            if (round == 0) {
                pick(a, 2);
                // The password goes straight into the pad's text field instead of through key
                // presses.
                a.lockPadView.textInput.setText("open sesame");
            } else {
                pick(a, 0);
                // Dots 0, 1, 2 and 5 make a four-dot pattern, above the two-dot minimum.
                LockScreenActivityTest.drawPattern(a.findViewById(R.id.patternLockView), 0, 1, 2, 5);
            }
            finish(a);
            assertEquals("Lock saved", ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            // Settings is fed the result by hand, as in the cancel test, so that its pass-type
            // text refreshes.
            settings.onActivityResult(102, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            assertEquals(round == 0 ? "Password" : "Pattern", settings.passTypeText.getText().toString());
            // Round 0 saves a password (type 3) and round 1 a pattern (type 1).
            assertEquals(round == 0 ? 3 : 1, new AppPreferences(app()).getInt("lock_pass_type"));
        }

        // A store that refuses the new verifier: the failure shows and the pattern stays in force.
        try (ContentProviderClient client = app().getContentResolver().acquireContentProviderClient(ProviderUris.PREFERENCE_URI)) {
            // Reaches the provider's own database through the local provider instance so that
            // triggers can be installed on its preference table.
            SQLiteDatabase db = ((XProvider) client.getLocalContentProvider()).dbHelper.getWritableDatabase();
            for (String op : new String[] {"INSERT", "UPDATE"}) {
                // One trigger per operation, since the save may insert a new lock_pass_data row or
                // update the existing one; both abort only for that key, so writes to other keys
                // still succeed.
                db.execSQL("CREATE TRIGGER refuse_" + op + " BEFORE " + op + " ON preference WHEN NEW._key = 'lock_pass_data' BEGIN SELECT RAISE(ABORT, 'disk full'); END");
            }
        }
        settings.findViewById(R.id.lockPassTypeRow).performClick();
        LockSettingsActivity a = Robolectric.buildActivity(LockSettingsActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().visible().get();
        pick(a, 1);
        LockScreenActivityTest.typePin(a.getWindow().getDecorView(), "2580");
        finish(a);
        assertEquals("The lock could not be saved", ShadowToast.getTextOfLatestToast());
        // With the verifier refused, lock_pass_type stays at 1, the pattern saved in round 1.
        assertEquals(1, new AppPreferences(app()).getInt("lock_pass_type"));
    }

    /** The PIN OK-button and pattern-trails options, each toggled twice. */
    @Test
    public void pinOkButtonAndPatternTrailsOptions() {
        LockSettingsActivity a = Robolectric.buildActivity(LockSettingsActivity.class,
                new Intent(Intent.ACTION_VIEW).setClass(app(), LockSettingsActivity.class)).setup().get();
        AppPreferences prefs = new AppPreferences(app());
        Switch ok = a.findViewById(R.id.option_pin_ok_button_has_shown);
        Switch trails = a.findViewById(R.id.option_pattern_trails_has_shown);
        // The OK key is found by its label inside the PIN pad.
        View okKey = LockScreenActivityTest.findByText(a.findViewById(R.id.pinPatternView), "OK");
        assertFalse(ok.isChecked());
        assertTrue(trails.isChecked());
        for (int i = 0; i < 2; i++) {
            // Each click flips the stored flag: the first writes "false" and makes the OK key
            // INVISIBLE, and the second writes "true" and shows it again.
            a.pinOptionContainer.performClick();
            assertEquals(i == 0 ? "false" : "true", prefs.getString("lock_pin_ok_button_shown"));
            assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, okKey.getVisibility());
            // Trails start checked, so the first click stores "false" and unchecks the switch, and
            // the second restores both.
            a.patternOptionContainer.performClick();
            assertEquals(i == 0 ? "false" : "true", prefs.getString("lock_pattern_trails_shown"));
            assertEquals(i != 0, trails.isChecked());
        }
    }
}
