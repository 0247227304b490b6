/*
 * Builds and controls a lock screen's three input modes (pattern, PIN and free text) from a given
 * view hierarchy. The constructor binds the views, reads display options from AppPreferences and
 * attaches listeners that feed entries back into this object's public fields and into the
 * InputVerifier. applyLockType then picks which group is visible, and isTextMode,
 * requestInputFocus and setPinOkButtonShown act on that state afterwards. setPinOkButtonShown
 * reads pinLength, so pinLength has to be set before that method is called.
 */
package app.locker.ui;

import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.PinLockView;

import app.locker.MaskTransformationMethod;
import app.locker.ViewUtils;
import app.pin.PinLockAdapter;
import prefs.AppPreferences;
import app.ui.EditorActionListener;
import app.ui.ViewActionClickListener;

import dev.soldavo.android.applocker.R;
import dev.soldavo.android.applocker.ui.widget.OpenEditText;

public final class LockInputView {

  public static final String LOG_TAG =
      LockInputView.class.getSimpleName() + ": ";

  /**
   * Latest contents of the text field, kept current by PinTextWatcher on every edit.
   */
  public String enteredText;
  /**
   * Active mode chosen by applyLockType: 1 is pattern, 2 is PIN and 3 is text. It stays 0 until
   * that method runs.
   */
  public int passType;
  public final PinLockView pinView;
  public final AppPreferences prefs;
  public final View pinContainer;
  public final OpenEditText textInput;
  public final PatternLockView patternView;
  public final View textContainer;
  public final View patternContainer;
  public final View passwordFieldGroup;
  public final View helpView;
  public final View helpButton;
  public final EditText passwordInput;
  public final InputVerifier verifier;
  /**
   * PIN length used while the OK button is hidden; a length of 20 is used whenever the button is
   * shown.
   */
  public final int pinLength;
  /**
   * String form of the last completed pattern, written by PatternViewListener before it calls the
   * verifier.
   */
  public String lastPattern;
  public String lastPin;

  public LockInputView(ContextWrapper context, View view, int type, InputVerifier verifier) {

    this.prefs = new AppPreferences(context);
    this.verifier = verifier;

    textContainer = view.findViewById(R.id.inputTextGroup);

    // Pattern
    patternContainer = view.findViewById(R.id.inputPatternGroup);
    patternView = view.findViewById(R.id.patternLockView);
    String val = prefs.getString("lock_pattern_trails_shown");
    // Stealth mode hides the drawn trail. It turns on only when the preference holds text that
    // parses as false: "false" gives stealth, while an empty value or "true" shows trails.
    patternView.setInStealthMode(!(TextUtils.isEmpty(val) || Boolean.parseBoolean(val)));
    PatternViewListener patternAddition = new PatternViewListener(this);
    patternView.addPatternLockListener(patternAddition);

    passwordInput = view.findViewById(R.id.editTextPassword);
    passwordInput.setTransformationMethod(new MaskTransformationMethod());

    // Pin
    pinContainer = view.findViewById(R.id.pinLayoutGroup);
    pinView = view.findViewById(R.id.pinPatternView);
    // A type below 1 means no explicit length was given, so the stored preference is used, and a
    // missing preference (-1) falls back to 20. For example, type 0 with no preference gives a
    // pinLength of 20.
    if (type < 1) {
      type = prefs.getInt("lock_pin_length");
      if (type == -1) {
        type = 20;
      }
    }
    // Assigned before setPinOkButtonShown runs, because that call reads pinLength when the OK
    // button is hidden.
    pinLength = type;
    val = prefs.getString("lock_pin_ok_button_shown");
    // The OK button is shown unless the preference holds text that parses as false; an empty value
    // counts as shown.
    setPinOkButtonShown(TextUtils.isEmpty(val) || Boolean.parseBoolean(val));
    pinView.setPinLockListener(new PinLockAdapter(this, context, view, 7, false));

    // Text password
    passwordFieldGroup = view.findViewById(R.id.passwordGroup);
    helpView = view.findViewById(R.id.passwordHelpTextView);
    helpButton = view.findViewById(R.id.buttonHelp);
    textInput = view.findViewById(R.id.editTextMessage);
    textInput.addTextChangedListener(new PinTextWatcher(this, view));
    textInput.setOnEditorActionListener(new EditorActionListener(this, 2));

    helpButton.setOnClickListener(new ViewActionClickListener(1, this, context));
    ImageView switchKeyboardButton = view.findViewById(R.id.buttonSwitchKeyboard);
    switchKeyboardButton.setOnClickListener(new ViewActionClickListener(2, this, switchKeyboardButton));
  }

  public final boolean isTextMode() {
    // Only 3 counts here, although applyLockType also shows the text group for any value other
    // than 1 and 2.
    return (this.passType == 3);
  }

  public final void requestInputFocus(ContextWrapper context) {
    // Focus and the delayed keyboard are requested only while the text container is visible.
    if (textContainer.getVisibility() == View.VISIBLE) {
      textInput.requestFocus();
      ViewUtils.showViewDelayed(context, textInput, false);
    }
  }

  public final void setPinOkButtonShown(boolean ok) {

    // Showing the OK button sets the length to 20, and hiding it restores pinLength. Any exception
    // from the pin view is ignored.
    try {
      pinView.setShowOkButton(ok);
      pinView.setPinLength(ok ? 20 : pinLength);
    } catch (Exception unused) {
    }
  }

  public static String getTitleForType(ContextWrapper context, int type) {
    switch (type) {
      case 1:
        return context.getString(R.string.input_pattern);
      case 2:
        return context.getString(R.string.input_pin);
      case 3:
        return context.getString(R.string.input_text);
    }
    // Any type other than 1, 2 or 3 yields an empty title.
    return "";
  }

  public final int applyLockType(ContextWrapper context, boolean force, int type, boolean showPasswordHint) {

    // A positive type overrides the stored preference. Otherwise "lock_pass_type" is read, and a
    // missing value (-1) selects pattern mode.
    if (type > 0) {
      passType = type;
    } else {
      passType = prefs.getInt("lock_pass_type");
      if (passType == -1) {
        passType = 1;
      }
    }

    final View patternGroup = patternContainer;
    final View pinGroup = pinContainer;
    final View textGroup = passwordFieldGroup;

    // With force, hidden groups are set to GONE and release their layout space. Without it they
    // stay INVISIBLE and keep that space.
    switch (passType) {

      case 1:
        patternGroup.setVisibility(View.VISIBLE);
        pinGroup.setVisibility(force ? View.GONE : View.INVISIBLE);
        textGroup.setVisibility(force ? View.GONE : View.INVISIBLE);
        break;

      case 2:
        pinGroup.setVisibility(View.VISIBLE);
        patternGroup.setVisibility(force ? View.GONE : View.INVISIBLE);
        textGroup.setVisibility(force ? View.GONE : View.INVISIBLE);
        break;

      // Covers 3 and any unexpected value, all of which show the text group.
      default:
        textGroup.setVisibility(View.VISIBLE);
        pinGroup.setVisibility(force ? View.GONE : View.INVISIBLE);
        patternGroup.setVisibility(force ? View.GONE : View.INVISIBLE);
        textInput.requestFocus();
        if (showPasswordHint) {
          helpView.setVisibility(View.VISIBLE);
          helpButton.setVisibility(View.VISIBLE);
        } else {
          helpView.setVisibility(View.GONE);
          helpButton.setVisibility(View.GONE);
        }

        // The keyboard is shown after a delay when the hint is shown or when the caller passed a
        // type other than -1, so type -1 without a hint leaves it closed.
        if (showPasswordHint || type != -1) {
          ViewUtils.showViewDelayed(context, textInput, true);
        }
        break;
    }
    return passType;
  }
}
