/*
 * Starts the animation of a drawable when it can animate.
 */
package biometric;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Copy of androidx.biometric FingerprintDialogFragment.Api21Impl: starts an animated
 * icon.
 */
public final class AnimationHelper {

    public static void startAnimation(Drawable drawable) {
        // Drawables that cannot animate are skipped, and a null is skipped too, because instanceof
        // is false for null.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
