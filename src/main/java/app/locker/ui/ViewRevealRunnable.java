/*
 * scheduleReveal posts this twice: mode 0 runs at once and replaces the fade-in view with the
 * content, and mode 1 runs after the computed delay to report the unlock.
 */
package app.locker.ui;

import android.view.View;

public final class ViewRevealRunnable implements Runnable {

  public final int mode;
  public final LockScreenBaseView lockView;

  public ViewRevealRunnable(LockScreenBaseView lockView, int mode) {
    this.mode = mode;
    this.lockView = lockView;
  }

  @Override
  public final void run() {
    switch (mode) {
      // 0: swap the fade-in view for the content, otherwise report the unlock
      case 0:
        // The animation is cleared before the fade-in view is hidden, so it does not keep drawing
        // the view.
        lockView.fadeInView.clearAnimation();
        lockView.fadeInView.setVisibility(View.INVISIBLE);
        lockView.contentView.setVisibility(View.VISIBLE);
        break;

      default:
        lockView.onLockStateChanged(true);
        break;
    }
  }
}
