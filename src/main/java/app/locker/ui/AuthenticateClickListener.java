/*
 * Click listener that reruns the lock view's biometric authentication with the app name and lock
 * type captured when the view was built.
 */
package app.locker.ui;

import android.view.View;

public final class AuthenticateClickListener implements View.OnClickListener {

  public final LockScreenBaseView lockView;
  public final String packageName;
  public final int messageId;

  public AuthenticateClickListener(LockScreenBaseView lockScreenBaseView, String pkg, int i) {
    this.lockView = lockScreenBaseView;
    this.packageName = pkg;
    this.messageId = i;
  }

  @Override
  public final void onClick(View view) {
    lockView.authenticate(messageId, packageName);
  }
}
