/*
 * Shows a full-screen lock overlay above other apps through WindowManager, made of one lock view
 * window plus four opaque full-screen edge windows, each shifted off one side of the screen.
 * Commands arrive as the intent actions "start_service", "pause_service" and "stop_service". A
 * start tears down any lock already shown, then builds one for the new package. A pause pauses the
 * lock view and then keeps it, removes it, or stops the whole service. A non-null lockView is the
 * shared sign that all five windows are attached: destroyView and onConfigurationChanged check it,
 * and createView must run before either can act. On a configuration change the windows are
 * rebuilt, and the lock view's interval choices are carried across in a Bundle.
 */
package dev.soldavo.android.applocker.locker;

import prefs.AppPreferences;

import app.tracking.ScreenEventReceiver;

import app.locker.ui.LockIntervalBase;

import app.locker.ui.LockScreenBaseView;
import lockview.ScreenHost;

import logging.Logger;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import dev.soldavo.android.applocker.R;

import app.util.ErrorLogger;

import compat.CompatHelper;
import compat.WindowParamsHelper;

public class LockScreenService extends Service {
  public static final int DEFAULT_MODE = 0;
  public LockScreenService context;
  public WindowManager windowManager;
  public View topEdgeView;
  public View bottomEdgeView;
  public View leftEdgeView;
  public View rightEdgeView;
  public LockIntervalBase lockView;
  public String packageName;
  public AppPreferences lockManager;
  public LayoutParams edgeParams;
  public LayoutParams lockParams;
  public boolean viewPending;
  /**
   * Registered for ACTION_CLOSE_SYSTEM_DIALOGS in onCreate and unregistered in onDestroy, so it
   * stays registered for the whole life of the service.
   */
  public final ScreenEventReceiver closeDialogReceiver = new
      ScreenEventReceiver(this, 3);

  /**
   * Looks for this class among the running services and sends "pause_service" only when it is
   * found. A pause request therefore never starts a service that was not already running.
   */
  public static void pauseIfRunning(Context context, boolean keepLockView) {
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      if (LockScreenService.class.getName().equals(service.service.getClassName())) {
        Intent intent = new Intent(context, LockScreenService.class);
        intent.setAction("pause_service");
        intent.putExtra("keep_lock_view", keepLockView);
        context.startService(intent);
        break;
      }
    }
  }

  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public final void onCreate() {
    Logger.info("LockScreenService: onCreate");
    super.onCreate();
    context = this;
    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    lockManager = new AppPreferences(this);

    IntentFilter closeDialogIntentFilter = new IntentFilter();
    closeDialogIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    // From API 33 the registration goes through CompatHelper; older releases use the plain
    // two-argument registerReceiver.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      CompatHelper.registerReceiver(context, closeDialogReceiver, closeDialogIntentFilter);
    }
    else {
      context.registerReceiver(closeDialogReceiver, closeDialogIntentFilter);
    }
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    boolean startService;
    if (intent != null && intent.getAction() != null) {
      String action = intent.getAction();
      switch (action) {
        case "start_service":
          String packName = intent.getStringExtra("package_name");
          // True when a lock view is already attached. That view is removed first, through
          // pauseLock with keep and finish both false, which reaches destroyView, so the new
          // package's windows are never added over the old ones.
          startService = lockView != null;
          Logger.info("LockScreenService: onStartCommand: "
              + "start: package=" + packName + ", started=" + startService);

          if (startService) {
            pauseLock(false, false);
          }
          this.packageName = packName;
          lockManager.setLastLockedPackage(packageName);
          // A null Bundle makes createView build fresh layout params and a lock view with no
          // restored choices.
          createView(null);
          break;

        case "pause_service":
          boolean keepLockView = intent.getBooleanExtra("keep_lock_view", false);
          Logger.info("LockScreenService: onStartCommand: pause: keep=" + keepLockView);
          pauseLock(keepLockView, true);
          break;

        case "stop_service":
          Logger.info("LockScreenService: onStartCommand: stop");
          stopSelf();
          break;
      }
    }
    // Returns the base Service result, START_STICKY for current targets, so a killed service may
    // be restarted with a null intent; the null check above then does nothing.
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * With keepLockView true the view is only paused. With keepLockView false and finish true the
   * service stops, and onDestroy later removes the windows. With both false only the windows are
   * removed and the service keeps running.
   */
  public final void pauseLock(boolean keepLockView, boolean finish) {
    Logger.info("LockScreenService: onPause: keep=" + keepLockView + ", stop=" + finish);
    LockIntervalBase lockIntervalView = lockView;
    if (lockIntervalView != null) {
      lockIntervalView.pause();
    }
    if (!keepLockView) {
      if (finish) {
        stopSelf();
      }
      else {
        destroyView();
      }
    }
  }

  @Override
  public final void onDestroy() {
    Logger.info("LockScreenService: onDestroy");
    // Both steps are safe to run after a pause, because destroyView does nothing once lockView is
    // null.
    context.unregisterReceiver(closeDialogReceiver);
    destroyView();
    super.onDestroy();
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Logger.warn("LockScreenService: onConfigurationChanged: " + newConfig.orientation);
    // A service with no lock view (restarted without a start request, or paused) has nothing to rebuild.
    if (lockView == null) {
      return;
    }

    // Temporary cover while the lock views are rebuilt
    final View tmpView = new View(context);
    tmpView.setBackgroundResource(R.color.opacity_100);
    // edgeParams still holds the right edge offset (x = edgeSize) from the last createView. It is
    // reset to 0,0 so the cover sits exactly over the screen.
    edgeParams.x = 0;
    edgeParams.y = 0;
    windowManager.addView(tmpView, edgeParams);

    final LockIntervalBase lockIntervalView = lockView;
    final Bundle values = new Bundle();
    // Radio state is encoded as 2 for the interval option, 1 for unlock once, and 0 when neither
    // is checked. It is saved with the interval text and the unit spinner position so the rebuilt
    // view can restore them.
    int lockFreq = 0;
    if (lockIntervalView.unlockIntervalRadio.isChecked()) {
      lockFreq = 2;
    }
    else if (lockIntervalView.unlockOnceRadio.isChecked()) {
      lockFreq = 1;
    }
    values.putInt("lock_freq", lockFreq);
    values.putCharSequence("interval_time", lockIntervalView.intervalInput.getText());
    values.putInt("interval_unit", lockIntervalView.intervalUnitSpinner.getSelectedItemPosition());
    // Because values is non-null, createView reuses the existing lockParams and edgeParams. The
    // cover is removed only after the new windows are added, so the screen is never left uncovered
    // in between.
    destroyView();
    createView(values);
    windowManager.removeView(tmpView);

    Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
    anim.setDuration(1500L);
    // lockView now refers to the newly created instance, so the fade-in plays on the rebuilt
    // footer.
    lockView.footerView.startAnimation(anim);
  }

  /**
   * When lockStates is non-null, lockParams and edgeParams must already exist from an earlier call
   * with null. Otherwise the addView calls below receive null params.
   */
  public final void createView(Bundle lockStates) {
    ErrorLogger.log(new StringBuilder("LockScreenService: createView: "), packageName);
    viewPending = false;
    lockView = new LockIntervalBase("LockScreenService: ", context, packageName, true);
    topEdgeView = new View(context);
    topEdgeView.setBackgroundResource(R.color.opacity_100);
    bottomEdgeView = new View(context);
    bottomEdgeView.setBackgroundResource(R.color.opacity_100);
    leftEdgeView = new View(context);
    leftEdgeView.setBackgroundResource(R.color.opacity_100);
    rightEdgeView = new View(context);
    rightEdgeView.setBackgroundResource(R.color.opacity_100);

    final ScreenHost eventListener = new ScreenHost(LockScreenService.this, context);
    // The saved states, when present, are handed to the lock view here so it can restore the
    // radio, text and spinner choices.
    lockView.createView(eventListener, lockStates);

    // Layout params are built only on a fresh start. TYPE_APPLICATION_OVERLAY replaces TYPE_PHONE
    // for overlays from API 26.
    if (lockStates == null) {
      int windowType;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        windowType = LayoutParams.TYPE_PHONE;
      }
      else {
        windowType = LayoutParams.TYPE_APPLICATION_OVERLAY;
      }

      // FLAG_SECURE keeps the lock windows out of screenshots and screen recordings.
      lockParams = new LayoutParams(
          LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
          windowType,
          LayoutParams.FLAG_SECURE | LayoutParams.FLAG_FULLSCREEN,
          PixelFormat.TRANSLUCENT);
      edgeParams = new LayoutParams(
          LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
          windowType,
          LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
              | LayoutParams.FLAG_SECURE | LayoutParams.FLAG_FULLSCREEN
              | LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_LAYOUT_IN_SCREEN,
          PixelFormat.TRANSLUCENT);
      // From API 28 the helper adjusts edgeParams for display cutouts.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        WindowParamsHelper.applyDisplayCutoutMode(edgeParams);
      }
    }

    Resources resources = context.getResources();
    int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
    // Twice the navigation bar height, or 2 × 200 = 400 px when the resource is missing. For
    // example, a 48 px bar gives an offset of 96 px.
    int edgeSize = (identifier > 0 ? resources.getDimensionPixelSize(identifier) : 200) * 2;
    // Edge views are shifted off each side of the screen to cover the system bar areas
    edgeParams.x = 0;
    // Order matters because edgeParams is mutated: top sits at y = −edgeSize, bottom at y =
    // +edgeSize, then y goes back to 0 before left at x = −edgeSize and right at x = +edgeSize.
    edgeParams.y = -edgeSize;
    windowManager.addView(topEdgeView, edgeParams);
    edgeParams.y = edgeSize;
    windowManager.addView(bottomEdgeView, edgeParams);
    edgeParams.y = 0;
    edgeParams.x = -edgeSize;
    windowManager.addView(leftEdgeView, edgeParams);
    edgeParams.x = edgeSize;
    windowManager.addView(rightEdgeView, edgeParams);
    windowManager.addView(lockView.rootView, lockParams);
  }

  /**
   * Removes all five windows, destroys the lock view and clears the reference. When lockView is
   * already null, nothing is removed, so a second call is harmless.
   */
  public final void destroyView() {
    ErrorLogger.log(new StringBuilder("LockScreenService: destroyView: "), packageName);
    if (lockView != null) {
      windowManager.removeView(topEdgeView);
      windowManager.removeView(bottomEdgeView);
      windowManager.removeView(leftEdgeView);
      windowManager.removeView(rightEdgeView);
      windowManager.removeView(lockView.rootView);

      lockView.destroy();
      lockView = null;
    }
  }
}
