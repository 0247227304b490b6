/*
 * Holds a 0-to-1 ValueAnimator and an int animation state that starts at 0.
 */
package scrollbar;

import android.animation.ValueAnimator;

/**
 * Copy of recyclerview FastScroller: show/hide animation state.
 */
public final class FastScrollbar {
    public final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    public int animationState;
}
