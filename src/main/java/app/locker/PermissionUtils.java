/*
 * Static checks for two special permissions that are granted in system settings: usage-stats
 * access, checked through AppOpsManager for this app's uid and package, and drawing over other
 * apps.
 */
package app.locker;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import app.util.ErrorLogger;

public abstract class PermissionUtils {

    public static final String TAG = PermissionUtils.class.getSimpleName() + ": ";

    public static boolean isUsageStatsGranted(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int opsMode = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                    .checkOp("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName);
            // Only MODE_ALLOWED counts as granted. Any other mode, or a failure during the check,
            // reports false.
            return opsMode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            ErrorLogger.logError(new StringBuilder(), TAG, "canGetPackageUsageStats failed: ", e);
            return false;
        }
    }

    public static boolean canDrawOverlays(Context context) {
        // Settings.canDrawOverlays exists only from API 23, so older versions report the
        // permission as granted without checking.
        if (Build.VERSION.SDK_INT >= 23)
            return Settings.canDrawOverlays(context);
        return true;
    }
}
