/*
 * Watches app-op changes and reopens MainActivity with is_needed_to_lock set to false once the
 * watched permission checks as granted for this app's own package. Kind 0 rechecks usage-stats
 * access and every other kind rechecks overlay permission. The permission is queried again on each
 * callback rather than read from op.
 */
package app.ui;

import android.app.AppOpsManager;
import android.content.Intent;

import app.locker.PermissionUtils;
import logging.Logger;

import dev.soldavo.android.applocker.MainActivity;

import java.util.Objects;

// Reopens MainActivity once the watched permission (usage stats for kind 0, overlay otherwise) is granted to this app.
public final class AppOpsChangeListener implements AppOpsManager.OnOpChangedListener {
    public final int kind;
    public final MainActivity activity;

    public AppOpsChangeListener(final MainActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onOpChanged(final String op, final String packageName) {
        final MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                // Changes reported for any other package are ignored. Both conditions must hold,
                // so a change that leaves access denied starts nothing.
                if (Objects.equals(packageName, activity.getPackageName()) && PermissionUtils.isUsageStatsGranted(activity.hostActivity)) {
                    Logger.info("MainActivity: onOpChanged: " + op + " allowed");

                    // Both branches start the same intent and differ only in which permission they
                    // test.
                    activity.startActivity(new Intent(activity.hostActivity, MainActivity.class).putExtra("is_needed_to_lock", false));
                }
                return;
            default:
                // Any kind other than 0 lands here.
                if (Objects.equals(packageName, activity.getPackageName()) && PermissionUtils.canDrawOverlays(activity.hostActivity)) {
                    Logger.info("MainActivity: onOpChanged: " + op + " allowed");

                    activity.startActivity(new Intent(activity.hostActivity, MainActivity.class).putExtra("is_needed_to_lock", false));
                }
        }
    }
}
