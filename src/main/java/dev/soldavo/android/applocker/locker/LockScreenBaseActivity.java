/*
 * A base activity for lock screens. onCreate marks the window secure, reads the package name and
 * builds the view through the overridable initView. It then asks for the notification permission
 * when needed and opens a billing connection. onDestroy releases the view and the billing
 * connection. A subclass's initView must set view, because setContentView uses it right after.
 */
package dev.soldavo.android.applocker.locker;

import prefs.AppPreferences;

import app.billing.BillingManager;

import app.locker.ui.LockScreenBaseView;

import app.tracking.SystemCompat;

import app.webview.compat.MultiTypeAdapter;

import logging.Logger;

import app.util.ErrorLogger;

import lockscreen.BaseLockScreenView;
import lockscreen.BillingListener;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class LockScreenBaseActivity extends AppCompatActivity {
    public LockScreenBaseView view;
    public BillingManager billingHelper;

    public AppPreferences preferences;

    public String packageName;
    /**
     * Extended with a LockScreenActivity prefix in onCreate so log lines show the subclass.
     */
    public String logTag = "LockScreenBaseActivity: ";

    public static final int NO_FLAGS = 0;

    @Override
    public final void onBackPressed() {
        Logger.debug(logTag + "onBackPressed");
        // The view is told the lock state is now off only after the default back handling has run.
        setResult(RESULT_CANCELED, new Intent());
        super.onBackPressed();
        if (view != null){
            view.onLockStateChanged(false);
        }
        try {
            overridePendingTransition(0, 0);
        } catch (Exception exception){
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recents list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        if (this instanceof LockScreenActivity){
            // A LockScreenActivity that already called finish() returns here, leaving view and
            // billingHelper null for its later callbacks.
            if (isFinishing()) {
                Logger.error(logTag + "onCreate: finishing");
                return;
            }
            logTag = "LockScreenActivity: " + logTag;
        }

        preferences = new AppPreferences(LockScreenBaseActivity.this);

        packageName = getIntent().getStringExtra("package_name");
        Logger.debug(logTag + "onCreate: saved=" + (savedInstanceState!=null) + ", package=" + packageName);

        initView();

        // Throws if initView left view null.
        setContentView(view.createView(null, null));

        // Only when the class name ends with LockScreenBaseActivity, so LockScreenActivity never
        // asks; from API 33 on, POST_NOTIFICATIONS must be granted at runtime.
        if (Build.VERSION.SDK_INT >= 33 && getLocalClassName().endsWith("LockScreenBaseActivity")){
            // ask for the notification permission if it is not granted yet
            if (SystemCompat.checkNotificationPermission(this) != 0) {
                SystemCompat.requestLockScreenPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"});
            }
        }

        // init billing helper
        stopBillingHelper();
        // Any failure to create or connect is only logged, so the lock screen still shows without
        // billing.
        try {
            billingHelper = new BillingManager(this, logTag, new BillingListener(this));
            billingHelper.startConnection(null, null, new MultiTypeAdapter(this, 17), new BillingListener(this));
        } catch (Exception e) {
            ErrorLogger.logError(new StringBuilder(), logTag, "initBillingHelper: ", e);
        }
	}

    public void initView() {
        Logger.debug(logTag + "initView");
        view = new BaseLockScreenView(this, logTag, this, packageName);
    }

	@Override
	public void onDestroy() {
        ErrorLogger.log(new StringBuilder(), logTag, "onDestroy");
        if (view != null){
            view.destroy();
        }
        stopBillingHelper();
        super.onDestroy();
	}

    /**
     * Clearing the field after ending the connection makes a second call do nothing, so both
     * onCreate and onDestroy may call it; errors are logged, not thrown.
     */
    public final void stopBillingHelper() {
        try {
            if (billingHelper != null){
                billingHelper.endConnection();
                billingHelper = null;
            }
        } catch (Exception e){
            ErrorLogger.logError(new StringBuilder(), logTag, "stopBillingHelper: ", e);
        }
    }
}
