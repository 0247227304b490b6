/*
 * Sits between the BiometricPrompt and a BiometricAuthCallback: success and failure pass straight
 * through, while an error first cancels the authenticator's current prompt and is then forwarded.
 */
package app.locker.ui;

import androidx.biometric.BiometricPrompt;

import java.util.ConcurrentModificationException;

public final class BiometricCancelCallback extends BiometricPrompt.AuthenticationCallback {

  /**
   * promptHolder is read when an error arrives, because it is assigned only after this callback
   * has been built.
   */
  public final BiometricAuthenticator authenticator;

  public final BiometricAuthCallback callback;

  public BiometricCancelCallback(BiometricAuthenticator biometricAuthenticator, BiometricAuthCallback biometricAuthCallback) {
    this.authenticator = biometricAuthenticator;
    this.callback = biometricAuthCallback;
  }

  @Override
  public final void onAuthenticationError(int i, CharSequence charSequence) {
    // A ConcurrentModificationException from cancelling or forwarding is swallowed, and in that
    // case the error is not forwarded.
    try {
      // Cancel the running prompt before forwarding the error
      BiometricPrompt prompt = this.authenticator.promptHolder;
      if (prompt != null) {
        // If the prompt fragment is missing, the library only logs and the error is still forwarded.
        prompt.cancelAuthentication();
      }
      this.callback.onAuthenticationError(i, charSequence);
    } catch (ConcurrentModificationException ignored) {
    }
  }

  @Override
  public final void onAuthenticationFailed() {
    this.callback.onAuthenticationFailed();
  }

  @Override
  public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
    this.callback.onAuthenticationSucceeded(result);
  }
}
