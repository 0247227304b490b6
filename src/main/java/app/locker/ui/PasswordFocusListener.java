/*
 * Reacts only when the lock screen's password input loses focus; gaining focus does nothing.
 */
package app.locker.ui;

import android.view.View;

import app.locker.ViewUtils;

public final class PasswordFocusListener implements View.OnFocusChangeListener {

  /**
   * Supplies the password input, the context and intervalInput for the focus and keyboard calls
   * below.
   */
  public final LockIntervalBase lockScreen;

  public PasswordFocusListener(LockIntervalBase lockScreen) {
    this.lockScreen = lockScreen;
  }

  @Override
  public final void onFocusChange(View view, boolean focused) {
    // Text mode takes focus straight back; other modes just hide the keyboard.
    if (!focused) {
      if (lockScreen.passwordInput.isTextMode()) {
        lockScreen.passwordInput.requestInputFocus(lockScreen.context);
      } else {
        ViewUtils.hideKeyboard(lockScreen.context, lockScreen.intervalInput);
      }
    }
  }
}
