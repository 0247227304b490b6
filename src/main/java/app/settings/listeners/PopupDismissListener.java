/*
 * Reacts when the lock-type popup closes. For action 0 it reaches the activity through the
 * ShowListDialogListener owner and, only when the pass type is 3, applies lock type 3 to the pad
 * again. Other pass types and other actions do nothing.
 */
package app.settings.listeners;

import android.widget.PopupWindow;

import dev.soldavo.android.applocker.setting.LockSettingsActivity;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final int action;
    public final Object owner;

    public PopupDismissListener(Object owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        switch (this.action) {
            case 0:
                LockSettingsActivity lockSettingsActivity = ((ShowListDialogListener) this.owner).activity;
                if (lockSettingsActivity.passType == 3) {
                    lockSettingsActivity.lockPadView.applyLockType(lockSettingsActivity.activity, false, 3, false);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
