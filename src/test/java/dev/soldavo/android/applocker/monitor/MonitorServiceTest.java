/*
 * Drives the monitor service under Robolectric: setUp turns the locker on, asks
 * MonitorService.startMonitor to start it and builds the real service from the intent that call
 * queued, so each test begins with a created, started service. A stop never happens in place; a
 * test takes the next intent the app queued and hands it to the same controller through
 * deliverNext, and only then checks that the service stopped itself.
 */
package dev.soldavo.android.applocker.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class MonitorServiceTest {
    Application app;
    AppPreferences prefs;
    ServiceController<MonitorService> monitor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        // Set before startMonitor, which the next line requires to return true and to queue the
        // intent the service is built from.
        prefs.setLockerStatus(1, true);
        assertTrue(MonitorService.startMonitor(app, null, false));
        monitor = Robolectric.buildService(MonitorService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    /** Sends the next intent the app started to the running service. */
    Intent deliverNext() {
        Intent next = shadowOf(app).getNextStartedService();
        // Uses start id 2, after the 1 given in setUp; getNextStartedService removes the intent it
        // returns, so each call takes the next queued one.
        monitor.withIntent(next).startCommand(0, 2);
        return next;
    }

    @Test
    public void startsInForegroundAndStops() {
        ShadowService service = shadowOf(monitor.get());
        assertNotNull(service.getLastForegroundNotification());
        assertEquals(false, monitor.get().eventHandler.running);
        prefs.setLastLockedPackage("com.a");
        // stopMonitor only queues an intent with action stop_service; the service stops itself
        // once that intent is delivered, and after destroy last_locked_package reads back as
        // empty.
        MonitorService.stopMonitor(app);
        assertEquals("stop_service", deliverNext().getAction());
        assertTrue(service.isStoppedBySelf());
        monitor.destroy();
        assertTrue(service.isForegroundStopped());
        assertTrue(monitor.get().eventHandler.running);
        assertEquals("", prefs.getString("last_locked_package"));
    }

    @Test
    public void packageChangesMarkAppListForReload() {
        for (String action : new String[]{Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED}) {
            // Reset before each broadcast so the check shows that each action sets the flag on its
            // own.
            prefs.setValue("reload_app_list", "false", true);
            app.sendBroadcast(new Intent(action, Uri.parse("package:com.new.app")));
            // The receiver runs on the main looper, so the looper must be idled before the
            // preference is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(action, "true", prefs.getString("reload_app_list"));
        }
    }

    @Test
    public void revokedUsageAccessStopsMonitoring() {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // Idling lets the service react to the op change; it then sets locker status 2 and queues
        // stop_service.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, prefs.getLockerStatus());
        assertEquals("stop_service", deliverNext().getAction());
        assertTrue(shadowOf(monitor.get()).isStoppedBySelf());
    }
}
