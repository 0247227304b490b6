/*
 * Click listener that holds a lock view and a kind number and returns focus to the view's password
 * input.
 */
package listeners;

import android.view.View;

import app.locker.ui.LockScreenBaseView;

/**
 * Click on the lock view's title: gives the input focus back (text mode shows the keyboard).
 */
public final class ClickHandler implements View.OnClickListener {

    public final LockScreenBaseView lockView;
    public final int kind;

    public ClickHandler(LockScreenBaseView lockView, int kind) {
        this.lockView = lockView;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // When the view has no password input, the click does nothing.
        if (lockView.passwordInput != null) {
            lockView.passwordInput.requestInputFocus(lockView.context);
        }
    }
}
