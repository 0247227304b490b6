/*
 * Keeps the EditText it was created for in a final field.
 */
package core;

import android.widget.EditText;

/**
 * Copy of androidx.emoji2 EmojiEditTextHelper: the edit text it serves.
 */
public final class EditTextHelper {
    public final EditText editText;

    public EditTextHelper(EditText editText) {
        this.editText = editText;
    }
}
