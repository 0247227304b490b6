package app.settings.listeners;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.andrognito.patternlockview.PatternLockView;

import app.locker.ui.LockInputView;

import dev.soldavo.android.applocker.setting.LockSettingsActivity;

import g.b_2;
import g.d_2;

import m.G0_2;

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
                ((G0_2) this.dialog).dismiss();
                LockSettingsActivity lockSettingsActivity = ((ShowListDialogListener) this.owner).activity;
                int passType = i + 1;
                lockSettingsActivity.passType = passType;
                if (passType == 1) {
                    LockInputView lockInputView = lockSettingsActivity.lockPadView;
                    PatternLockView patternLockView = lockInputView.patternView;
                    patternLockView.u.clear();
                    patternLockView.b();
                    patternLockView.y = 0;
                    patternLockView.invalidate();
                    lockInputView.lastPattern = "";
                } else if (passType == 2) {
                    LockInputView lockInputView = lockSettingsActivity.lockPadView;
                    if (!TextUtils.isEmpty(lockInputView.lastPin)) {
                        lockInputView.pinLockView.k0();
                    }
                    lockInputView.lastPin = "";
                    lockInputView.pinInput.setText("");
                } else {
                    LockInputView lockInputView = lockSettingsActivity.lockPadView;
                    lockInputView.passwordInput.setText("");
                    lockInputView.lastPattern = "";
                }
                lockSettingsActivity.updatePassTypeViews(lockSettingsActivity.passType);
                lockSettingsActivity.lockPadView.applyLockType(lockSettingsActivity.activity, false, lockSettingsActivity.passType, false);
                return;
            default:
                b_2 alertParams = (b_2) this.owner;
                DialogInterface.OnClickListener onClickListener = alertParams.j;
                d_2 alertController = (d_2) this.dialog;
                onClickListener.onClick(alertController.b, i);
                if (!alertParams.l) {
                    alertController.b.dismiss();
                    return;
                }
                return;
        }
    }
}
