/*
 * Callback interface with a single no-argument broadcast notification method.
 */
package app.compat;

/**
 * Receiver owner for ScreenEventReceiver types other than 0 to 4.
 */
public interface BroadcastListener {
    void onBroadcast();
}
