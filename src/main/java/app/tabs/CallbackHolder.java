/*
 * Mutable holder for one TabsCallback, null until set.
 */
package app.tabs;

/**
 * Holds the custom-tabs callback that app.ui.ValidationRunnable kind 1 (constructed by no file)
 * forwards to.
 */
public final class CallbackHolder {
    public TabsCallback callback;
}
