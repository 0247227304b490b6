/*
 * Sets the display-cutout layout mode on a window's layout parameters.
 */
package compat;

import android.view.WindowManager;

/**
 * API 28+ window attributes.
 */
public final class WindowParamsHelper {

    private WindowParamsHelper() {
    }

    /**
     * Lets the window extend into the display cutout on the short edges.
     */
    public static void applyDisplayCutoutMode(WindowManager.LayoutParams params) {
        // Only the passed object changes; the window sees the mode once these parameters are
        // applied to it.
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
