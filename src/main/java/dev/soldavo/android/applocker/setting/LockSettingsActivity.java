/*
 * Screen for choosing the lock type (pattern, password or PIN) and two display options, used both
 * in first-time setup and when changing an existing lock. The intent extras "is_first_setting" and
 * "is_needed_to_lock" decide the texts, the back button, the finish label and whether the
 * inherited lock guard is active. Stored preferences set the two switches and the initial type.
 * refreshLabels then rewrites the texts and shows the option row that fits the type. A list dialog
 * of the three types is attached to the type button and may open on its own right after creation.
 * Back and the action bar home button both finish with RESULT_CANCELED and report whether this was
 * first setup.
 */
package dev.soldavo.android.applocker.setting;

import prefs.AppPreferences;

import app.locker.ViewUtils;

import app.locker.ui.LockInputView;

import app.settings.listeners.LockSettingsClickListener;
import app.settings.listeners.ShowListDialogListener;
import app.settings.listeners.SwitchToggleListener;

import app.locker.base.LockGuardActivity;

import app.tasks.ActionRunner;

import logconfig.BillingLogConfig;

import logging.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Switch;
import android.widget.TextView;

import dev.soldavo.android.applocker.R;

import androidx.appcompat.app.ActionBar;

public class LockSettingsActivity extends LockGuardActivity {
  public int passType;
  public Handler mainHandler;
  public AppPreferences settings;
  public TextView titleText;
  public TextView descriptionText;
  public TextView typeButton;
  public View pinOptionContainer;
  public View patternOptionContainer;
  public boolean firstSetting = true;

  public LockSettingsActivity activity;

  public LockInputView lockPadView;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

    setContentView(R.layout.lock_settings);
    activity = this;
    mainHandler = new Handler(getMainLooper());
    settings = new AppPreferences(this);
    if (getIntent() != null) {
      // Defaults to true, both when the extra is missing and when there is no intent.
      firstSetting = getIntent().getBooleanExtra("is_first_setting", true);
      // This extra can only clear the inherited unlocked field; it never sets it.
      if (getIntent().getBooleanExtra("is_needed_to_lock", false)) {
        unlocked = false;
      }
    }
    else {
      firstSetting = true;
    }
    // The lock guard is enabled only when an existing setting is being changed, not during first
    // setup.
    lockingEnabled = !firstSetting;
    Logger.info("LockSettingsActivity: onCreate: first=" + firstSetting);

    ActionBar actionBar = getSupportActionBar();
    final View goBack = findViewById(R.id.lock_setting_back);
    goBack.setOnClickListener(new LockSettingsClickListener(this, 0));
    if (firstSetting) {
      goBack.setVisibility(View.GONE);
    }
    else {
      goBack.setVisibility(View.VISIBLE);
      if (actionBar != null) {
        int options = actionBar.getDisplayOptions();
        // 4 is ActionBar.DISPLAY_HOME_AS_UP, so this turns on the up arrow and leaves the other
        // bits as they were. The arrow is handled in onOptionsItemSelected.
        actionBar.setDisplayOptions(options & ~4 | 4);
      }
    }

    titleText = findViewById(R.id.lock_setting_title);
    descriptionText = findViewById(R.id.lock_setting_description);
    typeButton = findViewById(R.id.lock_setting_pass_type);
    lockPadView = new LockInputView(this, getWindow().getDecorView(), 20,
        new BillingLogConfig(18));
    lockPadView.passwordInput.setHint("");
    lockPadView.applyLockType(this, false, -1, false);

    final Switch pinButtonSwitch = findViewById(R.id.option_pin_ok_button_has_shown);
    String shown = settings.getString("lock_pin_ok_button_shown");
    // Checked only when a value is stored and it is not "true". For example, "false" gives !(false
    // || false), which is checked, while an empty value leaves the switch off.
    pinButtonSwitch.setChecked(!(TextUtils.isEmpty(shown) || Boolean.parseBoolean(shown)));
    pinOptionContainer = findViewById(R.id.lock_pin_ok_button_option);
    pinOptionContainer.setOnClickListener(
        new SwitchToggleListener(this, pinButtonSwitch, 0));

    final Switch switcher = findViewById(R.id.option_pattern_trails_has_shown);
    shown = settings.getString("lock_pattern_trails_shown");
    // The opposite default to the switch above: an empty value or "true" checks it, and "false" or
    // any other text leaves it unchecked.
    switcher.setChecked(TextUtils.isEmpty(shown) || Boolean.parseBoolean(shown));
    patternOptionContainer = findViewById(R.id.lock_pattern_trails_option);
    patternOptionContainer.setOnClickListener(
        new SwitchToggleListener(this, switcher, 1));

    final TextView finishButton = findViewById(R.id.lock_setting_finish_button);
    if (firstSetting) {
      finishButton.setText(getResources().getString(R.string.lock_helper_setting_done));
    }
    else {
      finishButton.setText(getResources().getString(R.string.lock_helper_setting_save));
    }
    finishButton.setOnClickListener(new LockSettingsClickListener(this, 1));

    // -1 means no type is stored and falls back to 1 (pattern). refreshLabels treats 2 as PIN
    // and any other value as password.
    passType = settings.getInt("lock_pass_type");
    if (passType == -1) {
      passType = 1;
    }
    // Must come after both option containers and the three text views are found, because
    // refreshLabels writes to all of them.
    refreshLabels(passType);

    // List order is pattern, PIN, password.
    final String[] lockTypes = {
        activity.getResources().getString(R.string.lock_pattern_label),
        activity.getResources().getString(R.string.lock_password_label),
        activity.getResources().getString(R.string.lock_pin_label)
    };
    ArrayAdapter<String> arrayAdapter = new
        ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, lockTypes);
    // The widest entry of the adapter is measured once here and passed to the dialog listener.
    final int maxWidth = ViewUtils.measureMaxWidth(activity, arrayAdapter);
    boolean showListAuto = true;
    String autoShowing = settings.getString("show_lock_list_auto");
    // Auto-showing defaults to true and is off only when the stored text parses as something other
    // than "true".
    if (!TextUtils.isEmpty(autoShowing)) {
      showListAuto = Boolean.parseBoolean(autoShowing);
    }
    typeButton.setOnClickListener(new
        ShowListDialogListener(this, arrayAdapter, maxWidth, showListAuto));
    if (showListAuto) {
      // A zero delay still posts to the main looper, so the action runs after onCreate has
      // returned.
      mainHandler.postDelayed(new ActionRunner(this, 13), 0L);
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Sends the up arrow through onBackPressed, so both paths give the caller the same result.
      onBackPressed();
      return true;
    }
    else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public final void onBackPressed() {
    Logger.info("LockSettingsActivity: onBackPressed");
    final Intent intent = new Intent();
    intent.putExtra("is_first_setting", firstSetting);
    // The extra lets the caller tell a cancelled first setup from a cancelled change.
    setResult(RESULT_CANCELED, intent);
    super.onBackPressed();
  }

  /**
   * The pattern and password labels are lowercased inside the title but the PIN label is not. 20
   * is the password length, the same value given to LockInputView.
   */
  public final void refreshLabels(int inputType) {
    if (inputType == 1) {
      titleText.setText(getResources().getString(R.string.lock_type_desc
          , getResources().getString(R.string.lock_pattern_label).toLowerCase()));
      if (firstSetting) {
        descriptionText.setText(getResources().getString(R.string.lock_pattern_set));
      }
      else {
        descriptionText.setText(getResources().getString(R.string.lock_pattern_change));
      }
      typeButton.setText(getResources().getString(R.string.lock_pattern_label));
      // Pattern shows only the trails option, because the PIN-button switch does not apply to it.
      pinOptionContainer.setVisibility(View.GONE);
      patternOptionContainer.setVisibility(View.VISIBLE);
    }
    else if (inputType == 2) {
      titleText.setText(getResources().getString(R.string.lock_type_desc
          , getResources().getString(R.string.lock_password_label)));
      if (firstSetting) {
        descriptionText.setText(getResources()
            .getString(R.string.lock_explain_set_password
                , getResources().getString(R.string.lock_pass_word_length, 20)));
      }
      else {
        descriptionText.setText(getResources()
            .getString(R.string.lock_explain_change_password
                , getResources().getString(R.string.lock_pass_word_length, 20)));
      }
      typeButton.setText(getResources().getString(R.string.lock_password_label));
      // The password label is not lowercased in the title, and its description takes a length text
      // built from 20. The password type shows only the PIN-button option row.
      pinOptionContainer.setVisibility(View.VISIBLE);
      patternOptionContainer.setVisibility(View.GONE);
    }
    else {
      titleText.setText(getResources().getString(R.string.lock_type_desc
          , getResources().getString(R.string.lock_pin_label).toLowerCase()));
      if (firstSetting) {
        descriptionText.setText(getResources().getString(R.string.lock_pin_set));
      }
      else {
        descriptionText.setText(getResources().getString(R.string.lock_pin_change));
      }
      typeButton.setText(getResources().getString(R.string.lock_pin_label));
      pinOptionContainer.setVisibility(View.GONE);
      // Every value other than 1 and 2 lands in this PIN branch, and it hides both option rows.
      patternOptionContainer.setVisibility(View.GONE);
    }
  }
}
