// Stand-in for com.andrognito.pinlockview.PinLockView (PinLockView library 2.1.0 in the fork this
// app uses, with setShowOkButton / showWrongPin; not served by any registry here): a small working
// digit pad. Keys 1-9, 0, delete (long press clears) and an optional OK key; the listener gets
// onPinChange for every change, onEmpty when cleared, and onComplete when the PIN reaches the
// PIN length without an OK key, or when OK is pressed.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * This is a LinearLayout of Buttons, while the library's PinLockView is a RecyclerView whose
 * keypad comes from an adapter. No XML attributes are read here.
 */
public class PinLockView extends LinearLayout {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "OK", "0", "\u232b"};

    private PinLockListener listener;
    private String pin = "";
    private int pinLength = 4;
    private boolean showOkButton;
    private Button okButton;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                row.setGravity(Gravity.CENTER);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            }
            final String key = KEYS[i];
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(key);
                }
            });
            if (i == KEYS.length - 1) {
                button.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        resetPin(true);
                        return true;
                    }
                });
            }
            if ("OK".equals(key)) {
                okButton = button;
                button.setVisibility(View.INVISIBLE);
            }
            row.addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void setShowOkButton(boolean show) {
        showOkButton = show;
        okButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
    }

    /**
     * Clears the typed PIN after a wrong entry; the caller resets its own state, so no callback.
     */
    public void showWrongPin() {
        resetPin(false);
    }

    private void resetPin(boolean notify) {
        pin = "";
        if (notify && listener != null) {
            listener.onEmpty();
        }
    }

    private void onKey(String key) {
        if ("OK".equals(key)) {
            if (showOkButton && !pin.isEmpty() && listener != null) {
                listener.onComplete(pin);
            }
            return;
        }
        if ("\u232b".equals(key)) {
            if (pin.isEmpty()) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
            if (listener != null) {
                if (pin.isEmpty()) {
                    listener.onEmpty();
                } else {
                    listener.onPinChange(pin.length(), pin);
                }
            }
            return;
        }
        if (pin.length() >= pinLength) {
            return;
        }
        pin = pin + key;
        if (listener != null) {
            listener.onPinChange(pin.length(), pin);
            if (!showOkButton && pin.length() == pinLength) {
                listener.onComplete(pin);
            }
        }
    }
}
