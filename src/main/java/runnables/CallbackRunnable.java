/*
 * Restores the lock view after a biometric error and touches views directly, so it must run on the
 * main thread. It reads the lock view from the callback, clears the authenticating flag, shows the
 * password layout and, if enabled, the fingerprint hint, then decides on the error text.
 */
package runnables;

import android.view.View;
import android.widget.TextView;

import app.locker.ui.BiometricAuthCallback;
import app.locker.ui.LockScreenBaseView;
import logging.Logger;

/**
 * Runs a biometric error on the main thread: the prompt is gone, so the password layout comes back
 * and the error text is shown unless the user or the app cancelled.
 */
public final class CallbackRunnable implements Runnable {

    public final BiometricAuthCallback callback;
    public final int errorCode;
    public final CharSequence message;
    public final int kind;

    public CallbackRunnable(BiometricAuthCallback callback, int errorCode, CharSequence message, int kind) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        final LockScreenBaseView view = callback.lockView;
        Logger.debug("CallbackRunnable: run: error=" + errorCode);
        // Cleared first, whatever the error, so the view no longer counts the biometric attempt as
        // in progress.
        view.isAuthenticating = false;
        if (view.passwordLayout != null) {
            view.passwordLayout.setVisibility(View.VISIBLE);
        }
        if (view.showFingerprintHint && view.fingerprintHintView != null) {
            view.fingerprintHintView.setVisibility(View.VISIBLE);
        }
        // 5 canceled, 10 user canceled, 13 negative button: nothing to report.
        final boolean cancelled = errorCode == 5 || errorCode == 10 || errorCode == 13;
        // The instanceof check also skips a null messageView. For any code other than the three
        // cancel codes, the message replaces the old text and is made visible.
        if (!cancelled && view.messageView instanceof TextView) {
            ((TextView) view.messageView).setText(message);
            view.messageView.setVisibility(View.VISIBLE);
        }
    }
}
