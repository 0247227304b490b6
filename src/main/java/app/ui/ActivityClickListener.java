/*
 * Routes a click to one of three screen actions chosen by the action code fixed at construction;
 * the stored activity must be the type that code expects.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.billing.BillingActivity;

import app.locker.AppUtils;

public final class ActivityClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int action;

    public ActivityClickListener(Activity activity, int action){
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull View view) {
        // Action 0 needs a MainActivity, 1 needs any Activity, and every other value needs a
        // BillingActivity, or the cast throws ClassCastException.
        switch(action){
            case 0:
                ((MainActivity)activity).appListView.smoothScrollToPosition(0);
                break;
            case 1:
                AppUtils.openDeveloperPage(activity);
                break;
            default:
                ((BillingActivity)activity).onBackPressed();
        }
    }
}
