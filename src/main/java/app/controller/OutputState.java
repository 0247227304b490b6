/*
 * Non-instantiable holder of one process-wide static HDMI state value, starting at 0.
 */
package app.controller;

/**
 * HDMI audio output state written by app.ui.SystemEventReceiver's default kind: 0 unknown,
 * 1 unplugged, 2 plugged.
 */
public final class OutputState {
    public static int hdmiState;

    private OutputState() {
    }
}
