/*
 * Handles clicks for three unrelated views, chosen by actionType: 0 dismisses the main activity's
 * guide tip, 1 verifies the lock input, and any other value toggles password masking. The target
 * and view objects are cast in each branch, so they must have the types that branch expects.
 */
package app.ui;

import dev.soldavo.android.applocker.R;
import android.content.ContextWrapper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;

import app.locker.ViewUtils;
import app.locker.ui.LockInputView;
import app.util.PrefsHelper;
import dev.soldavo.android.applocker.MainActivity;

public final class ViewActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final Object target;
    public final Object view;

    public ViewActionClickListener(int actionType, Object target, Object view)
    {
        this.actionType = actionType;
        this.target = target;
        this.view = view;
    }

    @Override
    public void onClick(View view)
    {
        switch (this.actionType) {
            case 0:
                // Writes show_guide_tip as false through PrefsHelper, then hides the view given as
                // the third constructor argument.
                PrefsHelper.putFlag(((MainActivity) this.target).passStore, false, true, "show_guide_tip");
                ((View) this.view).setVisibility(View.GONE);
                return;
            case 1: {
                LockInputView lock = (LockInputView) this.target;
                // Here the view field is the ContextWrapper used for the keyboard. On a failed
                // check the input is shown again through showViewDelayed; on success the keyboard
                // is hidden.
                boolean verify = lock.verifier.verify(3, lock.enteredText);
                ContextWrapper context = (ContextWrapper) this.view;
                if (!verify) {
                    ViewUtils.showViewDelayed(context, lock.textInput, false);
                } else {
                    ViewUtils.hideKeyboard(context, lock.textInput);
                }
                return;
            }
            default: {
                LockInputView lock = (LockInputView) this.target;
                // selectable is 1 when no transformation is set, which means the text is currently
                // shown in clear.
                int selectable = (lock.textInput.getTransformationMethod() != null) ? 0 : 1;
                int cursor = lock.textInput.getSelectionEnd();
                ImageView clickedView = (ImageView) this.view;
                // Shown text becomes masked and gets the masked icon, while masked text becomes
                // shown and gets the shown icon.
                if (selectable != 0) {
                    clickedView.setImageResource(R.drawable.ic_password_masked);
                    lock.textInput.setTransformationMethod(new PasswordTransformationMethod());
                } else {
                    clickedView.setImageResource(R.drawable.ic_password_shown);
                    lock.textInput.setTransformationMethod(null);
                }
                // The caret position read before the switch is restored afterwards.
                lock.textInput.setSelection(cursor);
            }
        }
    }
}
