/*
 * Static wrappers around platform calls for the notification permission, notification actions, the
 * notification manager and the cleartext policy. The two permission requests use different request
 * codes, 12345 and 100, so the activity's permission-result callback can tell them apart.
 */
package app.tracking;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.security.NetworkSecurityPolicy;

import dev.soldavo.android.applocker.locker.LockScreenBaseActivity;

public abstract class SystemCompat {
    public static int checkNotificationPermission(LockScreenBaseActivity activity) {
        return activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS");
    }

    public static Notification.Action.Builder createNotificationAction(String title, PendingIntent pendingIntent) {
        // The action is built with a null icon, so only the title and pending intent are set.
        return new Notification.Action.Builder(null, title, pendingIntent);
    }

    /**
     * The manager is returned as Object, so callers must cast it to NotificationManager before
     * use.
     */
    public static Object getNotificationManager(Context context) {
        return context.getSystemService(NotificationManager.class);
    }

    public static void requestNotificationPermission(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 12345);
    }

    public static void checkCleartextPolicy(NetworkSecurityPolicy policy) {
        policy.isCleartextTrafficPermitted();
    }

    public static void requestLockScreenPermissions(LockScreenBaseActivity activity, String[] permissions) {
        activity.requestPermissions(permissions, 100);
    }
}
