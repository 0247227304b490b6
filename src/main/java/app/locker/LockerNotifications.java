/*
 * Builds and posts the locker's single status notification under a fixed id, so each show replaces
 * the previous one and cancel removes it. On Android 8 and later, createChannel must run before
 * show, because a notification posted to a channel that does not exist is not displayed. All
 * failures are caught and logged.
 */
package app.locker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.R;
import logging.Logger;
import prefs.AppPreferences;

/**
 * The one status notification of the locker: ongoing while the locker is on (status 1), a plain
 * "turned off" notice otherwise. When shown from a Service it is made the foreground notification.
 */
public final class LockerNotifications {
    public static final String TAG = "LockerNotifications: ";
    /**
     * Used by both createChannel and the builder in show, so the two must agree.
     */
    public static final String CHANNEL_ID = "applocker_status";
    /**
     * Passed to both startForeground and notify, so either path updates the same entry.
     */
    public static final int NOTIFICATION_ID = 1;

    public final Context context;
    public final AppPreferences preferences;

    public LockerNotifications(Context context) {
        this.context = context;
        this.preferences = new AppPreferences(context);
    }

    public static void createChannel(Context context) {
        // Channels exist only from API 26; earlier versions skip this and use the plain builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Low importance, so the status appears without sound; creating an id that already
                // exists adds no second channel.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
            }
        }
    }

    public void cancel() {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(NOTIFICATION_ID);
            }
        } catch (Exception e) {
            Logger.error(TAG + "cancel: " + e);
        }
    }

    public void show(Context ctx, int lockerStatus) {
        try {
            boolean on = lockerStatus == 1;
            Intent intent = new Intent(ctx, MainActivity.class);
            // NEW_TASK allows ctx to be a non-activity context such as a service; CLEAR_TOP brings
            // back an existing MainActivity instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_IMMUTABLE is required when targeting Android 12 and up; FLAG_UPDATE_CURRENT
            // reuses any existing PendingIntent with request code 0.
            PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(ctx, CHANNEL_ID)
                    : new Notification.Builder(ctx);
            // While the locker is on, the notice is ongoing and cannot be swiped away; when off, a
            // tap opens the app and dismisses the notice.
            builder.setSmallIcon(R.drawable.ic_lock)
                    .setContentTitle(ctx.getString(R.string.app_name))
                    .setContentText(ctx.getString(on ? R.string.message_turned_on_locker : R.string.message_locker_turned_off))
                    .setContentIntent(contentIntent)
                    .setOngoing(on)
                    .setAutoCancel(!on);
            Notification notification = builder.build();
            // A Service context promotes itself to the foreground with this notification; any
            // other context just posts it.
            if (ctx instanceof Service) {
                ((Service) ctx).startForeground(NOTIFICATION_ID, notification);
            } else {
                NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.notify(NOTIFICATION_ID, notification);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG + "show: " + e);
        }
    }
}
