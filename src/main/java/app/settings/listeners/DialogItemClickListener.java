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

    public DialogItemClickListener(int i, Object obj, Object obj2) {
        this.action = i;
        this.owner = obj;
        this.dialog = obj2;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        switch (this.action) {
            case 0:
                ((ListPopupWindow) this.dialog).dismiss();
                LockSettingsActivity lockSettingsActivity = ((ShowListDialogListener) this.owner).activity;
                int passType = i + 1;
                lockSettingsActivity.passType = passType;
                if (passType == 1) {
                    LockInputView lockInputView = lockSettingsActivity.lockPadView;
                    PatternLockView patternLockView = lockInputView.patternView;
                    patternLockView.clearPattern();
                    lockInputView.lastPattern = "";
                } else if (passType == 2) {
                    LockInputView lockInputView = lockSettingsActivity.lockPadView;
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
                lockSettingsActivity.refreshLabels(lockSettingsActivity.passType);
                lockSettingsActivity.lockPadView.applyLockType(lockSettingsActivity.activity, false, lockSettingsActivity.passType, false);
                return;
            default:
                return;
        }
    }
}
