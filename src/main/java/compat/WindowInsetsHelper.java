/*
 * Reads the navigation-bar insets through the call that ignores visibility, which exists only from
 * API 30.
 */
package compat;

import android.graphics.Insets;
import android.view.WindowInsets;

/**
 * API 30 window-insets outline: the navigation-bar insets of a window, whether or not the bars are
 * shown at the moment.
 */
public final class WindowInsetsHelper {

    public static Insets getInsets(WindowInsets windowInsets) {
        return windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars());
    }
}
