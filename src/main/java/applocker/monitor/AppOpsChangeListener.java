/*
 * Listens for app-op changes and stops monitoring once a permission this app needs is gone. opType
 * picks which permission is rechecked: 0 means usage stats, and any other value means overlay.
 * Each callback checks only this app's own package, and the actual grant state is re-read through
 * PermissionUtils rather than taken from the op name passed in.
 */
package applocker.monitor;

import app.locker.PermissionUtils;

import android.app.AppOpsManager;

import dev.soldavo.android.applocker.monitor.MonitorService;

import java.util.Objects;

import logging.Logger;

public final class AppOpsChangeListener implements AppOpsManager.OnOpChangedListener {
    public final int opType;
    public final MonitorService service;

    public AppOpsChangeListener(MonitorService service, int opType) {
        this.opType = opType;
        this.service = service;
    }

    @Override
    public final void onOpChanged(String op, String packageName) {
        MonitorService monitorService = this.service;
        // The op string is used only in the log message, so a listener built with the wrong opType
        // would recheck the wrong permission. Changes reported for other packages fall through to
        // the return without any check.
        switch (this.opType) {
            case 0:
                // usage stats granted?
                if (Objects.equals(packageName, monitorService.getPackageName()) && !PermissionUtils.isUsageStatsGranted(monitorService.service)) {
                    Logger.warn((new StringBuilder()).append("MonitorService: onOpChanged: ").append(op).append(" disallowed").toString());
                    monitorService.stopMonitoring();
                }
                return;
            default:
                // overlay granted?
                if (Objects.equals(packageName, monitorService.getPackageName()) && !PermissionUtils.canDrawOverlays(monitorService.service)) {
                    Logger.warn((new StringBuilder()).append("MonitorService: onOpChanged: ").append(op).append(" disallowed").toString());
                    monitorService.stopMonitoring();
                }
                return;
        }
    }
}
