/*
 * Static wrappers for Context calls that need newer API levels. They do no version checks, so
 * callers must check the level themselves.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Calls of newer APIs: API 33+ receiver flags, API 26+ foreground service start.
 */
public final class CompatHelper {

    private CompatHelper() {
    }

    /**
     * Registers as exported, which is what registerReceiver without flags did before API 33.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // With the exported flag, broadcasts sent by other apps can also reach this receiver.
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * API 26+: the started service must call startForeground in time.
     */
    public static void startForegroundService(Context context, Intent intent) {
        // The call is made without a version check, so this must only run on API 26 or later.
        context.startForegroundService(intent);
    }
}
