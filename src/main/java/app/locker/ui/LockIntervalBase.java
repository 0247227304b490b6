/*
 * Lock screen that, besides authenticating, lets the user pick how a package relocks afterwards:
 * always, once, or after a time interval. createView builds the base view, restores the choice and
 * interval from saved state or AppStore, and wires the radio buttons, labels and hint views to
 * this class. When the lock state changes, onLockStateChanged writes the chosen frequency,
 * lock-needed flag and interval in milliseconds back to AppStore, or launches LockFinishActivity
 * when locked. pause and destroy adjust the last-locked-package preference and restart monitoring.
 * createView must run first, because onClick and onLockStateChanged use the views it assigns.
 */
package app.locker.ui;

import app.util.ErrorLogger;
import app.locker.AppStore;
import app.locker.AppUtils;
import app.locker.ProviderUris;
import logging.Logger;
import app.model.AppItem;
import prefs.AppPreferences;
import app.tasks.ActionRunner;
import app.text.LogBuilder;
import app.ui.EditorActionListener;
import toast.ToastMaker;

import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.R;
import dev.soldavo.android.applocker.locker.LockFinishActivity;
import dev.soldavo.android.applocker.locker.LockScreenService;
import dev.soldavo.android.applocker.monitor.MonitorService;

import lockview.ScreenHost;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class LockIntervalBase extends LockScreenBaseView implements View.OnClickListener {

  /**
   * Component name joined with this class's name, used at the start of every log line here.
   */
  public final String logTag;

  /**
   * Set from the constructor's mode flag. It decides whether the lock screen service is stopped on
   * unlock, whether monitoring restarts on destroy, and whether activities get a new task.
   */
  public final boolean fromLockScreen;

  public RadioButton unlockAlwaysRadio;

  public RadioButton unlockIntervalRadio;

  public RadioButton unlockOnceRadio;

  public EditText intervalInput;

  public Spinner intervalUnitSpinner;

  /**
   * Gates the unlock-once option; createView sets it to true.
   */
  public boolean enabled;
  /**
   * Last state reported to onLockStateChanged; createView resets it to false.
   */
  public boolean unlocked = false;
  public AppStore lockDb;

  public LockIntervalBase(
      String compName, ContextWrapper ctx, final String packageName,
      boolean mode
  ) {

    super(compName, ctx, packageName, R.style.LockViewTheme);
    String classPrefix = LockIntervalBase.class.getSimpleName().concat(": ");
    logTag = LogBuilder.join(compName, classPrefix);
    fromLockScreen = mode;
  }

  /**
   * Starts MainActivity with the target activity's simple name in the "next_activity" extra. From
   * the lock screen, the intent gets FLAG_ACTIVITY_NEW_TASK, and a ViewRevealRunnable is posted to
   * the root view, if there is one, before the activity starts.
   */
  public static void openNextActivity(
      final LockIntervalBase ctl, final Class<?> activityClass) {

    final Context context = ctl.context;
    final Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("next_activity", activityClass.getSimpleName());
    if (ctl.fromLockScreen) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (ctl.rootView != null) {
        ctl.rootView.post(new ViewRevealRunnable(ctl, 0));
      }
    }
    context.startActivity(intent);
  }

  @Override
  public final View createView(ScreenHost host, Bundle savedInstanceState) {

    showFingerprintHint = true;
    ErrorLogger.log(new StringBuilder(), logTag, "create");
    super.createView(host, savedInstanceState);

    lockDb = new AppStore(context);
    unlocked = false;
    // Records this package as the last locked one as soon as the view is created.
    settings.setLastLockedPackage(packageName);

    unlockAlwaysRadio = rootView.findViewById(R.id.radioButtonUnlockAlways);
    unlockIntervalRadio = rootView.findViewById(R.id.radioButtonUnlockInterval);
    unlockOnceRadio = rootView.findViewById(R.id.radioButtonUnlockOnce);
    View unlockOnceLabel = rootView.findViewById(R.id.labelUnlockOnce);
    intervalInput = rootView.findViewById(R.id.editTextUnlockInterval);
    intervalUnitSpinner = rootView.findViewById(R.id.spinnerIntervalUnit);

    // The fingerprint hint is hidden while authentication is already in progress.
    if (isAuthenticating) {
      fingerprintHintView.setVisibility(View.INVISIBLE);
    } else {
      fingerprintHintView.setVisibility(View.VISIBLE);
    }

    enabled = true;
    unlockOnceRadio.setClickable(true);
    unlockOnceLabel.setAlpha(1f);

    unlockAlwaysRadio.setChecked(false);
    unlockIntervalRadio.setChecked(false);
    unlockOnceRadio.setChecked(false);

    // Stored frequency codes are 0 for always lock, 1 for unlock once and 2 for unlock for an
    // interval. Any other value leaves all three radios unchecked. Saved state wins over AppStore
    // and defaults to 0.
    int frequency;
    if (savedInstanceState != null) {
      frequency = savedInstanceState.getInt("lock_freq", 0);
    } else {
      frequency = lockDb.getLockFrequency(packageName);
    }

    switch (frequency) {
      case 0: // Always lock
        unlockAlwaysRadio.setChecked(true);
        break;

      case 1: // Lock one time
        if (enabled) {
          unlockOnceRadio.setChecked(true);
        } else {
          unlockAlwaysRadio.setChecked(true);
          lockDb.resetFrequencyOneLocks();
        }
        break;

      case 2: // Interval
        unlockIntervalRadio.setChecked(true);
        setIntervalEnabled(true);
        break;
    }

    // Restores the typed interval and the unit position, defaulting to the formatted default
    // interval and position 1 (minutes).
    if (savedInstanceState != null) {
      CharSequence interval =
          savedInstanceState.getCharSequence(
              "interval_time", formatInterval(AppItem.defaultIntervalTime));
      int unitPos = savedInstanceState.getInt("interval_unit", 1);
      intervalInput.setText(interval);
      intervalUnitSpinner.setSelection(unitPos);
    } else {
      intervalUnitSpinner.setSelection(1); // Default is minutes
      // A stored interval of zero or less leaves the field empty with minutes selected. Otherwise
      // toLargestUnit supplies the value to show and the spinner position.
      final long intervalTime = lockDb.getUnlockInterval(packageName);
      if (intervalTime > 0) {
        long[] unitedArr = AppUtils.toLargestUnit(intervalTime);
        intervalInput.setText(formatInterval(unitedArr[0]));
        intervalUnitSpinner.setSelection((int) unitedArr[1]);
      }
    }

    intervalInput.setOnFocusChangeListener(new PasswordFocusListener(this));
    intervalInput.setOnEditorActionListener(new EditorActionListener(this, 1));
    intervalInput.post(new ActionRunner(this, 11));

    unlockAlwaysRadio.setOnClickListener(this);
    rootView.findViewById(R.id.labelUnlockAlways).setOnClickListener(this);

    unlockIntervalRadio.setOnClickListener(this);
    rootView.findViewById(R.id.labelUnlockInterval).setOnClickListener(this);

    // The once radio gets a click listener only when enabled, but its label always gets one, and
    // onClick checks enabled again.
    if (enabled) {
      unlockOnceRadio.setOnClickListener(this);
    }
    unlockOnceLabel.setOnClickListener(this);

    // Both hint views are made visible and get MenuClickListeners with indexes 0 and 1.
    leftHintView.setVisibility(View.VISIBLE);
    rightHintView.setVisibility(View.VISIBLE);

    leftHintView.setOnClickListener(new MenuClickListener(this, 0));
    rightHintView.setOnClickListener(new MenuClickListener(this, 1));

    return rootView;
  }

  /**
   * Pads short values with spaces so the field width stays similar: 5 gives "  5  ", 42 gives " 42
   * ", and 150 or more is returned unpadded. Negative values take the first branch.
   */
  public static String formatInterval(long time) {

    if (time < 10) {
      return "  " + time + "  ";
    } else if (time < 100) {
      return " " + time + " ";
    }
    return String.valueOf(time);
  }

  @Override
  public final void destroy() {

    // Monitoring is restarted only after an unlock that was not shown from the lock screen.
    if (unlocked && !fromLockScreen) {
      MonitorService.startMonitor(context, packageName, true);
    }
    super.destroy();
  }

  @Override
  public void onLockStateChanged(boolean unlocked) {

    ErrorLogger.log(new StringBuilder().append(logTag).append("handleUnlock: unlocked=")
        .append(unlocked).append(", package="), packageName);

    this.unlocked = unlocked;

    final Context ctx = context;
    final AppPreferences appPrefs = settings;
    final boolean fromLockScreen = this.fromLockScreen;

    if (unlocked) {

      long lockInterval = 0;
      boolean isTimeSet = true;

      // The shell package clears the last locked package instead of recording itself.
      if ("com.android.shell".equals(packageName)) {
        appPrefs.setLastLockedPackage("");
      } else {
        appPrefs.setLastLockedPackage(packageName);
      }

      // If no radio is checked, no frequency is written.
      if (unlockAlwaysRadio.isChecked()) {

        // Always: frequency 0, and the package stays marked as needing a lock.
        lockDb.setLockFrequency(packageName, 0L);
        lockDb.setLockNeeded(packageName, true);

      } else if (unlockOnceRadio.isChecked()) {

        // Once: frequency 1, with the lock-needed flag cleared.
        lockDb.setLockFrequency(packageName, 1L);
        lockDb.setLockNeeded(packageName, false);

      } else if (unlockIntervalRadio.isChecked()) {

        lockDb.setLockFrequency(packageName, 2L);
        long timeValue = 0;

        // Parsing fails on an empty or non-numeric field. That marks the time as not set and takes
        // the invalid path below.
        try {
          timeValue = Long.parseLong(intervalInput.getText().toString().trim());
        } catch (Exception e) {
          isTimeSet = false;
          Logger.error(logTag + "handleUnlock: get unlock interval: " + e);
        }

        if (isTimeSet) {

          // Converts to milliseconds by spinner position. For example, 15 at position 1 gives 15 ×
          // 60000 = 900000 ms, and an unknown position gives 0.
          int timeUnit = intervalUnitSpinner.getSelectedItemPosition();
          // Spinner positions: seconds, minutes, hours
          if (timeUnit == 0) {
            lockInterval = TimeUnit.SECONDS.toMillis(timeValue);
          } else if (timeUnit == 1) {
            lockInterval = TimeUnit.MINUTES.toMillis(timeValue);
          } else if (timeUnit == 2) {
            lockInterval = TimeUnit.HOURS.toMillis(timeValue);
          } else {
            lockInterval = 0;
          }
          long now = System.currentTimeMillis();
          // Rejects inputs so large that adding them to the current time overflows to a negative
          // sum. TimeUnit.toMillis saturates at Long.MAX_VALUE, so any saturated value fails this
          // test.
          isTimeSet = ((now + lockInterval) > 0);
          Logger.debug(logTag + "handleUnlock: unlocked: time=" + timeValue
              + ", unit=" + timeUnit
              + ", ms=" + lockInterval
              + ", valid=" + isTimeSet);

          if (isTimeSet) {

            // A zero or negative interval keeps the package marked as needing a lock; a positive
            // one clears that flag.
            lockDb.setLockNeeded(packageName, lockInterval <= 0);
            // Stamps the unlock time on the package's row through the content provider. If that
            // update fails, the failure is ignored and the interval is still stored.
            ContentValues values = new ContentValues();
            values.put("unlocked_last_time", Long.valueOf(now));
            String[] selectionArgs = {packageName};
            try {
              lockDb.context.getContentResolver().update(
                  ProviderUris.APPS_URI, values, "package=?", selectionArgs);
            } catch (Exception e) {
            }
            lockDb.setUnlockInterval(packageName, lockInterval);
          }
        }

        // Unparsable or out-of-range input falls back to locking with a zero interval and tells
        // the user with a toast.
        if (!isTimeSet) {

          lockDb.setLockNeeded(packageName, true);
          lockDb.setUnlockInterval(packageName, 0L);
          ToastMaker.makeText(ctx, R.string.invalid_time, Toast.LENGTH_SHORT).show();
        }
      }

      // When shown from the lock screen, the service is asked to stop with the "stop_service"
      // action.
      if (fromLockScreen) {
        Intent intent = new Intent(ctx, LockScreenService.class);
        intent.setAction("stop_service");
        ctx.startService(intent);
      }

    } else { // Locked

      // The shell package gets a 500 ms delay and is flagged as temporarily excluded; every other
      // package finishes at once.
      final long delay;
      if ("com.android.shell".equals(packageName)) {
        delay = 500L;
      } else {
        delay = 0L;
      }

      final boolean temporarilyExcluded = "com.android.shell".equals(packageName);
      // The reveal runnable is posted only for a delayed finish from the lock screen.
      if (delay > 0L && fromLockScreen) {
        if (rootView != null) {
          rootView.post(new ViewRevealRunnable(this, 0));
        }
      }
      LockFinishActivity.launch(ctx, delay, fromLockScreen, temporarilyExcluded);
      // The last locked package is cleared after the finish activity is launched.
      appPrefs.setLastLockedPackage("");
    }
  }

  @Override
  public final void pause() {

    ErrorLogger.log(new StringBuilder().append(logTag).append("pause: unlocked=")
        .append(unlocked).append(", package="), packageName);

    // Leaving while still locked replaces this package with this app's own package name, but only
    // if this package is the recorded last locked one.
    if (!unlocked) {
      if (Objects.equals(packageName, settings.getString("last_locked_package"))) {
        settings.setLastLockedPackage(context.getPackageName());
      }
    }
  }

  /**
   * Marks the interval field and unit spinner as activated or not. Disabling also drops focus from
   * the field, and in text mode the password input then takes focus back.
   */
  public final void setIntervalEnabled(boolean enabled) {

    intervalUnitSpinner.setActivated(enabled);
    intervalInput.setActivated(enabled);
    if (!enabled) {
      intervalInput.clearFocus();
    }

    if (passwordInput.isTextMode()) {
      passwordInput.requestInputFocus(context);
    }
  }

  @Override
  public final void onClick(View v) {

    // Each radio button shares a case with its label, and every case sets all three radios by hand
    // so exactly one stays checked.
    switch (v.getId()) {

      case R.id.radioButtonUnlockAlways:
      case R.id.labelUnlockAlways:
        unlockAlwaysRadio.setChecked(true);
        unlockIntervalRadio.setChecked(false);
        unlockOnceRadio.setChecked(false);
        setIntervalEnabled(false);
        break;

      case R.id.radioButtonUnlockInterval:
      case R.id.labelUnlockInterval:
        unlockAlwaysRadio.setChecked(false);
        unlockIntervalRadio.setChecked(true);
        unlockOnceRadio.setChecked(false);
        setIntervalEnabled(true);
        break;

      case R.id.radioButtonUnlockOnce:
      case R.id.labelUnlockOnce:
        if (enabled) {
          unlockAlwaysRadio.setChecked(false);
          unlockIntervalRadio.setChecked(false);
          unlockOnceRadio.setChecked(true);
          setIntervalEnabled(false);
        } else {
          // When the once option is not enabled, the click is undone and a message toast is shown
          // instead.
          unlockOnceRadio.setChecked(false);
          ToastMaker.makeText(context, R.string.donate_message, Toast.LENGTH_SHORT).show();
        }
        break;

      default:
        break;
    }
  }
}
