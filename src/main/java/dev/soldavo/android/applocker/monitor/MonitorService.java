/*
 * Keeps lock monitoring alive in a service that runs a LockCheckHandler on its own HandlerThread.
 * It watches this app's usage-stats and overlay permission modes, and feeds user-present,
 * close-dialog and package add/remove broadcasts to one receiver. startMonitor and stopMonitor
 * send "start_service" and "stop_service" intents. Each start is forwarded as a check request to
 * the handler, and a refused request turns monitoring off by storing locker status 2 and sending a
 * stop. onCreate and onDestroy both clear the last locked package and the two "opened from app
 * locker" flags. onDestroy also shuts the handler down before quitting its thread.
 */
package dev.soldavo.android.applocker.monitor;

import prefs.AppPreferences;

import app.tracking.ScreenEventReceiver;

import app.locker.AppStore;
import app.locker.LockerNotifications;

import applocker.monitor.AppOpsChangeListener;
import applocker.monitor.LockCheckHandler;

import android.app.AppOpsManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;

import compat.CompatHelper;

import logging.Logger;

import app.util.ErrorLogger;
import app.util.PrefsHelper;

public class MonitorService extends Service {
  public static final int DEFAULT_FLAG = 0;
  public MonitorService service;
  public AppOpsManager appOps;
  public HandlerThread handlerThread;
  public LockerNotifications lockController;
  public AppPreferences appLockSettings;
  public AppStore lockStateStore;
  public LockCheckHandler eventHandler;
  public final
  AppOpsChangeListener usageStatsListener = new AppOpsChangeListener(this, 0);
  public final
  AppOpsChangeListener overlayListener = new AppOpsChangeListener(this, 1);
  public final ScreenEventReceiver eventReceiver = new
      ScreenEventReceiver(this, 4);

  /**
   * Returns false only when building or sending the intent throws. True means the start request
   * was sent, not that any check ran.
   */
  public static boolean startMonitor(Context context, String packageName, boolean checkEventAfterUnlocked) {
    boolean success;
    try {
      Intent intent = new Intent(context, MonitorService.class);
      intent.setAction("start_service");
      intent.putExtra("check_event_after_unlocked", checkEventAfterUnlocked);
      intent.putExtra("package_name", packageName);

      // From API 26, both start and stop requests go through the foreground-service start path in
      // CompatHelper.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        CompatHelper.startForegroundService(context, intent);
      }
      else {
        context.startService(intent);
      }
      success = true;
    }
    catch (Exception ex) {
      Logger.warn("MonitorService: start: " + ex);
      success = false;
    }
    return success;
  }

  /**
   * Failures are logged and swallowed, so callers get no signal that the stop request was lost.
   */
  public static void stopMonitor(ContextWrapper contextWrapper) {
    try {
      Intent intent = new Intent(contextWrapper, MonitorService.class);
      intent.setAction("stop_service");

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        CompatHelper.startForegroundService(contextWrapper, intent);
      }
      else {
        contextWrapper.startService(intent);
      }
    }
    catch (Exception ex) {
      Logger.warn("MonitorService: stop: " + ex);
    }
  }

  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    service = this;
    lockController = new LockerNotifications(service);
    lockStateStore = new AppStore(service);
    appLockSettings = new AppPreferences(service);

    appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
    // Watches mode changes only for this app's own package.
    appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, getPackageName(),
        usageStatsListener);
    // The SYSTEM_ALERT_WINDOW op string exists only from API 23, so older releases skip that
    // watch.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      appOps.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, getPackageName(),
          overlayListener);
    }

    IntentFilter packageFilter = new IntentFilter();
    packageFilter.addAction(Intent.ACTION_USER_PRESENT);
    packageFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      CompatHelper.registerReceiver(service, eventReceiver, packageFilter);
    }
    else {
      service.registerReceiver(eventReceiver, packageFilter);
    }

    final IntentFilter installFilter = new IntentFilter();
    installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
    installFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    installFilter.addDataScheme("package");
    // Package broadcasts carry a "package:" data URI, and a filter without a data scheme does not
    // match intents that have data. The same receiver is therefore registered a second time with
    // this filter.
    service.registerReceiver(eventReceiver, installFilter);

    handlerThread = new HandlerThread("MonitorService: EventHandlerThread");
    handlerThread.start();
    // The handler is bound to the worker thread's looper, so lock checks run off the main thread.
    eventHandler = new LockCheckHandler(this, handlerThread.getLooper());

    // Any earlier notification is cancelled, then the notification is shown again with the stored
    // locker status.
    lockController.cancel();
    lockController.show(service, lockController.preferences.getLockerStatus());

    appLockSettings.setLastLockedPackage("");
    PrefsHelper.putFlag(appLockSettings, false, true, "opened_settings_from_app_locker");
    appLockSettings.setOpenedPlayStoreFromAppLocker(false);
    Logger.info("MonitorService: onCreate: reset lock_needed: " + lockStateStore.markSelectedLocksNeeded());
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    ErrorLogger.log(new StringBuilder("MonitorService: onStartCommand: startId=").append(startId).append(", intent="),
        intent == null ? "" : intent.getAction());

    if (intent != null && intent.getAction() != null) {
      String action = intent.getAction();
      switch (action) {
        case "stop_service":
          stopSelf();
          break;

        case "start_service":
          boolean checkAfter = intent.getBooleanExtra("check_event_after_unlocked", false);
          String packageName = intent.getStringExtra("package_name");
          if (checkAfter) {
            Logger.info("MonitorService: onStartCommand: check event after unlocked " + packageName);
          }
          // The first argument is always null here. A false return ends monitoring through
          // stopMonitoring.
          if (!this.eventHandler.requestCheckEvent(null, checkAfter, packageName)) {
            stopMonitoring();
          }
          break;
      }
    }
    // START_NOT_STICKY means the system does not recreate the service after killing it; a fresh
    // startMonitor call is needed.
    return START_NOT_STICKY;
  }

  public final void stopMonitoring() {
    // Status 2 is stored before the stop request is sent. onDestroy later shows the notification
    // with the same status 2.
    appLockSettings.setLockerStatus(2, true);
    stopMonitor(service);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    Logger.info("MonitorService: onDestroy");
    appOps.stopWatchingMode(usageStatsListener);
    appOps.stopWatchingMode(overlayListener);
    service.unregisterReceiver(eventReceiver);
    final LockCheckHandler handler = eventHandler;
    // The handler is shut down while holding its monitor, so this cannot interleave with other
    // code that synchronizes on it.
    synchronized (handler) {
      handler.running = true;
      handler.removeMessages(1);
      Logger.warn(LockCheckHandler.TAG + "shutdownHandler");
    }
    // quitSafely lets messages that are already due finish, then ends the looper.
    handlerThread.quitSafely();
    appLockSettings.setLastLockedPackage("");
    PrefsHelper.putFlag(appLockSettings, false, true, "opened_settings_from_app_locker");
    appLockSettings.setOpenedPlayStoreFromAppLocker(false);
    // Removes the foreground notification; any failure here is ignored so the rest of teardown
    // still runs.
    try {
      stopForeground(true);
    }
    catch (Exception ex) {
    }
    // The application context is used because this service is being destroyed.
    lockController.show(getApplicationContext(), 2);
  }
}
