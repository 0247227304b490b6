/*
 * Computes the auto-scroll ramp from its start and stop times. The initial values mean the ramp
 * started long ago and has not stopped.
 */
package scroll;

/**
 * Copy of androidx.core AutoScrollHelper.ClampedScroller: ramp state of an auto-scroll.
 */
public final class ScrollState {
    public long startTime = Long.MIN_VALUE;
    public long stopTime = -1L;
    public long lastTime;
    public float stopValue;
    public int rampUpDuration;
    public int rampDownDuration;
    public float targetVelocity;

    /**
     * Ramp value at the given time: up to 0.5 while running, then towards 1 after a stop.
     */
    public float valueAt(long currentTime) {
        if (currentTime < startTime) {
            return 0.0f;
        }
        if (stopTime < 0 || currentTime < stopTime) {
            // With rampUpDuration 500 and 250 ms elapsed, the value is 0.5 × 0.5 = 0.25. From 500
            // ms onward it holds at 0.5.
            return 0.5f * constrain((currentTime - startTime) / (float) rampUpDuration);
        }
        // With stopValue 0.5 and half the ramp-down elapsed, the value is 0.5 + 0.5 × 0.5 = 0.75.
        return (1.0f - stopValue) + stopValue * constrain((currentTime - stopTime) / (float) rampDownDuration);
    }

    private static float constrain(float value) {
        return value < 0.0f ? 0.0f : Math.min(value, 1.0f);
    }
}
