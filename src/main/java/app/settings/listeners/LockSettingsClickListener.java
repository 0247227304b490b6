/*
 * Handles the two buttons of the lock settings screen: action 0 closes the keyboard and goes back,
 * and any other action saves the lock. Saving reads the secret for the current pass type and
 * checks it. It then turns the secret into a verifier string and writes that string to the
 * preference content provider. Only after that does it record the lock type and PIN length in the
 * activity's settings. A failure at any step shows a toast and leaves the saved type and length
 * unchanged, and the last step is handed to the main handler as an ActionRunner.
 */
package app.settings.listeners;

import dev.soldavo.android.applocker.R;
import app.locker.ProviderUris;
import app.locker.ViewUtils;
import app.locker.ui.LockInputView;
import app.tasks.ActionRunner;
import toast.ToastMaker;
import logging.Logger;
import constants.LogTags;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import dev.soldavo.android.applocker.setting.LockSettingsActivity;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class LockSettingsClickListener implements View.OnClickListener {
    public final LockSettingsActivity activity;
    public final int action;

    public LockSettingsClickListener(LockSettingsActivity lockSettingsActivity, int i) {
        this.action = i;
        this.activity = lockSettingsActivity;
    }

    @Override
    public final void onClick(View view) {
        LockSettingsActivity lockSettingsActivity = this.activity;
        switch (this.action) {
            case 0:
                LockInputView lockInputView = lockSettingsActivity.lockPadView;
                // The lock pad can be null here; the keyboard step is then skipped, but going back
                // still happens.
                if (lockInputView != null) {
                    View passwordInput = lockInputView.passwordInput;
                    passwordInput.clearFocus();
                    ViewUtils.hideKeyboard(lockSettingsActivity.activity, passwordInput);
                }
                lockSettingsActivity.onBackPressed();
                return;
            default:
                int passType = lockSettingsActivity.passType;
                LockInputView input = lockSettingsActivity.lockPadView;
                // The secret comes from a different field for each type: the last pattern for 1,
                // the last PIN for 2, and the typed text for any other value.
                String password = passType == 1 ? input.lastPattern : passType == 2 ? input.lastPin : input.enteredText;
                if (passType == 1) {
                    // A pattern needs at least two characters, so a one-character pattern is
                    // rejected just like an empty one.
                    if (TextUtils.isEmpty(password) || password.length() < 2) {
                        ToastMaker.makeText(lockSettingsActivity.getApplicationContext(), R.string.toast_pattern_too_short, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (passType == 2) {
                    if (TextUtils.isEmpty(password)) {
                        // The empty-PIN message is filled with the max-length text, which is
                        // itself formatted with the number 20.
                        ToastMaker.makeText(lockSettingsActivity.getApplicationContext(), lockSettingsActivity.getResources().getString(R.string.toast_pin_empty, new Object[]{lockSettingsActivity.getResources().getString(R.string.password_max_length, new Object[]{Integer.valueOf(20)})}), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (TextUtils.isEmpty(password)) {
                    ToastMaker.makeText(lockSettingsActivity.getApplicationContext(), lockSettingsActivity.getResources().getString(R.string.toast_password_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Logger.warn(LogTags.TAG + "savePassword: empty");
                } else {
                    String verifier;
                    try {
                        // Encrypts a fixed plain text with a key derived from the password; the result is stored for later checks
                        SecretKeySpec secretKeySpec = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(password.toCharArray(), "app_locker_cipher_key_salt".getBytes(), 10, 128)).getEncoded(), "AES");
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec("1234567890123456".getBytes()));
                        // AES in CBC mode with PKCS5 padding turns the 28-byte plain text into 32
                        // bytes, which Base64 encodes as 44 characters. Because the salt, IV and
                        // plain text are fixed, the same password always gives the same string.
                        verifier = Base64.encodeToString(cipher.doFinal("app_locker_cipher_plain_text".getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
                    } catch (Exception e) {
                        Logger.warn(LogTags.TAG + "encrypt: " + e);
                        // A null verifier skips the store and falls through to the failure toast
                        // at the end.
                        verifier = null;
                    }
                    if (verifier != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("_key", "lock_pass_data");
                        contentValues.put("value", verifier);
                        try {
                            Uri uri = Uri.withAppendedPath(ProviderUris.PREFERENCE_URI, "lock_pass_data");
                            // The update runs first so that an existing row is replaced. Insert
                            // runs only when no row was updated, and a null insert result is
                            // turned into an exception so that it takes the same failure path.
                            if (lockSettingsActivity.getContentResolver().update(uri, contentValues, null, null) <= 0) {
                                if (lockSettingsActivity.getContentResolver().insert(uri, contentValues) == null) {
                                    throw new IllegalStateException("lock_pass_data not stored");
                                }
                            }
                        } catch (Exception e) {
                            // Without the new verifier the old lock stays, so neither the type nor success is recorded.
                            Logger.warn(LogTags.TAG + "savePassword: " + e);
                            Toast.makeText(lockSettingsActivity.getApplicationContext(), R.string.toast_lock_save_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Logger.info(LogTags.TAG + "savePassword: ok");
                        // The type is written only after the verifier is stored, so a failed store
                        // never changes the saved type.
                        lockSettingsActivity.settings.setValue("lock_pass_type", String.valueOf(passType), true);
                        if (passType == 2) {
                            // Only a PIN records its length; for example, "1234" stores "4".
                            lockSettingsActivity.settings.setValue("lock_pin_length", String.valueOf(password.length()), true);
                        }
                        if (!lockSettingsActivity.firstSetting) {
                            Toast.makeText(lockSettingsActivity.getApplicationContext(), R.string.toast_lock_saved, Toast.LENGTH_SHORT).show();
                        }
                        View passwordInput = lockSettingsActivity.lockPadView.passwordInput;
                        passwordInput.clearFocus();
                        ViewUtils.hideKeyboard(lockSettingsActivity.activity, passwordInput);
                        // ActionRunner action 12 is posted with zero delay, so it runs on the main
                        // handler after this click handler has returned.
                        lockSettingsActivity.mainHandler.postDelayed(new ActionRunner(this, 12), 0L);
                        return;
                    }
                }
                Toast.makeText(lockSettingsActivity.getApplicationContext(), R.string.toast_lock_save_failed, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
