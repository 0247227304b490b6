/*
 * Handles a row picked from the lock-type popup. It closes the popup, turns the row position into
 * the activity's pass type, and clears the input left over from the chosen type before refreshing
 * the labels and redrawing the pad. For action 0 the owner must be a ShowListDialogListener and
 * the dialog a ListPopupWindow, or the casts fail. Any other action does nothing.
 */
package app.settings.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.andrognito.patternlockview.PatternLockView;

import app.locker.ui.LockInputView;

import dev.soldavo.android.applocker.setting.LockSettingsActivity;

import androidx.appcompat.widget.ListPopupWindow;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final int action;
    public final Object dialog;
    public final Object owner;

    public DialogItemClickListener(int action, Object owner, Object dialog) {
        this.action = action;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.action) {
            case 0:
                ((ListPopupWindow) this.dialog).dismiss();
                LockSettingsActivity lockSettingsActivity = ((ShowListDialogListener) this.owner).activity;
                // Rows start at 0 and pass types start at 1, so row 0 gives 1 (pattern) and row 1
                // gives 2 (PIN). Any later row falls to the text branch; for example, row 2 gives
                // 3.
                int passType = position + 1;
                lockSettingsActivity.passType = passType;
                if (passType == 1) {
                    LockInputView lockInputView = lockSettingsActivity.lockPadView;
                    PatternLockView patternLockView = lockInputView.patternView;
                    patternLockView.clearPattern();
                    lockInputView.lastPattern = "";
                } else if (passType == 2) {
                    LockInputView lockInputView = lockSettingsActivity.lockPadView;
                    // When a PIN is left over from before the switch, the PIN view calls
                    // showWrongPin before lastPin is cleared; an empty PIN skips that call.
                    if (!TextUtils.isEmpty(lockInputView.lastPin)) {
                        lockInputView.pinView.showWrongPin();
                    }
                    lockInputView.lastPin = "";
                    lockInputView.passwordInput.setText("");
                } else {
                    LockInputView lockInputView = lockSettingsActivity.lockPadView;
                    lockInputView.textInput.setText("");
                    lockInputView.lastPattern = "";
                }
                // Both calls read the pass type stored above, so it must be set before them.
                lockSettingsActivity.refreshLabels(lockSettingsActivity.passType);
                lockSettingsActivity.lockPadView.applyLockType(lockSettingsActivity.activity, false, lockSettingsActivity.passType, false);
                return;
            default:
                return;
        }
    }
}
