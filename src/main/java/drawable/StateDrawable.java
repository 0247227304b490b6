/*
 * Abstract drawable whose subclasses reapply their state, with or without animation, and return a
 * boolean.
 */
package drawable;

import android.graphics.drawable.Drawable;

/**
 * Copy of appcompat drawable container: a drawable that re-applies its state.
 */
public abstract class StateDrawable extends Drawable {

    public abstract boolean applyState(boolean animate);
}
