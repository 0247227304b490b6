/*
 * Handles the keyboard action key for three kinds of input, chosen by the actionType given at
 * construction: 0 for the main activity's search box, 1 for a lock interval field, and any other
 * value for a lock input view. The target is cast to the class that matches actionType, so the two
 * must be paired or a ClassCastException follows.
 */
package app.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import app.locker.ViewUtils;
import app.locker.ui.LockInputView;
import app.locker.ui.LockIntervalBase;
import dev.soldavo.android.applocker.MainActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int actionType;
    public final Object target;

    public EditorActionListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        switch (this.actionType) {
            case 0: {
                MainActivity activity = (MainActivity) this.target;
                // The keyboard is hidden only when the search box holds text, but the action is
                // consumed either way.
                if (!TextUtils.isEmpty(activity.searchInput.getText())) {
                    ViewUtils.hideKeyboard(activity.hostActivity, activity.searchInput);
                }
                return true;
            }
            case 1:
                // 6 is EditorInfo.IME_ACTION_DONE. Focus moves to the password field only when
                // that field is in text mode.
                if (actionId == 6) {
                    LockIntervalBase interval = (LockIntervalBase) this.target;
                    interval.intervalInput.clearFocus();
                    if (interval.passwordInput.isTextMode()) {
                        interval.passwordInput.requestInputFocus(interval.context);
                    }
                }
                // Returning false lets the default editor handling run as well.
                return false;
            default: {
                // Only DONE (6), NEXT (5) and GO (2) trigger a check.
                if (actionId != 6 && actionId != 5 && actionId != 2) {
                    return false;
                }
                LockInputView lock = (LockInputView) this.target;
                // The action is consumed when verification fails, and default handling proceeds
                // when it succeeds.
                return !lock.verifier.verify(3, lock.enteredText);
            }
        }
    }
}
