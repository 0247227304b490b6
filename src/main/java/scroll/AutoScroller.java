/*
 * Holds the state of an auto-scrolling list: its ramp, the target view and list, and three flags.
 */
package scroll;

import android.view.View;
import android.widget.ListView;

/**
 * Copy of androidx.core ListViewAutoScrollHelper: the state ActionRunner kind 4 steps.
 */
public final class AutoScroller {
    public final ScrollState state = new ScrollState();
    public View target;
    public ListView list;
    public boolean running;
    public boolean needsReset;
    public boolean needsCancel;

    /**
     * True while the list can still scroll in the direction of the current velocity.
     */
    public boolean shouldAnimate() {
        // signum maps the velocity to -1, 0 or 1, which canScrollList reads as up, none or down.
        // Zero velocity never animates, and list must be set.
        int direction = (int) Math.signum(state.targetVelocity);
        return direction != 0 && list.canScrollList(direction);
    }
}
