/*
 * Password transformation that wraps the field's text in a MaskedCharSequence, so every character
 * shows as one fixed mask glyph.
 */
package app.locker;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public final class MaskTransformationMethod extends PasswordTransformationMethod {

    public MaskTransformationMethod() {
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        MaskedCharSequence result = new MaskedCharSequence();
        result.text = source;
        return result;
    }
}
