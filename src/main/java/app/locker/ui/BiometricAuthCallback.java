/*
 * Final receiver of biometric prompt results for a lock view: failures are only logged, success
 * schedules the content reveal and unlock, and errors are logged and then handed to a
 * CallbackRunnable on the main thread.
 */
package app.locker.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.biometric.BiometricPrompt;

import logging.Logger;
import runnables.CallbackRunnable;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {

  public final LockScreenBaseView lockView;

  public BiometricAuthCallback(LockScreenBaseView view) {
    this.lockView = view;
  }

  @Override
  public final void onAuthenticationError(int i, CharSequence charSequence) {
    Logger.debug(lockView.logPrefix + "onAuthenticationError: error=" + i + "," + charSequence);
    // Prompt callbacks arrive on the prompt's executor thread, so the error handling is posted to
    // the main looper.
    new Handler(Looper.getMainLooper()).post(new CallbackRunnable(this, i, charSequence, 2));
  }

  @Override
  public final void onAuthenticationFailed() {
    Logger.debug(lockView.logPrefix + "onAuthenticationFailed");
  }

  @Override
  public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
    Logger.info(lockView.logPrefix + "onAuthenticationSucceeded:" + result);
    LockScreenBaseView.scheduleReveal(lockView);
  }

}
