/*
 * Tracks whether the app is in the background and prepares the app at process start. onStop and
 * onResume flip the shared inBackground flag, which activities read through isInBackground.
 * onCreate creates the notification channel and stores the installed version code. It then runs
 * each one-time migration step whose threshold lies between the stored and the installed version.
 * Last, it downgrades locker status 1 to 2 and refreshes the notification when a required
 * permission is missing or the monitor cannot start.
 */
package dev.soldavo.android.applocker.common;

import app.ads.AdApplication;

import app.locker.AppStore;
import app.locker.AppUtils;
import app.locker.LockerNotifications;
import app.locker.PermissionUtils;
import app.locker.ProviderUris;

import logging.Logger;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import app.util.PrefsHelper;

import dev.soldavo.android.applocker.monitor.MonitorService;

public class XApplication extends AdApplication {
	
	/**
	 * Set to true by onStop and to false by onResume, so it follows the latest lifecycle event of
	 * the whole process.
	 */
	public boolean inBackground;
	
	public XApplication(){
		super();
    	firstStartDone = true;
    	inBackground = false;
    }
	
	public static boolean isInBackground(Application app){
		// Any Application that is not an XApplication reports false, so callers then take the
		// foreground path.
		return app instanceof XApplication ? ((XApplication) app).inBackground : false;
	}
	
	// Called when the app moves to the background
	@Override
	public final void onStop(LifecycleOwner owner) {
		Logger.debug("XApplication: onStop: moved to background");
		inBackground = true;
	}
	
	@Override
	public final void onCreate() {
		super.onCreate();
		
		Logger.debug("XApplication: onCreate");
		
		Context context = getApplicationContext();
		
		try {
			// Notification channels exist only from Android O on; a failure is logged so startup
			// continues.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				LockerNotifications.createChannel(this);
			}
		} catch (Exception e){
			Logger.error("XApplication: onCreate: create notification channel failed: " + e);
		}
		
		// Every migration block below compares against this value read before the write below, so
		// one upgrade can run several blocks: old 20 and new 36 runs the 22, 28, 32 and 36 blocks
		// and skips 2, 9, 14 and 19.
		int oldVersion = preferences.getInt("version_code"); 
		// Kept only when the package lookup below throws.
		int newVersion = 41;
		try {
			newVersion = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e){
			Logger.error("XApplication: onCreate: get app version failed: " + newVersion + ", " + e);
		}
		Logger.debug("XApplication: onCreate: update version: " + oldVersion + ">" +  newVersion);
		// The stored version only ever rises, so a downgrade leaves it alone and no block runs
		// again on later starts.
		if (oldVersion < newVersion){
			preferences.setValue("version_code", Integer.toString(newVersion), true);
			Logger.debug("XApplication: onCreate: updated app");
		}
	
		if (oldVersion < 2 && newVersion >= 2){
			PrefsHelper.putFlag(preferences, true, true, "show_guide_tip"); 
		}
		
		// A stored version of 0 is excluded here, unlike the other blocks, so this step runs only
		// for an existing install between 1 and 8.
		if (oldVersion > 0 && oldVersion < 9 && newVersion >= 9) {
			PrefsHelper.putFlag(preferences, true, true, "show_guide_tip");
			try {
				new AppStore(context).resetLockFrequencies();
			} catch (Exception e){
				Logger.error("XApplication: onCreate: upgradeAppsV2 failed: " + e);
			}
		}
		
		if (oldVersion < 14 && newVersion >= 14){
			PrefsHelper.putFlag(preferences, true, true, "show_guide_tip");
		}
		
		if (oldVersion < 19 && newVersion >= 19){
			String value = preferences.getString("purchased_donate");
			// Ads are turned on unless the stored value parses as true; an empty or missing value
			// counts as not purchased.
			if (TextUtils.isEmpty(value) || ! Boolean.parseBoolean(value)) {
				PrefsHelper.putFlag(preferences, true, true, "show_ads_guide_tip");
				preferences.setShowAds(true);
			}
		}
		
		if (oldVersion < 22 && newVersion >= 22){
			PrefsHelper.putFlag(preferences, true, true, "show_ads_guide_tip");
		}
		
		if (oldVersion < 28 && newVersion >= 28){
			PrefsHelper.putFlag(preferences, true, true, "show_ads_guide_tip");
		}
		
		if (oldVersion < 32 && newVersion >= 32){
			PrefsHelper.putFlag(preferences, true, true, "reload_app_list");
		}
		
		if (oldVersion < 36 && newVersion >= 36){
			AppStore appStore = new AppStore(context);
			// Refreshes the stored display names of these package rows from their current labels.
			appStore.setAppName("com.google.android.packageinstaller", AppUtils.getDisplayLabel(context, "com.google.android.packageinstaller"));
			appStore.setAppName("com.android.packageinstaller", AppUtils.getDisplayLabel(context, "com.android.packageinstaller"));
			appStore.setAppName("com.android.shell", AppUtils.getDisplayLabel(context, "com.android.shell"));
			appStore.setAppName("com.android.systemui", AppUtils.getDisplayLabel(context, "com.android.systemui"));
			appStore.setSelected("com.android.settings", true);
			
			// Marks the settings row as not launchable through the provider; a failure is ignored
			// so the rest of startup still runs.
			ContentValues values = new ContentValues();
			values.put("is_launchable", Boolean.FALSE);
			try {
				context.getContentResolver().update(
						ProviderUris.APPS_URI,
						values,
						"package=?",
						new String[]{"com.android.settings"});
			} catch (Exception ignored){
			}
		}
		
		int locker = preferences.getLockerStatus();
		Logger.debug("XApplication: onCreate: locker=" + locker);
		// Because of short-circuiting, the monitor is started only when status is 1 and both
		// permissions are granted; any failed check or start stores status 2.
		if (locker == 1 && (! PermissionUtils.isUsageStatsGranted(context) || ! PermissionUtils.canDrawOverlays(context) || ! MonitorService.startMonitor(context, null, false))) {
			preferences.setLockerStatus(2, true);
			LockerNotifications notifications = new LockerNotifications(context);
			// The old notification is cancelled first, so the one shown reflects the status just
			// written.
			notifications.cancel();
			notifications.show(context, notifications.preferences.getLockerStatus());
		}
	}

	@Override
	public final void onResume(LifecycleOwner owner) {
		Logger.debug("XApplication: onResume: moved to foreground");
		inBackground = false;
	}
}
