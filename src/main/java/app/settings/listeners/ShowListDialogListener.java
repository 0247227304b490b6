package app.settings.listeners;

import android.view.View;
import android.widget.ArrayAdapter;

import app.locker.ViewUtils;

import callbacks.DialogShowRunnable;

import dev.soldavo.android.applocker.setting.LockSettingsActivity;

import m.G0_2;

public final class ShowListDialogListener implements View.OnClickListener {
    public final LockSettingsActivity activity;
    public final ArrayAdapter adapter;
    public final boolean autoDismiss;
    public final int titleResId;

    public ShowListDialogListener(LockSettingsActivity lockSettingsActivity, ArrayAdapter arrayAdapter, int i, boolean z) {
        this.activity = lockSettingsActivity;
        this.adapter = arrayAdapter;
        this.titleResId = i;
        this.autoDismiss = z;
    }

    @Override
    public final void onClick(View view) {
        LockSettingsActivity lockSettingsActivity = this.activity;
        View passwordInput = lockSettingsActivity.lockPadView.passwordInput;
        passwordInput.clearFocus();
        ViewUtils.hideSoftInput(lockSettingsActivity.activity, passwordInput);
        G0_2 listPopup = new G0_2(lockSettingsActivity.activity);
        listPopup.p(this.adapter);
        listPopup.A = true;
        listPopup.B.setFocusable(true);
        listPopup.r = lockSettingsActivity.typeButton;
        listPopup.o = 5;
        listPopup.r(this.titleResId);
        listPopup.B.setOnDismissListener(new PopupDismissListener(this, 0));
        listPopup.s = new DialogItemClickListener(0, this, listPopup);
        lockSettingsActivity.mainHandler.postDelayed(new DialogShowRunnable(this, listPopup, view, 8, false), 0L);
    }
}
