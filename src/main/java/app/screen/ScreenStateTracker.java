/*
 * Abstract screen-state holder with one static shared instance.
 */
package app.screen;

/**
 * Screen on/off state fed by app.ui.SystemEventReceiver kind 1 (constructed by no file): update
 * hands the new state to the tracked target, and screenOff keeps the last state.
 */
public abstract class ScreenStateTracker {
    /**
     * Static reference, null until assigned, so callers must check it.
     */
    public static ScreenStateTracker instance;

    public Object target;
    public boolean screenOff;

    public abstract void update(boolean screenOff, Object target);
}
