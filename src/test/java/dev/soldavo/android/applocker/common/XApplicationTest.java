/*
 * Checks XApplication's start-up work through its effects on AppPreferences, AppStore, the
 * notification manager and started services. Robolectric creates the application, and runs its
 * onCreate, before each test, so every test first sees a fresh install's state. Tests then change
 * stored preferences and call onCreate again by hand to replay a later start. The last test moves
 * MainActivity through its lifecycle and reads XApplication.isInBackground, which follows the
 * process-wide lifecycle owner.
 */
package dev.soldavo.android.applocker.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Process;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import app.locker.AppStore;
import app.locker.LockerNotifications;
import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.monitor.MonitorService;
import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class XApplicationTest {

    /**
     * This instance's onCreate has already run for a fresh install before each test body starts.
     */
    private final XApplication app = (XApplication) RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = new AppPreferences(app);

    @Test
    public void freshInstallRunsTheFirstStartSteps() {
        // A fresh install must register the locker notification channel and write the version code
        // and first-start flags.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(LockerNotifications.CHANNEL_ID));
        assertEquals(41, prefs.getInt("version_code"));
        assertEquals("true", prefs.getString("show_guide_tip"));
        assertEquals("true", prefs.getString("show_ads_guide_tip"));
        assertEquals("true", prefs.getString("show_ads"));
        assertEquals("true", prefs.getString("reload_app_list"));
        AppStore store = new AppStore(app);
        // com.android.settings is seeded as selected for locking, while its row is marked not
        // launchable.
        assertTrue(store.isSelected("com.android.settings"));
        assertFalse(store.getAppByPackageName("com.android.settings").isLaunchable);
    }

    @Test
    public void upgradeRunsOnlyTheBlocksItCrosses() {
        AppStore store = new AppStore(app);
        store.setSelected("com.example.mail", true);
        store.setUnlockInterval("com.example.mail", 60000L);
        // A stored version of 8 makes the next onCreate run every upgrade block above 8; clearing
        // the guide-tip and reload flags first proves those blocks set them again.
        prefs.setValue("version_code", "8", false);
        prefs.setValue("show_guide_tip", "false", false);
        prefs.setValue("reload_app_list", "false", false);
        app.onCreate();
        assertEquals(41, prefs.getInt("version_code"));
        assertEquals("true", prefs.getString("show_guide_tip"));
        assertEquals("true", prefs.getString("reload_app_list"));
        // An app saved with an unlock interval comes out of the upgrade with lock frequency 2.
        assertEquals(2, store.getLockFrequency("com.example.mail"));

        // The next start at the same version runs no block.
        prefs.setValue("show_guide_tip", "false", false);
        // version_code is now current, so this start must leave the cleared flag as it is.
        app.onCreate();
        assertEquals("false", prefs.getString("show_guide_tip"));
    }

    @Test
    public void lockerModeOneFallsBackWithoutPermissions() {
        // Neither usage-stats access nor overlay permission is granted, so onCreate lowers the
        // mode to 2 and posts the locker notification without FLAG_ONGOING_EVENT.
        prefs.setLockerStatus(1, false);
        app.onCreate();
        assertEquals(2, prefs.getLockerStatus());
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(LockerNotifications.NOTIFICATION_ID);
        assertEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);

        // With both permissions the monitor starts and mode 1 stays.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With both granted, mode 1 is kept and the next started service is MonitorService.
        ShadowSettings.setCanDrawOverlays(true);
        prefs.setLockerStatus(1, false);
        app.onCreate();
        assertEquals(1, prefs.getLockerStatus());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MonitorService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void processLifecycleMovesTheBackgroundFlag() {
        // Android creates the manifest's providers when the process starts; Robolectric creates one
        // on first use of its authority, so the test reaches lifecycle-process's provider that way.
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".lifecycle-process").close();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        ShadowLooper.idleMainLooper();
        assertFalse(XApplication.isInBackground(app));
        main.pause().stop();
        // 700 ms covers the process lifecycle owner's delay before it reports the stop; checking
        // earlier would still see the foreground.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertTrue(XApplication.isInBackground(app));
        main.start().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(XApplication.isInBackground(app));
        // Leaves the process-wide owner with no started activity.
        main.pause().stop().destroy();
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
    }
}
