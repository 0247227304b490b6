/*
 * The lock screen for one locked package. launch starts it in a new task with the package name and
 * a restart request. onCreate finishes at once unless the package matches the stored last locked
 * package. A restart request in the foreground relaunches it once; otherwise it pauses
 * LockScreenService and listens for close-system-dialogs broadcasts. After the base setup builds
 * the view through initView, it starts the ads consent request, and onDestroy unregisters the
 * receiver.
 */
package dev.soldavo.android.applocker.locker;

import prefs.AppPreferences;

import app.tracking.ScreenEventReceiver;

import options.ActivityOptionsHelper;

import app.ads.ConsentManager;

import app.locker.PermissionUtils;

import logging.Logger;

import compat.CompatHelper;

import lockscreen.AdsConsentListener;
import lockscreen.LockScreenViewImpl;

import android.app.ActivityOptions;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import dev.soldavo.android.applocker.common.XApplication;

public class LockScreenActivity extends LockScreenBaseActivity {
	
	public static final int NO_FLAGS2 = 0;

	public static void launch(ContextWrapper context, String packageName, boolean launchNew){
		// A missing overlay permission is only logged; the launch still goes ahead.
		if (! PermissionUtils.canDrawOverlays(context)){
			Logger.error("LockScreenActivity: start: no overlay permission");
		}
		
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION;
		Intent intent = new Intent(context, LockScreenActivity.class);
		intent.addFlags(flags);
		intent.putExtra("package_name", packageName);
		intent.putExtra("need_restart", launchNew);

		// From API 34 on, start options prepared by ActivityOptionsHelper go with the launch.
		if (Build.VERSION.SDK_INT >= 34) {
			ActivityOptions options = ActivityOptions.makeBasic();
			ActivityOptionsHelper.applyStartOptions(options);
			context.startActivity(intent, options.toBundle());
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Registered only in the normal branch of onCreate and unregistered in onDestroy.
	 */
	public final ScreenEventReceiver closeDialogsReceiver = new ScreenEventReceiver(this, 2);
	public AppPreferences preferences;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		preferences = new AppPreferences(this);

		String packageName = getIntent().getStringExtra("package_name");
		// An intent for any package other than the one most recently stored as locked, or with
		// none, is finished right away.
		if (packageName == null || ! packageName.equals(preferences.getString("last_locked_package"))){
			Logger.error("LockScreenActivity: onCreate: finish " + packageName);
			finish();
		} else {
			boolean needRestart = getIntent().getBooleanExtra("need_restart", false);
			boolean isForeground = ! XApplication.isInBackground(getApplication());
			Logger.debug("LockScreenActivity: onCreate: " + packageName + ", " + needRestart + ", " + isForeground);

			if (needRestart && isForeground) {
				finishAndRemoveTask();
				// Relaunching with launchNew false means the new instance takes the normal branch
				// instead of relaunching again.
				launch(this, packageName, false);
			} else {
				LockScreenService.pauseIfRunning(this, false);
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
				if (Build.VERSION.SDK_INT >= 33) {
					// From API 33 on, registration goes through CompatHelper instead of the plain
					// call.
					CompatHelper.registerReceiver(this, closeDialogsReceiver, filter);
				} else {
					registerReceiver(closeDialogsReceiver, filter);
				}
			}
		}

		// super.onCreate runs even after finish(); the base class then returns before building a
		// view, which leaves view null.
		super.onCreate(savedInstanceState);

		// A null view means the base class returned early, so no consent work is done for a
		// finishing screen.
		if (! isFinishing() && view != null){
			ConsentManager consentManager = ConsentManager.getInstance(this);
			boolean consentComplete = consentManager.consentInformation.canRequestAds();
			Logger.info("LockScreenActivity: requestAdsConsent: consent=" + consentManager.consentInformation.getConsentStatus() + " request=" + consentComplete);
			// When requestConsentIfNeeded returns false, the consent form is loaded directly
			// instead.
			if (! consentManager.requestConsentIfNeeded(this, 0L, new AdsConsentListener(this, consentManager, consentComplete))){
				consentManager.loadConsentForm(this, null, null);
			}
		}
	}
	
	@Override
	public final void onDestroy() {
		try {
			// The receiver is not registered when onCreate took the finish or relaunch branch, so
			// the resulting exception is ignored.
			unregisterReceiver(closeDialogsReceiver);
		} catch (Exception ignored){
		}
		super.onDestroy();
	}
	
	@Override
	public final void onPause() {
		Logger.debug("LockScreenActivity: onPause");
		// view is null when onCreate returned early for a finishing screen.
		if (view != null){
			view.pause();
		}
		super.onPause();
	}

	@Override
	public final void initView() {
		Logger.debug("LockScreenActivity: initView");
		// Called from the base onCreate after it has read packageName, so the view gets the
		// package from the intent.
		view = new LockScreenViewImpl(this, this, packageName);
	}

}
