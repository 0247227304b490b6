/*
 * Checks TextLayoutParams equality: params built with the same text size, direction, break
 * strategy and hyphenation are equal and hash alike, while a different text size or break strategy
 * makes them unequal.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.text.Layout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The androidx core copy: TextLayoutParams equality. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryCoreTextTest {

    /**
     * Only text size and break strategy vary, and each call makes a new TextPaint, so equality
     * must compare settings, not paint identity.
     */
    private static TextLayoutParams params(float textSize, int breakStrategy) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        return new TextLayoutParams(paint, TextDirectionHeuristics.LTR, breakStrategy, Layout.HYPHENATION_FREQUENCY_NONE);
    }

    @Test
    public void paramsWithTheSameSettingsAreEqual() {
        assertEquals(params(14f, Layout.BREAK_STRATEGY_SIMPLE), params(14f, Layout.BREAK_STRATEGY_SIMPLE));
        // Equal objects must give equal hashes, or hash-based collections would miss them.
        assertEquals(params(14f, Layout.BREAK_STRATEGY_SIMPLE).hashCode(), params(14f, Layout.BREAK_STRATEGY_SIMPLE).hashCode());
    }

    @Test
    public void paramsWithOtherSettingsDiffer() {
        assertNotEquals(params(14f, Layout.BREAK_STRATEGY_SIMPLE), params(18f, Layout.BREAK_STRATEGY_SIMPLE));
        assertNotEquals(params(14f, Layout.BREAK_STRATEGY_SIMPLE), params(14f, Layout.BREAK_STRATEGY_HIGH_QUALITY));
    }
}
