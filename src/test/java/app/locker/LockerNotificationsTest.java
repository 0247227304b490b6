/*
 * Starts MonitorService with the start_service action and checks that creating it already posts an
 * ongoing foreground notification whose text says the locker is on.
 */
package app.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import dev.soldavo.android.applocker.R;
import dev.soldavo.android.applocker.monitor.MonitorService;
import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class LockerNotificationsTest {

    @Test
    public void monitorServiceRunsInTheForegroundWithTheLockerState() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the service exists, because the notification text is read from the stored
        // locker status.
        new AppPreferences(app).setLockerStatus(1, false);
        Intent start = new Intent(app, MonitorService.class).setAction("start_service");
        // Only create runs, so the notification must be posted there, not in a later start
        // command.
        ServiceController<MonitorService> service = Robolectric.buildService(MonitorService.class, start).create();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // A non-zero bit marks the notification as ongoing, so the user cannot dismiss it.
        assertNotEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(app.getString(R.string.message_turned_on_locker),
                shadowOf(notification).getContentText().toString());
        service.destroy();
    }
}
