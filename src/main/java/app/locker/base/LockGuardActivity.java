/*
 * Base activity that puts each screen behind a lock check. onResume decides whether the user must
 * authenticate. It launches the lock screen under request 101, or the settings screen under
 * request 102 when no pass is stored, and onActivityResult applies the outcome. The per-instance
 * unlocked flag is cleared in onPause and worked out again on resume. The static passVerified
 * carries a successful verification across all subclass instances.
 */
package app.locker.base;

import prefs.AppPreferences;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import logging.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.ErrorLogger;

import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.common.XApplication;
import dev.soldavo.android.applocker.locker.LockScreenBaseActivity;
import dev.soldavo.android.applocker.setting.LockSettingsActivity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public abstract class LockGuardActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Shared by every subclass instance; only a RESULT_OK reply to request 101 sets it true, and
     * onCreate copies it into unlocked.
     */
    public static boolean passVerified;

    public String logTag;
    public AppPreferences passStore;
    /**
     * Cleared by onPause; onResume returns early only when this and passVerified are both true.
     */
    public volatile boolean unlocked = false;

    /**
     * openSettings forwards this to the settings screen as is_needed_to_lock.
     */
    public volatile boolean needsLock = false;

    /**
     * When false, onPause and onResume skip all lock handling.
     */
    public boolean lockingEnabled = true;

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List list) {
        StringBuilder sb = new StringBuilder();
        sb.append(logTag).append("onPurchasesUpdated:").append(billingResult.responseCode).append(", ");
        ErrorLogger.log(sb, billingResult.debugMessage);
        // Both flags change only for response code 0 with a non-null list; any other result leaves
        // them as they were.
        if (billingResult.responseCode == 0 && list != null) {
            unlocked = true;
            needsLock = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        StringBuilder msg = new StringBuilder();
        msg.append(logTag).append("onActivityResult: ");
        msg.append(requestCode).append(", ").append(resultCode).append(", ")
                .append(data == null);
        Logger.debug(msg.toString());
        if (requestCode == 101) { // called onResume
            // Setting the static passVerified lets later onResume calls in any instance return
            // early while their unlocked flag holds.
            if (resultCode == RESULT_OK) {
                unlocked = true;
                needsLock = false;
                passVerified = true;
            } else if (data != null) { // cancelled unlock
                passVerified = false;
                // An activity whose class name starts with BillingActivity closes only itself; any
                // other activity calls finishAffinity, closing the whole task.
                if (logTag.startsWith("BillingActivity")) {
                    finish();
                } else {
                    finishAffinity();
                }
            }
        } else if (requestCode == 102) {
            // With still no stored pass after the settings reply, a non-null reply ends the task,
            // since onResume would otherwise send the user straight back to settings.
            if (TextUtils.isEmpty(passStore.getString("lock_pass_data"))) {
                if (data != null) {
                    Logger.debug(logTag + "onActivityResult: lock settings > no lock pass > finish");
                    finishAffinity();
                }
            } else if (data != null && !data.getBooleanExtra("is_first_setting", true)) {
                ErrorLogger.log(new StringBuilder(), logTag, "onActivityResult: not first lock setting");
                unlocked = true;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, a MainActivity subclass gets "MainActivity.LockGuardActivity: ", the prefix
        // onActivityResult checks against BillingActivity.
        logTag = getClass().getSimpleName() + "." + LockGuardActivity.class.getSimpleName() + ": ";
        passStore = new AppPreferences(this);
        // A new instance starts unlocked only if a verification has already succeeded.
        unlocked = passVerified;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final boolean unlock;
        if (this instanceof MainActivity) {
            // The missing extra defaults to true, so MainActivity unlocks only when the sender
            // passes false explicitly; removing it stops a later getIntent from seeing it again.
            unlock = !intent.getBooleanExtra("is_needed_to_lock", true);
            intent.removeExtra("is_needed_to_lock");
            Logger.info(logTag + "onNewIntent: MainActivity unlocked=" + unlock);
        } else {
            // Any other activity that receives a new intent must be verified again on its next
            // resume.
            unlock = false;
        }
        setIntent(intent);
        Logger.debug(logTag + "onNewIntent: unlocked=" + unlocked + " > " + unlock);
        unlocked = unlock;
    }

    @Override
    public void onPause() {
        if (lockingEnabled) {
            Logger.debug(logTag + "onPause: unlocked=" + unlocked + " > false");
            // Cleared so the next onResume decides afresh whether to lock.
            unlocked = false;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!lockingEnabled) {
            return;
        }

        Logger.debug(logTag + "onResume: unlocked=" + unlocked);
        if (!unlocked) {
            // If the app never moved to the background, the pause counts as an in-app transition
            // and the screen is provisionally unlocked.
            if (!XApplication.isInBackground(getApplication())) {
                unlocked = true;
                ErrorLogger.log(new StringBuilder(), logTag, "onResume: not moved to bg -> unlocked=true");
            }
        }

        if (unlocked && passVerified) {
            return;
        }

        // Example: on first launch, passVerified is false and the app is in the foreground, so
        // unlocked is set true above and cleared here, and the lock or settings screen is still
        // shown.
        if (unlocked) {
            unlocked = false;
            ErrorLogger.log(new StringBuilder(), logTag, "onResume: pass invalid -> unlocked=false");
        }

        // No stored pass means no lock exists yet, so the user goes to first-time settings instead
        // of the lock screen.
        if (TextUtils.isEmpty(passStore.getString("lock_pass_data"))) {
            Logger.debug(logTag + "onResume: go to settings activity");
            openSettings(true);
        } else {
            Logger.debug(logTag + "onResume: go to unlock activity");

            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setClass(this, LockScreenBaseActivity.class);
            intent.putExtra("package_name", getPackageName());
            // FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The result comes back to onActivityResult under request 101.
            startActivityForResult(intent, 101);
        }
    }

    /**
     * The settings screen replies under request 102, and only a reply whose is_first_setting is
     * false unlocks there.
     */
    public final void openSettings(boolean isFirstSetting) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClass(this, LockSettingsActivity.class);
        intent.putExtra("is_first_setting", isFirstSetting);
        intent.putExtra("is_needed_to_lock", needsLock);
        // FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 102);
    }

}
