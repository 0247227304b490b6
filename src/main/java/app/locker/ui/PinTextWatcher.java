/*
 * Tracks edits to the text password field, copying the text into the owning LockInputView and
 * tinting that field's background with the accent color.
 */
package app.locker.ui;

import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import dev.soldavo.android.applocker.R;

public final class PinTextWatcher implements TextWatcher {

  public final LockInputView owner;
  public final View view;

  public PinTextWatcher(final LockInputView owner, final View view) {
    this.owner = owner;
    this.view = view;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable text) {

    owner.enteredText = text.toString();
    // Only a change that leaves exactly one character applies the tint, such as typing the first
    // character. Later characters and clearing the field leave the tint as it is.
    if (!TextUtils.isEmpty(owner.enteredText) && owner.enteredText.length() == 1) {
      owner.textInput.setBackgroundTintList(
          ColorStateList.valueOf(
              view.getResources().getColor(R.color.colorAccent)));
    }
  }
}
