/*
 * Checks that XDeviceAdminReceiver is declared as a device admin: its manifest entry must carry
 * the device_admin policy file, that file must parse as the system parses it, and a disable
 * request must return the app's warning text. The receiver is built from the class name in its
 * manifest entry and given an ordered pending result, then its result extras are read back.
 */
package dev.soldavo.android.applocker.admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.util.ReflectionHelpers;

import dev.soldavo.android.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class XDeviceAdminReceiverTest {

    @Test
    public void registeredAdminAnswersDisableRequestWithWarning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName admin = new ComponentName(app, XDeviceAdminReceiver.class);
        ResolveInfo info = new ResolveInfo();
        // Reads the receiver's manifest entry with its metadata, as the system sees it.
        info.activityInfo = app.getPackageManager().getReceiverInfo(admin, PackageManager.GET_META_DATA);
        assertEquals(R.xml.device_admin, info.activityInfo.metaData.getInt(DeviceAdminReceiver.DEVICE_ADMIN_META_DATA));
        new DeviceAdminInfo(app, info); // parses the policies XML as the system does

        // The system sends the disable request as an ordered broadcast and shows the returned warning.
        Intent request = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED).setComponent(admin);
        // Creates the receiver from the class name in the manifest entry, so a wrong name there
        // fails the test.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
        // Builds an ordered-broadcast result holding RESULT_OK, no data string and an empty extras
        // bundle; only an ordered result lets the receiver hand extras back.
        BroadcastReceiver.PendingResult result = ReflectionHelpers.callStaticMethod(ShadowBroadcastPendingResult.class,
                "create", from(int.class, Activity.RESULT_OK), from(String.class, null),
                from(Bundle.class, new Bundle()), from(boolean.class, true));
        receiver.setPendingResult(result);
        // The warning is expected in the result extras under EXTRA_DISABLE_WARNING, where
        // DeviceAdminReceiver puts the text its disable-request handler returns.
        receiver.onReceive(app, request);
        assertEquals(app.getString(R.string.admin_device_disabled_requested),
                String.valueOf(result.getResultExtras(false).getCharSequence(DeviceAdminReceiver.EXTRA_DISABLE_WARNING)));
    }
}
