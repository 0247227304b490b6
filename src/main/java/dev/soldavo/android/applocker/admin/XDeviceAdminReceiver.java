/*
 * Device admin receiver that logs enable and disable events and supplies a string resource as the
 * message shown when disabling is requested. In onReceive it aborts the disable-requested
 * broadcast, then passes the intent on to the standard DeviceAdminReceiver handling.
 */
package dev.soldavo.android.applocker.admin;

import logging.Logger;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import dev.soldavo.android.applocker.R;

public class XDeviceAdminReceiver extends DeviceAdminReceiver {
    @Override
    public final void onDisabled(Context context, Intent intent) {
        Logger.warn("XDeviceAdminReceiver: onDisabled");
    }

    @Override
    public final void onEnabled(Context context, Intent intent) {
        Logger.warn("XDeviceAdminReceiver: onEnabled");
    }

    @Override
    public final CharSequence onDisableRequested(Context context, Intent intent) {
        return context.getResources().getString(R.string.admin_device_disabled_requested);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null context or intent skips even the superclass dispatch.
        if (context != null && intent != null) {
            String action = intent.getAction();
            Logger.debug("XDeviceAdminReceiver: onReceive: action=" + action);
            if ("android.app.action.DEVICE_ADMIN_DISABLE_REQUESTED".equals(action)) {
                // Any exception from aborting is only logged, so super.onReceive still runs
                // afterwards.
                try {
                    abortBroadcast();
                } catch (Exception e) {
                    Logger.warn("XDeviceAdminReceiver: onReceive: abortBroadcast, " + e);
                }
            }
            super.onReceive(context, intent);
        }
    }
}
