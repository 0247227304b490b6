/*
 * Drives MonitorService's lock checks with fake foreground events from the shadow
 * UsageStatsManager and reads back which lock it started. setUp registers a home activity and
 * launchable packages, grants overlay permission and starts the monitor as the app does. Each test
 * then selects apps in AppStore with a frequency, interval, last unlock time and lock mode. front
 * adds a MOVE_TO_FOREGROUND event and polls; poll runs the monitor's handler thread and turns the
 * started services and activities into a short label; key sends the system-dialog broadcast.
 */
package applocker.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import app.locker.AppStore;
import app.model.AppItem;
import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.locker.LockScreenActivity;
import dev.soldavo.android.applocker.locker.LockScreenService;
import dev.soldavo.android.applocker.monitor.MonitorService;
import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class LockCheckHandlerTest {
    /**
     * Package of the fake home screen; fronting it is how the tests leave an app.
     */
    static final String HOME = "com.example.launcher";
    Application app;
    AppStore store;
    ServiceController<MonitorService> monitor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = new AppStore(app);
        // Overlay permission is granted, so service-mode locks can appear as overlays.
        ShadowSettings.setCanDrawOverlays(true);
        addActivity(HOME, Intent.CATEGORY_HOME);
        for (String pkg : new String[]{"com.a.always", "com.b.once", "com.c.interval", "com.c.passed", "com.d.free",
                "com.e.activity", "com.android.settings", "com.android.vending"}) {
            addActivity(pkg, Intent.CATEGORY_LAUNCHER);
        }
        // The app's own start of monitoring (locker switched on).
        MonitorService.startMonitor(app, null, false);
        // The intent that startMonitor started is replayed into a real service instance, which is
        // created and then started with start id 1.
        monitor = Robolectric.buildService(MonitorService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        monitor.destroy();
    }

    void addActivity(String pkg, String category) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        // DEFAULT is added too, so queries limited to default activities match it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    void select(String pkg, int frequency, long interval, boolean byService) {
        select(pkg, frequency, interval, byService, 0);
    }

    /**
     * unlockedAgo puts the last unlock that many ms before now; the package name doubles as the
     * app name, and addApp writes the row.
     */
    void select(String pkg, int frequency, long interval, boolean byService, long unlockedAgo) {
        AppItem item = new AppItem(0, 0, 0, pkg, pkg, null, false, true);
        item.isSelected = true;
        item.lockFrequency = frequency;
        item.unlockInterval = interval;
        item.unlockedLastTime = System.currentTimeMillis() - unlockedAgo;
        item.lockByService = byService;
        store.addApp(item);
    }

    /** Lets the monitor thread poll; returns the lock shown since the last call, or null. */
    String poll(long ms) {
        // The main looper runs first so queued broadcasts reach the service; then the monitor's
        // own looper is advanced by ms.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(monitor.get().handlerThread.getLooper()).idleFor(Duration.ofMillis(ms));
        String shown = null;
        Intent i;
        // Drains the started services in order; only a LockScreenService start with start_service
        // counts, labelled "overlay" plus the package.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(LockScreenService.class.getName())
                    && "start_service".equals(i.getAction())) {
                shown = "overlay " + i.getStringExtra("package_name");
            }
        }
        // Activities come next: LockScreenActivity reads as "activity" plus the package and any
        // other start as "launch" plus its package; the last one started wins, even over an
        // overlay label.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            shown = (i.getComponent().getClassName().equals(LockScreenActivity.class.getName())
                    ? "activity " + i.getStringExtra("package_name") : "launch " + i.getComponent().getPackageName());
        }
        return shown;
    }

    String front(String pkg, String cls) {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder
                .buildEvent().setPackage(pkg).setClass(cls).setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // 400 ms of the monitor's looper is allowed for the event to be picked up.
        return poll(400);
    }

    String front(String pkg) {
        return front(pkg, pkg + ".Main");
    }

    /**
     * Sends ACTION_CLOSE_SYSTEM_DIALOGS with a reason extra, which the system sends for presses
     * such as homekey and recentapps.
     */
    void key(String reason) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
    }

    @Test
    public void locksSelectedAppsBroughtToFront() {
        select("com.a.always", 0, 0, true);
        // com.android.shell is selected but never fronted; only the recents key reaches it.
        select("com.android.shell", 0, 0, true);
        assertEquals("overlay com.a.always", front("com.a.always"));
        key("homekey");
        // A home press alone starts no lock.
        assertNull(poll(100));
        // After home, the same app locks again.
        assertEquals("overlay com.a.always", front("com.a.always"));
        key("recentapps");
        // Recents is expected to lock com.android.shell without any foreground event for it.
        assertEquals("overlay com.android.shell", poll(100));
    }

    @Test
    public void lockFrequenciesAndRepeatedFronts() {
        select("com.a.always", 0, 0, true);
        select("com.b.once", 1, 0, true);
        // With a 60000 ms interval, an unlock 30000 ms ago is still inside it, while 61000 ms ago
        // is 1000 ms past.
        select("com.c.interval", 2, 60000, true, 30000);
        select("com.c.passed", 2, 60000, true, 61000);
        // Same app still in front (another of its screens, or back from its lock screen): no relock.
        assertEquals("overlay com.a.always", front("com.a.always"));
        assertNull(front("com.a.always", "com.a.always.Other"));
        assertNull(front(app.getPackageName(), LockScreenActivity.class.getName()));
        assertNull(front("com.a.always"));
        // The app itself is never locked; leaving to it re-arms the lock.
        assertNull(front(app.getPackageName(), MainActivity.class.getName()));
        assertEquals("overlay com.a.always", front("com.a.always"));
        // Once: locks while lock_needed, not after an "unlock once" (as LockIntervalBase writes it).
        assertEquals("overlay com.b.once", front("com.b.once"));
        store.setLockNeeded("com.b.once", false);
        // Leaves to home first, so the next front is a new arrival.
        front(HOME);
        assertNull(front("com.b.once"));
        // Interval of 1 minute: unlocked 30 s ago no lock, 61 s ago locked. An unselected app never locks.
        assertNull(front("com.c.interval"));
        assertEquals("overlay com.c.passed", front("com.c.passed"));
        assertNull(front("com.d.free"));
    }

    @Test
    public void oneShotFlagsAndActivityLocks() {
        select("com.android.vending", 0, 0, true);
        select("com.android.settings", 0, 0, true);
        // With byService false the app uses activity-mode locking.
        select("com.e.activity", 0, 0, false);
        AppPreferences prefs = new AppPreferences(app);
        // Both one-shot flags are set, so the next front of the Play Store and of Settings is
        // skipped once each.
        prefs.setOpenedPlayStoreFromAppLocker(true);
        prefs.setValue("opened_settings_from_app_locker", "true", true);
        assertNull(front("com.android.vending"));
        assertNull(front("com.android.settings"));
        front(HOME);
        // After home both lock again, and Settings is expected as an activity lock even though it
        // was selected with byService true.
        assertEquals("overlay com.android.vending", front("com.android.vending"));
        assertEquals("activity com.android.settings", front("com.android.settings"));
        assertEquals("activity com.e.activity", front("com.e.activity"));
    }

    @Test
    public void relaunchesAppAfterActivityUnlock() {
        select("com.e.activity", 0, 0, false);
        assertEquals("activity com.e.activity", front("com.e.activity"));
        front(HOME);
        // LockIntervalBase.destroy after an activity-mode unlock.
        MonitorService.startMonitor(app, "com.e.activity", true);
        // The new start intent goes to the same service instance with start id 2.
        monitor.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        // The unlocked app is relaunched instead of locked.
        assertEquals("launch com.e.activity", poll(200));
        // lockByService reads true afterwards, although the app was selected with false.
        assertEquals(true, store.getAppByPackageName("com.e.activity").lockByService);
    }

    @Test
    public void userPresentReArmsOnceApps() {
        select("com.b.once", 1, 0, true);
        assertEquals("overlay com.b.once", front("com.b.once"));
        store.setLockNeeded("com.b.once", false);
        front(HOME);
        assertNull(front("com.b.once"));
        front(HOME);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // USER_PRESENT re-arms once apps, but starts no lock by itself.
        assertNull(poll(100));
        // The next front locks the once app again.
        assertEquals("overlay com.b.once", front("com.b.once"));
    }
}
