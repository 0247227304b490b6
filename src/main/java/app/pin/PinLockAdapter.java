/*
 * Listener for the PIN pad library that keeps LockInputView's lastPin and password field in step
 * with the pad. Each callback overwrites lastPin, and only onComplete passes the PIN to the
 * verifier.
 */
package app.pin;

import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.view.View;

import com.andrognito.pinlockview.PinLockListener;

import app.locker.ui.LockInputView;

import dev.soldavo.android.applocker.R;

/**
 * Joins the PIN pad to LockInputView: the typed digits are mirrored as masked dots in the password
 * field and a complete PIN goes to the verifier as type 2.
 */
public final class PinLockAdapter implements PinLockListener {

    public final LockInputView owner;
    public final ContextWrapper context;
    public final View view;
    public final int kind;
    public final boolean flag;

    public PinLockAdapter(LockInputView owner, ContextWrapper context, View view, int kind, boolean flag) {
        this.owner = owner;
        this.context = context;
        this.view = view;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onComplete(String pin) {
        // Stored before verifying, so lastPin already holds the full PIN while verification runs.
        owner.lastPin = pin;
        owner.verifier.verify(2, pin);
    }

    @Override
    public void onEmpty() {
        // Text and lastPin are cleared; the background tint set at the first digit is not reset
        // here.
        owner.lastPin = "";
        owner.passwordInput.setText("");
    }

    /**
     * Same accent tint on the first digit as PinTextWatcher gives the text field.
     */
    @Override
    public void onPinChange(int pinLength, String intermediatePin) {
        owner.lastPin = intermediatePin;
        owner.passwordInput.setText(intermediatePin);
        // The tint is set only at the first digit, and later digits keep it.
        if (pinLength == 1) {
            owner.passwordInput.setBackgroundTintList(
                ColorStateList.valueOf(view.getResources().getColor(R.color.colorAccent)));
        }
    }
}
