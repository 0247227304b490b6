package app.settings.listeners;

import android.widget.PopupWindow;

import dev.soldavo.android.applocker.setting.LockSettingsActivity;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final int action;
    public final Object owner;

    public PopupDismissListener(Object obj, int i) {
        this.action = i;
        this.owner = obj;
    }

    @Override
    public final void onDismiss() {
        Object obj = this.owner;
        switch (this.action) {
            case 0:
                LockSettingsActivity lockSettingsActivity = ((ShowListDialogListener) obj).activity;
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
