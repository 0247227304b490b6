/*
 * Checks that MaskTransformationMethod replaces every character of an EditText's text with the
 * same mask symbol, both for the whole text and for a sub-range.
 */
package app.locker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaskTransformationMethodTest {

    @Test
    public void masksEveryCharacterOfThePasswordField() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setTransformationMethod(new MaskTransformationMethod());
        field.setText("s3cret");

        CharSequence shown = field.getTransformationMethod().getTransformation(field.getText(), field);
        // Length is kept: six input characters give six masked ones.
        assertEquals(6, shown.length());
        // Copied into a StringBuilder so the comparison uses the characters rather than the
        // transformed object's own equals.
        assertEquals("\u2b24\u2b24\u2b24\u2b24\u2b24\u2b24", new StringBuilder(shown).toString());
        // A range of the field, as layout asks for one, is masked too.
        assertEquals("\u2b24\u2b24", new StringBuilder(shown.subSequence(1, 3)).toString());
    }
}
