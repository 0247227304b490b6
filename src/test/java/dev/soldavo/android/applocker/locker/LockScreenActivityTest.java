/*
 * Drives LockScreenActivity end to end: a secret is saved through LockSettingsActivity, the locked
 * package is added to AppStore and recorded as last_locked_package, and the activity is built from
 * the exact intent LockScreenActivity.launch sends. Input arrives as clicks on PIN pad buttons,
 * touch events on the pattern view or an editor action on the text field, and settle runs the main
 * looper long enough for delayed reveals. Assertions read the activity's finishing state, the
 * AppStore row, preferences and started intents. The static helpers are shared with
 * LockScreenServiceTest.
 */
package dev.soldavo.android.applocker.locker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.biometrics.BiometricManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.andrognito.patternlockview.PatternLockView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowLooper;

import app.locker.AppStore;
import app.locker.base.LockGuardActivity;
import app.locker.ui.BiometricAuthCallback;
import app.locker.ui.LockScreenBaseView;
import app.model.AppItem;
import prefs.AppPreferences;

import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.R;
import dev.soldavo.android.applocker.setting.LockSettingsActivity;
import dev.soldavo.android.applocker.setting.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    static final String PKG = "com.example.locked";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the secret through the app's own lock-settings save button (first setup). */
    public static void saveSecret(int type, String secret) {
        // Opens the settings screen with is_first_setting set, then writes the secret straight
        // into the lock pad's fields for the chosen type instead of drawing or typing it.
        LockSettingsActivity s = Robolectric.buildActivity(LockSettingsActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("is_first_setting", true)).setup().get();
        s.passType = type;
        // Type 1 stores a pattern string, 2 a PIN, and any other type is entered as text; the
        // tests use 3 for text.
        if (type == 1) {
            s.lockPadView.lastPattern = secret;
        } else if (type == 2) {
            s.lockPadView.lastPin = secret;
        } else {
            s.lockPadView.textInput.setText(secret);
        }
        // Clicking finish runs the screen's own save path; idling the main looper lets posted save
        // work complete before the test goes on.
        s.findViewById(R.id.lock_setting_finish_button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The locked app's row as the app list writes it, and the monitor's last_locked_package. */
    static AppStore lockedApp() {
        AppStore store = new AppStore(app());
        store.addApp(new AppItem(0, 1, 10001, "Locked", PKG, "", false, true));
        new AppPreferences(app()).setLastLockedPackage(PKG);
        // Returned so tests can read the row back after an unlock changes it.
        return store;
    }

    /** Starts the lock activity with the intent LockScreenActivity.launch sends. */
    static LockScreenActivity startLock() {
        LockScreenActivity.launch(app(), PKG, false);
        // launch only asks the application to start the activity, so the recorded intent is taken
        // back and used to build it, keeping its extras as a real launch would.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search for the first Button whose label equals text; other view types never
     * match, and null comes back when nothing does.
     */
    public static View findByText(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = findByText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Taps the PIN pad's keys, e.g. "1234" then OK. */
    public static void typePin(View root, String pin) {
        View pad = root.findViewById(R.id.pinPatternView);
        for (char c : pin.toCharArray()) {
            // Each digit and OK must be a Button label on the pad, or findByText returns null and
            // the click throws.
            findByText(pad, String.valueOf(c)).performClick();
        }
        findByText(pad, "OK").performClick();
        settle();
    }

    /** Draws through the dots (ids row * 3 + column) with touch events. */
    public static void drawPattern(PatternLockView v, int... dots) {
        // Splits the view into a 3 by 3 grid and touches each cell's centre: on a 300 by 300 view,
        // dot 5 has column 5 % 3 = 2 and row 5 / 3 = 1, giving x = 250 and y = 150.
        float cw = v.getWidth() / 3f;
        float ch = v.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < dots.length; i++) {
            x = (dots[i] % 3 + 0.5f) * cw;
            y = (dots[i] / 3 + 0.5f) * ch;
            // The first dot is sent as DOWN and later dots as MOVE, then UP at the last position,
            // making one continuous stroke; with zero width or height every point would land at
            // 0,0.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Runs posted work, including the reveal that waits for the ads delay (400 ms). */
    static void settle() {
        // Advancing the main looper a full second covers the 400 ms ads delay with room to spare.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    static void typeText(LockScreenActivity a, String text) {
        EditText field = a.findViewById(R.id.editTextMessage);
        field.setText(text);
        // IME_ACTION_DONE submits the text as the keyboard's done key would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    @After
    public void unpaid() {
        BillingClient.setTestItems(null, null);
        // passVerified is static, so it is reset here instead of being left from an earlier test.
        LockGuardActivity.passVerified = false;
    }

    @Test
    public void rightPinUnlocksTheLockedAppAndBackGoesHome() {
        saveSecret(2, "1234");
        AppStore store = lockedApp();

        LockScreenActivity a = startLock();
        assertEquals(View.VISIBLE, a.findViewById(R.id.pinLayoutGroup).getVisibility());
        typePin(a.getWindow().getDecorView(), "1234");
        assertTrue(a.isFinishing());
        // A right PIN with no relock choice leaves the row locked and keeps last_locked_package.
        assertTrue(store.getAppByPackageName(PKG).lockNeeded);
        assertEquals(PKG, new AppPreferences(app()).getString("last_locked_package"));

        LockScreenActivity b = startLock();
        // Back on a second lock starts LockFinishActivity and clears last_locked_package to an
        // empty string.
        b.onBackPressed();
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(LockFinishActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("", new AppPreferences(app()).getString("last_locked_package"));
    }

    @Test
    public void patternPinAndTextCheckTheStoredSecretAndWrongInputClearsAndTints() {
        // The tint expected after a wrong entry, read from the app's resources by id.
        int red = app().getColor(2131099777);
        lockedApp();

        saveSecret(1, "012");
        LockScreenActivity a = startLock();
        PatternLockView pattern = a.findViewById(R.id.patternLockView);
        drawPattern(pattern, 3, 4, 5);
        // Dots 3, 4, 5 against the saved 012 set view mode 2 and keep the activity open; drawing
        // 0, 1, 2 then matches and finishes it.
        assertEquals(2, pattern.getPatternViewMode());
        assertFalse(a.isFinishing());
        drawPattern(pattern, 0, 1, 2);
        assertTrue(a.isFinishing());

        saveSecret(2, "1234");
        a = startLock();
        typePin(a.getWindow().getDecorView(), "99");
        EditText dots = a.findViewById(R.id.editTextPassword);
        // A wrong PIN empties the dots field and tints its background with the expected colour.
        assertEquals("", dots.getText().toString());
        assertEquals(red, dots.getBackgroundTintList().getDefaultColor());
        assertFalse(a.isFinishing());
        typePin(a.getWindow().getDecorView(), "1234");
        assertTrue(a.isFinishing());

        saveSecret(3, "s3cret");
        a = startLock();
        typeText(a, "nope");
        EditText text = a.findViewById(R.id.editTextMessage);
        // Wrong text likewise clears the field and tints it.
        assertEquals("", text.getText().toString());
        assertEquals(red, text.getBackgroundTintList().getDefaultColor());
        assertFalse(a.isFinishing());
        typeText(a, "s3cret");
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void relockChoiceIsWrittenToTheAppsRowAndBadIntervalsToast() {
        saveSecret(2, "1234");
        AppStore store = lockedApp();

        LockScreenActivity a = startLock();
        // Remembers the last popup shown before any relock choice, so a later toast can be told
        // apart from it.
        PopupWindow shown = shadowOf(app()).getLatestPopupWindow();
        a.findViewById(R.id.labelUnlockOnce).performClick();
        typePin(a.getWindow().getDecorView(), "1234");
        AppItem row = store.getAppByPackageName(PKG);
        // Unlock once stores frequency 1 and clears lockNeeded.
        assertEquals(1, row.lockFrequency);
        assertFalse(row.lockNeeded);

        a = startLock();
        View interval = a.findViewById(R.id.labelUnlockInterval);
        assertTrue(interval.isShown() && interval.getGlobalVisibleRect(new Rect())); // on the showing lock
        interval.performClick();
        ((EditText) a.findViewById(R.id.editTextUnlockInterval)).setText(" 5 ");
        typePin(a.getWindow().getDecorView(), "1234");
        row = store.getAppByPackageName(PKG);
        assertEquals(2, row.lockFrequency);
        assertEquals(300000L, row.unlockInterval);
        assertFalse(row.lockNeeded);
        // A valid interval shows no new popup.
        assertSame(shown, shadowOf(app()).getLatestPopupWindow());

        a = startLock();
        a.findViewById(R.id.labelUnlockInterval).performClick();
        ((EditText) a.findViewById(R.id.editTextUnlockInterval)).setText("abc");
        // An unparseable interval keeps the app locked, leaves the interval at 0 and shows a toast
        // with the invalid_time text.
        typePin(a.getWindow().getDecorView(), "1234");
        row = store.getAppByPackageName(PKG);
        assertTrue(row.lockNeeded);
        assertEquals(0L, row.unlockInterval);
        PopupWindow toast = shadowOf(app()).getLatestPopupWindow();
        assertNotSame(shown, toast);
        assertEquals(app().getString(R.string.invalid_time), ((TextView) toast.getContentView().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void hintIconsOpenDonateAndSettingsThroughMainActivity() {
        saveSecret(2, "1234");
        lockedApp();
        LockScreenActivity a = startLock();

        // Both hint icons start MainActivity and name the real destination in next_activity.
        a.findViewById(R.id.hint_left).performClick();
        Intent left = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), left.getComponent().getClassName());
        assertEquals("BillingActivity", left.getStringExtra("next_activity"));

        a.findViewById(R.id.hint_right).performClick();
        assertEquals("SettingsActivity", shadowOf(app()).getNextStartedActivity().getStringExtra("next_activity"));
    }

    @Test
    public void backOnThePasswordFieldHidesTheKeyboard() {
        saveSecret(3, "s3cret");
        lockedApp();
        LockScreenActivity a = startLock();
        EditText field = a.findViewById(R.id.editTextMessage);
        InputMethodManager imm = app().getSystemService(InputMethodManager.class);
        imm.showSoftInput(field, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // onKeyPreIme consumes back while the keyboard is up, hiding it without finishing the
        // lock.
        assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertFalse(a.isFinishing());
    }

    @Test
    public void fingerprintPromptShowsOnlyWhenTheFeatureIsBoughtAndEnabled() throws Exception {
        saveSecret(2, "1234");
        lockedApp();
        BiometricManager bm = app().getSystemService(BiometricManager.class);
        ShadowBiometricManager shadowBm = Shadow.extract(bm);
        // The device reports strong biometrics as available, so only the purchase and the setting
        // decide whether the prompt appears.
        shadowBm.setCanAuthenticate(true);
        shadowBm.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);

        // Unpaid: the purchase-gated flag is off, so the PIN pad shows and no prompt.
        LockScreenActivity a = startLock();
        assertFalse(a.view.isAuthenticating);
        assertEquals(View.VISIBLE, a.view.passwordLayout.getVisibility());

        // A purchase handed to the billing stand-in: the settings screen, once past its gate,
        // records it and turns biometrics on.
        BillingClient.setTestItems(null, Arrays.asList(
                new Purchase("{\"productId\":\"pid_feature_05\",\"purchaseToken\":\"b\"}")));
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        // SettingsActivity first starts a lock for result; that request's intent builds the
        // LockScreenBaseActivity the PIN then unlocks.
        IntentForResult gate = shadowOf(c.get()).getNextStartedActivityForResult();
        LockScreenBaseActivity lock = Robolectric.buildActivity(LockScreenBaseActivity.class, gate.intent).setup().get();
        typePin(lock.getWindow().getDecorView(), "1234");
        c.pause();
        // The lock's result is delivered between pause and resume, the order in which an activity
        // receives results before onResume.
        shadowOf(c.get()).receiveResult(gate.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        c.resume();
        settle();
        assertTrue(new AppPreferences(app()).isBiometricsEnabled());
        a = startLock();
        LockScreenBaseView view = a.view;
        assertTrue(view.isAuthenticating);
        assertEquals(View.INVISIBLE, view.passwordLayout.getVisibility());
        // The prompt is the androidx biometric fragment, found by its library tag.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));

        // A success that arrives after the screen is gone reveals nothing and does not crash.
        a.onDestroy();
        new BiometricAuthCallback(view).onAuthenticationSucceeded(null);
        settle();
    }
}
