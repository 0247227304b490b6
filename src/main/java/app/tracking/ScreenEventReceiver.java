/*
 * One BroadcastReceiver class serves several owners; the int type, fixed at construction, decides
 * how owner is cast and what a broadcast does. Type 0 forwards to a constraint tracker and 1
 * refreshes network state. Types 2 and 3 react to the recents and home keys for the lock screen,
 * and 4 drives the monitor service. Any other type calls the owner's onBroadcast. Owner and type
 * must match, or the cast throws ClassCastException when a broadcast arrives.
 */
package app.tracking;

import app.actions.DeferredAction;
import app.compat.BroadcastListener;
import app.locker.AppUtils;
import logging.Logger;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import applocker.monitor.LockCheckHandler;

import dev.soldavo.android.applocker.locker.LockScreenService;
import dev.soldavo.android.applocker.monitor.MonitorService;

import java.util.Objects;

public final class ScreenEventReceiver extends BroadcastReceiver {

    public final int type;
    public final Object owner;

    public ScreenEventReceiver(Object owner, int type) {
        super();
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (type) {
            case 0:
                // Null intents are dropped here, so handleIntent never receives null.
                if (intent != null) {
                    ((BroadcastConstraintTracker) owner).handleIntent(intent);
                }
                return;
            case 1:
                // Only the connectivity-change action triggers a refresh. The state is read fresh
                // from the tracker and pushed through setState, which notifies no one when the
                // state is unchanged.
                if (intent != null && intent.getAction() != null && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    androidx.work.Logger.get().debug(NetworkStateTracker.TAG, "Network broadcast received");
                    NetworkStateTracker tracker = (NetworkStateTracker) owner;
                    tracker.setState(tracker.getNetworkState());
                }
                return;
            case 2:
                if (intent != null && intent.getAction() != null) {
                    if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
                        final String reason = intent.getStringExtra("reason");
                        // Only the "recentapps" reason schedules work: a DeferredAction built with
                        // this receiver and 6, posted 200 ms later on a Handler bound to the
                        // calling thread's looper.
                        if ("recentapps".equals(reason)) {
                            Logger.log("LockScreenActivity: onReceive: RECENTS pressed");
                            new Handler().postDelayed(new DeferredAction(this, 6), 200L);
                        }
                    }
                }
                return;
            case 3: // LockScreenService
                if (intent != null && intent.getAction() != null)
                    switch (intent.getAction()) {
                        case "android.intent.action.CLOSE_SYSTEM_DIALOGS":
                            final String reason = intent.getStringExtra("reason");
                            // Only the "homekey" reason acts here, pausing the lock service; other
                            // reasons and actions are ignored.
                            if ("homekey".equals(reason)) {
                                Logger.log("LockScreenService: onReceive: HOME pressed");
                                ((LockScreenService) owner).pauseLock(false, true);
                            }
                            break;
                    }
                break;
            case 4:
                if (intent != null && intent.getAction() != null) {
                    String action = intent.getAction();
                    Objects.requireNonNull(action);
                    MonitorService monitorService = (MonitorService) owner;
                    // Arrow cases do not fall through, so each action runs exactly one branch, and
                    // unlisted actions are ignored.
                    switch (action) {
                        case "android.intent.action.USER_PRESENT" -> {
                            // USER_PRESENT re-arms the "once" apps and logs their count. It does not
                            // trigger a lock check.
                            int count = monitorService.lockStateStore.markSelectedLocksNeeded();
                            Logger.log("MonitorService: onReceive: unlocked screen: " + count);
                        }
                        case "android.intent.action.PACKAGE_REMOVED" -> {
                            Logger.log("MonitorService: onReceive: ACTION_PACKAGE_REMOVED");
                            // Removal and addition share AppUtils.onPackageChanged and differ only
                            // in the boolean flag: false here, true below.
                            AppUtils.onPackageChanged(context, false, intent);
                        }
                        case "android.intent.action.PACKAGE_ADDED" -> {
                            Logger.log("MonitorService: onReceive: ACTION_PACKAGE_ADDED");
                            AppUtils.onPackageChanged(context, true, intent);
                        }
                        case "android.intent.action.CLOSE_SYSTEM_DIALOGS" -> {
                            final String reason = intent.getStringExtra("reason");
                            if ("homekey".equals(reason)) { // SYSTEM_DIALOG_REASON_HOME_KEY
                                Logger.log("MonitorService: onReceive: HOME pressed");
                                LockCheckHandler lockCheckHandler = monitorService.eventHandler;
                                MonitorService service = monitorService.service;
                                // The home package is looked up from the service; when none is
                                // found, requestCheckEvent receives null instead of a component.
                                String packname = AppUtils.getHomePackage(service, true);
                                ComponentName cnHome = (packname != null)
                                        ? new ComponentName(packname, "dev.soldavo.android.applocker.HomeActivity") : null;
                                lockCheckHandler.requestCheckEvent(cnHome, false, null);
                            } else if ("recentapps".equals(reason)) { // SYSTEM_DIALOG_REASON_RECENT_APPS
                                Logger.log("MonitorService: onReceive: RECENTS pressed");
                                LockCheckHandler lockCheckHandler = monitorService.eventHandler;
                                // For recents no package is looked up; a fixed component is built
                                // from the shell package and a RecentsActivity class name.
                                ComponentName cnRecents = new ComponentName("com.android.shell",
                                        "dev.soldavo.android.applocker.RecentsActivity");
                                lockCheckHandler.requestCheckEvent(cnRecents, false, null);
                            }
                        }
                    }
                }
                return;
            default:
                ((BroadcastListener) owner).onBroadcast();
        }
    }
}
