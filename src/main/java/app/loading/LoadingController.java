/*
 * Wraps one reusable ProgressDialog for an Activity: show creates it on first use and sets message
 * and cancel behaviour on every call, and dismiss hides it only when visible.
 */
package app.loading;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import logging.Logger;

/**
 * A loading dialog with a message, shown while a purchase flow or an ad load is started.
 * handler is the UI-thread Handler that callers post the delayed hide to.
 */
public final class LoadingController {
    public final Activity owner;
    public final Object handler;
    public ProgressDialog dialog;

    public LoadingController(Activity owner) {
        this.owner = owner;
        // Bound to the main looper, so anything posted to it runs on the UI thread, whichever
        // thread built this object.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void show(String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        Logger.debug("LoadingController: show: " + message);
        // A finishing activity can no longer host a new window, so the call is dropped.
        if (owner.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(owner);
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    public void dismiss() {
        Logger.debug("LoadingController: dismiss");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
