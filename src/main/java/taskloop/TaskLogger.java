/*
 * Writes FINE log lines about tasks and renders durations as right-aligned six-character strings
 * in s, ms or µs.
 */
package taskloop;

import java.util.logging.Level;

/**
 * Copy of OkHttp TaskLogger: FINE log lines about a task's runs.
 */
public final class TaskLogger {

    /**
     * The message string is built even when FINE is disabled, because the level is checked inside
     * log.
     */
    public static void logTask(QueuedTask task, TaskQueue queue, String message) {
        TaskLoop.LOGGER.log(Level.FINE, queue.name + " " + message + ": " + task.name);
    }

    /**
     * For example 1500000 ns gives "   2 ms".
     */
    public static String formatDuration(long nanos) {
        // Each band rounds half away from zero. For example, 999499 ns gives "999 µs", while
        // 999500 ns moves up a unit to "  1 ms".
        if (nanos <= -999500000L) {
            return String.format("%6s", (nanos - 500000000L) / 1000000000L + " s ");
        } else if (nanos <= -999500L) {
            return String.format("%6s", (nanos - 500000L) / 1000000L + " ms");
        } else if (nanos <= 0L) {
            return String.format("%6s", (nanos - 500L) / 1000L + " \u00b5s");
        } else if (nanos < 999500L) {
            return String.format("%6s", (nanos + 500L) / 1000L + " \u00b5s");
        } else if (nanos < 999500000L) {
            return String.format("%6s", (nanos + 500000L) / 1000000L + " ms");
        }
        return String.format("%6s", (nanos + 500000000L) / 1000000000L + " s ");
    }
}
