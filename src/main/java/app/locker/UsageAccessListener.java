/*
 * Dialog button handler that opens a system settings screen: the usage-access screen when
 * usageAccess is true, otherwise the overlay-permission screen. Each is started for a result with
 * request code 105 or 106, respectively. Only after the screen starts does the callback get the
 * dialog and that code, so the caller learns which screen opened. The dialog is dismissed in every
 * case, even when no screen could be started.
 */
package app.locker;

import app.ui.DialogClickListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import dev.soldavo.android.applocker.MainActivity;

public final class UsageAccessListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final boolean usageAccess;
    public final DialogClickListener callback;

    public UsageAccessListener(boolean usageAccess, MainActivity activity, DialogClickListener callback) {
        this.usageAccess = usageAccess;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int choice) {
        if (usageAccess)
            try {
                Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS",
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 105);
                callback.onClick(dialog, 105);
            } catch (Exception e) {
                // If the package-scoped usage-access intent fails, this retries the generic
                // usage-access screen. If that also fails, the callback is never called.
                try {
                    activity.startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"),
                            105);
                    callback.onClick(dialog, 105);
                } catch (Exception ignore) {
                }
            }
        else
            try {
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:" + activity.getPackageName()));
                // The overlay path has no fallback intent. If starting it throws, the callback is
                // skipped and only the dismissal runs.
                activity.startActivityForResult(intent, 106);
                callback.onClick(dialog, 106);
            } catch (Exception ignore) {
            }
        dialog.dismiss();
    }
}
