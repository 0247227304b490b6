/*
 * Opens the lock-type choice list when its view is clicked. It closes the keyboard and builds a
 * modal ListPopupWindow over the given adapter, anchored to the activity's type button. It also
 * wires a PopupDismissListener and a DialogItemClickListener, which both reach the activity
 * through this listener. Showing the popup is handed to a DialogShowRunnable posted on the main
 * handler with zero delay.
 */
package app.settings.listeners;

import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;

import app.locker.ViewUtils;

import app.runners.DialogShowRunnable;

import dev.soldavo.android.applocker.setting.LockSettingsActivity;

import androidx.appcompat.widget.ListPopupWindow;

public final class ShowListDialogListener implements View.OnClickListener {
    public final LockSettingsActivity activity;
    public final ArrayAdapter adapter;
    public final boolean autoDismiss;
    public final int contentWidth;

    public ShowListDialogListener(LockSettingsActivity activity, ArrayAdapter adapter, int contentWidth, boolean autoDismiss) {
        this.activity = activity;
        this.adapter = adapter;
        this.contentWidth = contentWidth;
        this.autoDismiss = autoDismiss;
    }

    @Override
    public final void onClick(View view) {
        LockSettingsActivity lockSettingsActivity = this.activity;
        View passwordInput = lockSettingsActivity.lockPadView.passwordInput;
        passwordInput.clearFocus();
        ViewUtils.hideKeyboard(lockSettingsActivity.activity, passwordInput);
        // A new popup is built on every click, so no state from an earlier list carries over.
        ListPopupWindow listPopup = new ListPopupWindow(lockSettingsActivity.activity);
        listPopup.setAdapter(this.adapter);
        listPopup.setModal(true);
        listPopup.setAnchorView(lockSettingsActivity.typeButton);
        listPopup.setDropDownGravity(Gravity.RIGHT);
        listPopup.setContentWidth(this.contentWidth);
        listPopup.setOnDismissListener(new PopupDismissListener(this, 0));
        listPopup.setOnItemClickListener(new DialogItemClickListener(0, this, listPopup));
        lockSettingsActivity.mainHandler.postDelayed(new DialogShowRunnable(this, listPopup, view, 8, false), 0L);
    }
}
