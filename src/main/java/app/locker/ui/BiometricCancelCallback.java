package app.locker.ui;

import android.util.Log;

import androidx.fragment.app.X_2;
import androidx.fragment.app.Y_2;

import biometric.AuthCallback;
import biometric.AuthResult;
import biometric.PromptFragment;
import app.tasks.RefreshListener;

import java.util.ConcurrentModificationException;

/**
 * Wraps the lock screen's callback so that an error also dismisses the prompt fragment.
 */
public final class BiometricCancelCallback extends AuthCallback {

  public final BiometricAuthenticator authenticator;

  public final BiometricAuthCallback callback;

  public BiometricCancelCallback(BiometricAuthenticator biometricAuthenticator, BiometricAuthCallback biometricAuthCallback) {
    this.authenticator = biometricAuthenticator;
    this.callback = biometricAuthCallback;
  }

  @Override
  public final void onAuthError(int i, CharSequence charSequence) {
    try {
      // Cancel the running prompt before forwarding the error
      RefreshListener refreshListener = this.authenticator.promptHolder;
      if (refreshListener != null) {
        X_2 fragmentManager = (Y_2) refreshListener.target;
        if (fragmentManager == null) {
          Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.");
        } else {
          // Looked up by the prompt fragment's tag; if it is missing, only a log is written and
          // the error is still forwarded.
          PromptFragment fragment = (PromptFragment) fragmentManager.B("androidx.biometric.BiometricFragment");
          if (fragment == null) {
            Log.e("BiometricPromptCompat", "Unable to cancel authentication. BiometricFragment not found.");
          } else {
            fragment.cancelAuthentication(3);
          }
        }
      }
      this.callback.onAuthError(i, charSequence);
    } catch (ConcurrentModificationException ignored) {
    }
  }

  /**
   * Failures and successes pass straight through without touching the prompt.
   */
  @Override
  public final void onAuthFailed() {
    this.callback.onAuthFailed();
  }

  @Override
  public final void onAuthSucceeded(AuthResult result) {
    this.callback.onAuthSucceeded(result);
  }
}
