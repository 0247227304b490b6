/*
 * Wraps the device policy service and the component name of XDeviceAdminReceiver, both resolved
 * once in the constructor, so callers can ask whether that receiver is currently an active device
 * admin. requestAdminPermission only queries and logs that state.
 */
package admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import dev.soldavo.android.applocker.admin.XDeviceAdminReceiver;

import logging.Logger;

/**
 * Device-admin state of the app (uninstall protection through XDeviceAdminReceiver).
 */
public final class DeviceAdminHelper {

    public static final String TAG = "DeviceAdminHelper: ";

    public final Context context;
    public final DevicePolicyManager devicePolicyManager;
    public final ComponentName adminComponent;

    public DeviceAdminHelper(Context context) {
        this.context = context;
        // getSystemService can return null where the platform offers no device policy service, so
        // this field may be null for the object's whole life.
        this.devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        this.adminComponent = new ComponentName(context, XDeviceAdminReceiver.class);
    }

    /**
     * Called after the Settings app got locked and after the admin screen returned. It only reports
     * whether the admin is active; it never opens the admin screen itself.
     */
    public final boolean requestAdminPermission(Context caller) {
        // The null check makes a missing service read as inactive instead of throwing.
        boolean active = devicePolicyManager != null && devicePolicyManager.isAdminActive(adminComponent);
        Logger.info(TAG + "requestAdminPermission: adminActive=" + active);
        return active;
    }
}
