/*
 * Polls the foreground app on its own looper and decides whether to show a lock screen.
 * requestCheckEvent queues message what=1. handleMessage resolves the foreground component, either
 * from the message or from usage events in a window of 10 s on each side of now. It then runs the
 * lock rules, which read and write last_locked_package in AppPreferences and per-app rows through
 * the apps content provider. At the end it queues another poll, so polling keeps itself going
 * until a request fails.
 */
package applocker.monitor;

import prefs.AppPreferences;

import app.locker.AppStore;
import app.locker.AppUtils;
import app.locker.PermissionUtils;
import app.locker.ProviderUris;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import logging.Logger;

import app.util.ErrorLogger;

import dev.soldavo.android.applocker.locker.LockFinishActivity;
import dev.soldavo.android.applocker.locker.LockScreenActivity;
import dev.soldavo.android.applocker.locker.LockScreenService;
import dev.soldavo.android.applocker.monitor.MonitorService;

import java.util.Objects;

public final class LockCheckHandler extends Handler {
    public static final String TAG = LockCheckHandler.class.getSimpleName() + ": ";

    public final MonitorService service;
    public final AppStore lockStore;
    public final AppPreferences settings;
    public final UsageStatsManager usageStats;
    /**
     * The last foreground usage event acted on, kept so the same event found again on the next
     * poll is not handled twice.
     */
    public UsageEvents.Event lastEvent;

    /**
     * Messages are dropped while this is true; a request with a null event and no package clears
     * it. It is volatile so that a write from another thread is seen by handleMessage on the
     * looper thread.
     */
    public volatile boolean running;

    public LockCheckHandler(MonitorService monitorService, Looper looper) {
        super(looper);
        this.service = monitorService;
        this.lockStore = new AppStore(monitorService);
        this.settings = new AppPreferences(monitorService);
        this.usageStats = (UsageStatsManager) monitorService.getSystemService(Context.USAGE_STATS_SERVICE);
        this.running = true;
    }

    /**
     * Matches only the com.android.shell package. handleMessage rewrites the launcher's quickstep
     * RecentsActivity to that package, so both recents screens pass this check.
     */
    public static boolean isRecentsActivity(ComponentName componentName) {
        return "com.android.shell".equals(componentName.getPackageName())
                && (componentName.getClassName().equals("dev.soldavo.android.applocker.RecentsActivity")
                || componentName.getClassName().equals("com.android.quickstep.RecentsActivity")
        );
    }

    // arg1 = 1: check the foreground event; arg1 = 2: relaunch the given package from the launcher
    public final synchronized boolean requestCheckEvent(ComponentName event, boolean fromPackage, String packageName) {
        // Returns false when the looper thread has died or queuing throws. handleMessage treats
        // false as fatal and stops the monitor.
        try {
            if (!getLooper().getThread().isAlive()) {
                Logger.warn(TAG + "requestCheckEvent: thread dead");
                return false;
            }
            if (event == null && !fromPackage) {
                // null event
                this.running = false;
            }
            // Only a concrete event cancels pending what=1 messages, so it replaces any queued
            // poll. Null polls and package requests are added next to messages already queued.
            if (event != null) {
                removeMessages(1);
            }
            Message msg = Message.obtain();
            msg.what = 1;
            if (fromPackage) {
                msg.arg1 = 2;
                msg.obj = packageName;
            } else {
                msg.arg1 = 1;
                msg.obj = event;
            }
            // Delays are 100 ms for a relaunch request, 0 ms for a known event and 300 ms for a
            // null poll. The 300 ms poll is how handleMessage reschedules itself.
            if (fromPackage) {
                return sendMessageDelayed(msg, 100);
            } else if (event != null){
                return sendMessageDelayed(msg, 0);
            } else {
                return sendMessageDelayed(msg, 300);
            }
        } catch (Exception e) {
            Logger.warn(TAG + "requestCheckEvent failed: " + e);
            return false;
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 1) return;
        if (this.running) return;

        ComponentName nextEvent = null;
        if (msg.obj instanceof ComponentName) {
            nextEvent = (ComponentName) msg.obj;
        } else {
            // Relaunch requests (arg1 = 2) always take the newest event, while polls skip an event
            // that was already handled.
            boolean compareLast = msg.arg1 != 2;
            long begin = System.currentTimeMillis();
            UsageEvents events = this.usageStats.queryEvents(begin - 10000L, begin + 10000L);
            UsageEvents.Event event = null;
            UsageEvents.Event lastEvent = null;
            if (events != null) {
                while (events.hasNextEvent()) {
                    // Each event gets a new Event object because getNextEvent fills the object it
                    // is given. Reusing one object would let the next event overwrite the one
                    // saved in lastEvent.
                    event = new UsageEvents.Event();
                    // Event type 1 is MOVE_TO_FOREGROUND, so lastEvent ends up as the newest app
                    // brought to the front within the window.
                    if (events.getNextEvent(event) && event.getEventType() == 1) {
                        lastEvent = event;
                    }
                }
            }
            if (lastEvent != null && !TextUtils.isEmpty(lastEvent.getPackageName())) {
                if (compareLast) {
                    UsageEvents.Event lastStasEvent = this.lastEvent;
                    // Events are equal when timestamp, package and class all match. In that case
                    // nextEvent stays null and this poll does nothing.
                    boolean same = lastStasEvent != null
                            && lastStasEvent.getTimeStamp() == lastEvent.getTimeStamp()
                            && Objects.equals(lastStasEvent.getPackageName(), lastEvent.getPackageName())
                            && Objects.equals(lastStasEvent.getClassName(), lastEvent.getClassName());
                    if (!same) {
                        this.lastEvent = lastEvent;
                        nextEvent = new ComponentName(lastEvent.getPackageName(), lastEvent.getClassName());
                    }
                } else {
                    nextEvent = new ComponentName(lastEvent.getPackageName(), lastEvent.getClassName());
                }
            }
            if (nextEvent != null) {
                if (nextEvent.getPackageName().equals(AppUtils.getHomePackage(service, true))) {
                    if (nextEvent.getClassName().equals("com.android.quickstep.RecentsActivity")) {
                        nextEvent = new ComponentName("com.android.shell", "com.android.quickstep.RecentsActivity");
                    }
                }
            }
        }
        // handle next event
        checkLock:
        if (msg.arg1 == 1) {
            // compare with previous event
            if (nextEvent != null) {
                String pkg = nextEvent.getPackageName();
                // Screens of this app pause the lock-screen service, except LockFinishActivity.
                // Any of them other than LockScreenActivity also becomes the last locked package.
                if (pkg.equals("dev.soldavo.android.applocker")) {
                    if (!LockFinishActivity.class.getName().equals(nextEvent.getClassName())) {
                        if (!LockScreenActivity.class.getName().equals(nextEvent.getClassName())) {
                            settings.setLastLockedPackage(pkg);
                        }
                        LockScreenService.pauseIfRunning(service, false);
                    }
                } else {
                    String s = settings.getString("opened_play_store_from_app_locker");
                    // The flag is stored as a string. It lets one Play Store visit started from
                    // the locker through without a lock and is cleared right away, so the next
                    // visit is checked.
                    if (!TextUtils.isEmpty(s) && Boolean.parseBoolean(s) && pkg.equals("com.android.vending")) {
                        settings.setOpenedPlayStoreFromAppLocker(false);
                        settings.setLastLockedPackage(pkg);
                        LockScreenService.pauseIfRunning(service, false);
                        break checkLock;
                    }
                    s = settings.getString("opened_settings_from_app_locker");
                    if (!TextUtils.isEmpty(s) && Boolean.parseBoolean(s) && pkg.equals("com.android.settings")) {
                        settings.setValue("opened_settings_from_app_locker", Boolean.toString(false), true);
                        settings.setLastLockedPackage(pkg);
                        LockScreenService.pauseIfRunning(service, false);
                        break checkLock;
                    }
                    // Returning to the launcher clears last_locked_package. For example, last =
                    // "A" and pkg = home stores "". A later open of A then no longer equals last
                    // and is checked again.
                    String lastLocked = settings.getString("last_locked_package");
                    if (!TextUtils.isEmpty(lastLocked) && !lastLocked.equals(pkg)) {
                        if (pkg.equals(AppUtils.getHomePackage(service, false))) {
                            settings.setLastLockedPackage("");
                            break checkLock;
                        }
                    }

                    // Packages with no launcher entry are skipped, except package installers, the
                    // USB debugging prompt and recents, which are always checked.
                    if (!AppUtils.isPackageInstaller(nextEvent.getPackageName())
                            && !("com.android.systemui".equals(nextEvent.getPackageName()) && nextEvent.getClassName().contains("UsbDebuggingActivity"))
                            && !isRecentsActivity(nextEvent)) {
                        if (!AppUtils.isPackageLaunchable(service, pkg)) {
                            break checkLock;
                        }
                    }
                    if ("com.android.settings".equals(pkg) && nextEvent.getClassName().endsWith("ConfirmDeviceCredentialActivity$InternalActivity")) {
                        Logger.error(TAG + "handleEvent: cannot lock keyguard");
                        break checkLock;
                    }
                    // Staying in the app recorded last skips the lock, so moving between its own
                    // screens does not prompt again.
                    if (pkg.equals(lastLocked)) {
                        break checkLock;
                    }

                    boolean lock = lockStore.isSelected(pkg);
                    // The package is recorded before the decision is made, so it becomes
                    // last_locked_package whether or not a lock is shown.
                    settings.setLastLockedPackage(pkg);
                    if (lock) {
                        long strategy = lockStore.getLockFrequency(pkg);
                        // Frequency 2 decides by the next lock time from AppStore and stores the
                        // result in the lock_needed flag.
                        if (strategy == 2L) {
                            // check interval
                            long ms = AppStore.getNextLockTimeMs(lockStore, null, pkg, true);
                            long nowTs = 0;
                            if (nowTs >= ms) {
                                // setLockNeeded
                                lockStore.setLockNeeded(pkg, true);
                            } else {
                                // reset flag lock
                                lock = false;
                                // setLockNeeded
                                lockStore.setLockNeeded(pkg, false);

                                Logger.debug(TAG + "handleEvent: unlocked within interval");
                            }
                        } else if (strategy == 1L) {
                            // Frequency 1 keeps the lock unless the row for user 0 has lock_needed
                            // = 1 cleared. A missing row or a failed query leaves it locked.
                            boolean isLockNeeded = true;
                            try (Cursor cursor = lockStore.context.getContentResolver().query(ProviderUris.APPS_URI, null,
                                    "package=? and user_id=?", new String[]{pkg, String.valueOf(0)}, null)) {
                                if (cursor != null && cursor.moveToFirst()) {
                                    isLockNeeded = cursor.getInt(cursor.getColumnIndex("lock_needed")) == 1;
                                }
                            } catch (Exception e) {
                                isLockNeeded = true;
                                ErrorLogger.logError(new StringBuilder(), AppStore.TAG, "isLockNeeded: ", e);
                            }
                            if (!isLockNeeded) {
                                // reset flag lock
                                lock = false;
                                Logger.debug(TAG + "handleEvent: unlocked because screen is off yet");

                            }
                        }
                    }
                    if (!lock) {
                        LockScreenService.pauseIfRunning(service, false);
                    } else {
                        LockScreenService.pauseIfRunning(service, true);
                        // Settings, installers and the USB debugging prompt always get the lock
                        // activity. For other apps the lock_by_service column chooses between the
                        // activity and the overlay service, and recents always uses the service.
                        if ("com.android.settings".equals(pkg)
                                || AppUtils.isPackageInstaller(nextEvent.getPackageName())
                                || ("com.android.systemui".equals(nextEvent.getPackageName()) && nextEvent.getClassName().contains("UsbDebuggingActivity"))) {
                            LockScreenActivity.launch(service, pkg, true);
                        } else {
                            boolean lockByService = true;
                            if (!isRecentsActivity(nextEvent)) {
                                try (Cursor cursor = lockStore.context.getContentResolver().query(ProviderUris.APPS_URI, null,
                                        "package=? and user_id=?", new String[]{pkg, String.valueOf(0)}, null)) {
                                    if (cursor != null && cursor.moveToFirst()) {
                                        lockByService = cursor.getInt(cursor.getColumnIndex("lock_by_service")) == 1;
                                    }
                                } catch (Exception e) {
                                    lockByService = true;
                                    ErrorLogger.logError(new StringBuilder(), AppStore.TAG, "isLockByService: ", e);
                                }
                            }
                            if (!lockByService) {
                                LockScreenActivity.launch(service, pkg, true);
                            } else if (!PermissionUtils.canDrawOverlays(service)) {
                                Logger.warn("LockScreenService: start: no overlay permission");
                            } else {
                                Intent startIntent = new Intent(service, LockScreenService.class);
                                startIntent.setAction("start_service");
                                startIntent.putExtra("package_name", pkg);
                                service.startService(startIntent);
                            }
                        }
                    }

                }
            }
        }
        // A relaunch request is acted on only when the launcher is in front. It first sets
        // lock_by_service = 1 for that package and then starts its launch intent. Failures in
        // either step are swallowed or logged, and polling goes on.
        if (msg.arg1 == 2 && msg.obj instanceof String) {
            ErrorLogger.log(new StringBuilder().append(TAG).append("handleMessage: next="),
                    nextEvent == null ? "null" : nextEvent.toShortString());
            if (nextEvent != null && nextEvent.getPackageName().equals(AppUtils.getHomePackage(service, true))) {
                ContentValues values = new ContentValues();
                values.put("lock_by_service", Integer.valueOf(1));
                try {
                    lockStore.context.getContentResolver().update(ProviderUris.APPS_URI, values, "package=?",
                            new String[]{(String) msg.obj});
                } catch (Exception e) {
                    // a failed update is ignored
                }
                try {
                    Intent launchIntent = service.getPackageManager().getLaunchIntentForPackage((String) msg.obj);
                    service.startActivity(launchIntent);
                    Logger.warn(TAG + "handleMessage: started " + launchIntent.getComponent());
                } catch (Exception e) {
                    Logger.warn(TAG + "handleMessage: start " + msg.obj + " failed: " + e);
                }
            }
        }
        // Queues the next 300 ms poll. If queuing fails, the locker status is set to 2 and the
        // monitor service is stopped.
        if (!this.running && !requestCheckEvent( null, false, null)) {
            settings.setLockerStatus(2, true);
            MonitorService.stopMonitor(service);
        }
    }
}
